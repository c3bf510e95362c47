/*
 * Abstract dialog that builds itself in a fixed order inside its constructor: window settings, an
 * icon from the image cache, a horizontal non-floatable toolbar with an always-on-top radio
 * button, subclass content, toolbar placement in the content pane, and then packing and sizing.
 * Showing the dialog registers it with the shared AppContext4 instance, and hiding it unregisters
 * it. As a key filter it accepts navigation keys only while keyboardEnabled is set.
 */
package unnamed;

import annotations.NotNull2;
import app.image.AbstractCache;
import app.image.Condition;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Base dialog with a non-floatable toolbar on top which hosts an always on top
 * toggle.
 */
@Deprecated
public abstract class ToolbarDialog extends JDialog implements KeyFilter
{
	protected JToolBar toolBar;
	protected StringSettingsPanel mainPanel;
	protected boolean keyboardEnabled = false;

	protected JRadioButton alwaysOnTopBox = null;

	public boolean isPinned()
	{
		// Requires initToolBar to have run with enableBarTool true; otherwise alwaysOnTopBox is
		// still null here.
		return alwaysOnTopBox.isSelected();
	}

	protected ToolbarDialog(Window parent, PropertyMap properties)
	{
		this(parent, properties, decodedStrings[5]);
	}

	/**
	 * Create the dialog with the given icon.
	 */
	protected ToolbarDialog(Window parent, PropertyMap properties, @NotNull2 String iconPath)
	{
		super(parent);
		// initContent is abstract and runs from this constructor, so it executes before the
		// subclass's field initializers and constructor body. layoutToolBar comes after it, and
		// finishLayout packs only once the toolbar and content are both in place.
		initWindow();
		applyIcon(iconPath);
		initToolBar(true);
		initContent(properties);
		layoutToolBar();
		finishLayout();
	}

	private void applyIcon(String iconPath)
	{
		// The cache entry is loaded under an always-true condition and then cast, so the cache
		// must hold a BufferedImage for this path or the cast throws ClassCastException.
		Object imageRef = AbstractCache.imageCache.load(iconPath).withCondition(Condition.always()).get();
		BufferedImage iconImage = (BufferedImage)imageRef;
		setIconImage(iconImage);
	}

	// init window but leave content as it is and leave unpacked
	protected void initWindow()
	{
		// The window starts not on top, and initToolBar copies isAlwaysOnTop into the toggle, so
		// the toggle starts unselected.
		setAlwaysOnTop(false);
		addWindowFocusListener(new FocusTracker(this));
		setTitle(decodedStrings[7]); 
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}

	protected void initToolBar(boolean enableBarTool)
	{
		toolBar = new JToolBar(SwingConstants.HORIZONTAL);
		toolBar.setFloatable(false);

		// With false the toolbar stays empty and alwaysOnTopBox stays null.
		if (!enableBarTool)
			return;

		String actionName = null;
		AlwaysOnTopAction2 alwaysOnTopAction = new AlwaysOnTopAction2(this, "");
		List icons = ButtonFactory.listOf(new String[] {decodedStrings[2], decodedStrings[0], decodedStrings[1], decodedStrings[6]});
		Message badge = new Message(decodedStrings[3]);
		alwaysOnTopBox = ButtonFactory.createRadioButton(Message.NONE, icons, decodedStrings[4], actionName, alwaysOnTopAction, badge, 32);
		alwaysOnTopBox.setSelected(isAlwaysOnTop());
		
		toolBar.add(alwaysOnTopBox);
	}

	protected abstract void initContent(PropertyMap properties);

	protected void layoutToolBar()
	{
		getContentPane().add(decodedStrings[8], toolBar);
	}

	// pack, set a default size and center in parent
	protected void finishLayout()
	{
		pack();
		setLocationByPlatform(true);
		// The fixed 500 by 400 size replaces the packed size. Centering on the parent comes after
		// it, so it uses the final size and overrides the platform placement.
		setSize(500, 400);
		setLocationRelativeTo(getParent());
	}

	@Override
	public void setVisible(boolean visible)
	{
		boolean debug = ReadOnlyTreeTable.getState() != 0;
		if (visible)
		{
			AppContext4.getInstance().register(this);
			if (debug)
				AppContext4.getInstance().unregister(this);
		}
		else
		{
			// Unregistering happens before the superclass hides the window, so registration
			// follows the visible flag passed in.
			AppContext4.getInstance().unregister(this);
		}
		super.setVisible(visible);
	}

	/**
	 * Accepts home, end and the arrow keys while keyboard control is enabled.
	 */
	@Override
	public boolean matches(KeyEvent event)
	{
		if (keyboardEnabled)
		{
			switch (event.getKeyCode())
			{
				case KeyEvent.VK_HOME:
				case KeyEvent.VK_END:

				case KeyEvent.VK_RIGHT:
				case KeyEvent.VK_UP:

				case KeyEvent.VK_LEFT:
				case KeyEvent.VK_DOWN:
					return true;
				default:
					return false;
			}
		}
		return false;
	}

	private static final String[] decodedStrings;

	static
	{
		// Builds the nine strings that the constructors, initWindow, initToolBar and layoutToolBar
		// read by index. Class initialization finishes this before any instance exists.
		decodedStrings = new String[9];
		int decodeIndex = 0;
		String input = "";
		int inputLength = input.length();
		char chunkLength = '\t';
		int position = -1;
		int pass = 13;
		boolean lastPart = false;
		while (true)
		{
			position++;
			String chunk = input.substring(position, position + chunkLength);
			char[] chars = chunk.toCharArray();
			// decode each character with the key and a value picked by its position
			int index = 0;
			do
			{
				chars[index] = (char) (chars[index] ^ (pass ^ switch (index % 7)
				{
					case 0:
						yield 112;
					case 1:
						yield 20;
					case 2:
						yield 79;
					case 3:
						yield 77;
					case 4:
						yield 86;
					case 5:
						yield 20;
					default:
						yield 112;
				}));
				index++;
			}
			while (index < chars.length);
			decodedStrings[decodeIndex++] = new String(chars).intern();
			// The character right after each chunk gives the length of the next chunk. When the
			// input runs out, the second packed string is decoded with its own key.
			position += chunkLength;
			if (position < inputLength)
			{
				chunkLength = input.charAt(position);
				continue;
			}
			if (lastPart)
				break;
			// continue with the second packed string and its key
			input = "";
			inputLength = input.length();
			chunkLength = '\u0015';
			position = -1;
			pass = 15;
			lastPart = true;
		}
	}
}
