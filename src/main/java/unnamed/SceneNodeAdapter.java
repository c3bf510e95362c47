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
