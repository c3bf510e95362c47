/*
 * Builds a dockable panel whose toolbar gets a separator and two action buttons. Titles, the icon
 * path and the button texts all come from a label table that the static initializer fills once.
 * The constructor hands off to the base class and then runs initialize. Initialize prepares the
 * dockable and layout, builds the toolbar, attaches the property map and refreshes content, and
 * only then wires up the dock action source.
 */
package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.util.Path;

import annotations.NotNull2;

import java.nio.file.Paths;
import java.util.List;

import javax.swing.JToolBar;

/**
 * A dockable panel whose toolbar carries a primary and a secondary action button.
 */
public class ToolPanel extends BaseDockable
{
	public ToolPanel(@NotNull2 PanelContext context, @NotNull2 Path id, @NotNull2 PropertyMap map)
    {
        super(context, id, map);
		initialize(map);
    }

    /**
     * Final, so this step order holds for every subclass: the toolbar exists before the property
     * map is attached, and the action source is created, offered and then filled.
     */
    protected final void initialize(PropertyMap map)
    {
    	prepareDockable();
		prepareLayout();
    	toolBar = createToolBar();
        view = attachProperties(map);
		refreshContent();

        DefaultDockActionSource source = createActionSource();
        setActionOffers(source);
        addActions(source);
    }

	@Override
	protected java.nio.file.Path getIconPath() {
		return Paths.get(labels[7]);
	}

    @Override
    public String getTitleText(){
    	return Message.format(labels[5], new Object[0]);
    }

    @Override
    public String getTitle(){
    	return Message.format(labels[6], new Object[0]);
    }

	/**
	 * Base items come first, then a separator, the primary button and the secondary button, in
	 * that order.
	 */
	@Override
    protected final JToolBar createToolBar()
    {
    	JToolBar bar = super.createToolBar();
		bar.add(new JToolBar.Separator());
		addAction(bar);
		addSecondaryAction(bar);
		return bar;
	}

    /**
     * Adds the primary action button to the toolbar.
     */
	public void addAction(JToolBar toolbar)
	{
		NoOpActionOne saveAction = new NoOpActionOne(this, null);
		Message text = new Message(labels[4]);
        List list = ButtonFactory.keyList(labels[1], labels[10]);

		toolbar.add(ButtonFactory.createButton(
				Message.NONE,
				list,
				labels[3],
				null,
				saveAction,
				text,
				32));
	}
    
    /**
     * Adds the secondary action button to the toolbar.
     */
	public void addSecondaryAction(JToolBar toolbar)
	{
		String[] key = { labels[8] };
		List list = ButtonFactory.keyList(key);
        Message text = new Message(labels[0]);
        NoOpActionTwo saveActionTwo = new NoOpActionTwo(this, null);
       
		// Unlike the primary button, this one is added with a constraint object taken from the
		// label table.
		toolbar.add(ButtonFactory.createButton(
				Message.NONE,list,
				labels[9],
				null,
				saveActionTwo,
				text,
				32), labels[2]);
	}

	protected Flags getLayout2(){
		return GroupModel.getFlags();
    }

    public void onDispose()
    {
    }

/**
 * Indexes 0 through 10 are all read above, so each of the eleven entries must be filled by the
 * static block below.
 */
private static final String[] labels;
	static {
		// Decodes the label table: two encoded parts, each a run of length-prefixed
		// segments XOR-ed with a per-part key and a rotating mask.
		String[] decoded = new String[11];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int segmentLength = '\u0016';
		int position = -1;
		int key = 23;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 126;
						break;
					case 1:
						mask = 121;
						break;
					case 2:
						mask = 5;
						break;
					case 3:
						mask = 41;
						break;
					case 4:
						mask = 45;
						break;
					case 5:
						mask = 116;
						break;
					default:
						mask = 56;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			// After the first fixed length, each segment's length is read from the character just
			// past the previous segment. When position passes the end of the current data, the
			// loop switches to the second part once and then stops.
			if (position < dataLength) {
				segmentLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			segmentLength = '\f';
			position = -1;
			key = 38;
			lastPart = true;
		}
		labels = decoded;
	}

}
