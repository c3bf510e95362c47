package unnamed;

import org.jogamp.java3d.BranchGroup;

class SceneNodeAdapter extends WalkViewPanel
{
	final SceneViewDialog owner;

	SceneNodeAdapter(SceneViewDialog owner, AppContext4 context, SyncMode mode, boolean pr, String tabSetId)
	{
		super(context, mode, pr, tabSetId);

		this.owner = owner;
	}

	/** The parts of the view the dialog shows: its details, its history of views and its info line. */
	private boolean detailsVisible = true;
	private boolean historyVisible = true;
	private boolean infoVisible = true;
	private boolean closable = true;
	/** The keys of the view's name and description among the dialog's texts. */
	private String nameKey;
	private String descriptionKey;

	public void setDetailsVisible(boolean visible) {
		this.detailsVisible = visible;
		repaint();
	}

	public void setHistoryVisible(boolean visible) {
		this.historyVisible = visible;
		repaint();
	}

	public void setInfoVisible(boolean visible) {
		this.infoVisible = visible;
		repaint();
	}

	public boolean isDetailsVisible() {
		return detailsVisible;
	}

	public boolean isHistoryVisible() {
		return historyVisible;
	}

	public boolean isInfoVisible() {
		return infoVisible;
	}

	public void setNameKey(String key) {
		this.nameKey = key;
	}

	public void setDescriptionKey(String key) {
		this.descriptionKey = key;
	}

	public String getNameKey() {
		return nameKey;
	}

	public String getDescriptionKey() {
		return descriptionKey;
	}

	/** Whether the view offers to close itself; the dialog's own view does not. */
	public void setClosable(boolean closable) {
		this.closable = closable;
	}

	public boolean isClosable() {
		return closable;
	}

	@Override
	public boolean acceptsView(DebugFlags flags)
	{
		return false;
	}

	@Override
	public BranchGroup buildBranchGroup(DebugFlags flags, BranchGroup branchGroup_)
	{
		return null;
	}
}
