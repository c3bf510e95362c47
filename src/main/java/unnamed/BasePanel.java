/*
 * An always-on-top JFrame that subclasses fill in. The constructor takes the controller and its
 * context from the app context, and a later call to buildContent lays out a scrollable MigLayout
 * panel with a header, option or button section for each bit set in the flags byte. Each section
 * calls a protected hook for its content. The button section adds OK and Cancel buttons, which run
 * onOk or onCancel and then hide the frame, plus a help button. Node events arrive through
 * NodeEventListener: four of them are passed on to listeners registered here, and the rest have
 * empty bodies.
 */
package unnamed;

import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class BasePanel extends JFrame implements KeyFilter, MouseListener, NodeEventListener {

	public static void main(final String[] args) {
		// Only queues the runnable on the event dispatch thread; no frame of this class is created
		// here.
		EventQueue.invokeLater(new EmptyRunnable());
	}

	private static final String[] STRINGS;

	// Decodes the string table: two blocks of length-prefixed chunks, each
	// chunk XORed with the block key and a rotating seven-value mask.
	static {
		// There are twenty-three slots, and each decoded chunk fills the next one, so the chunk
		// count across both blocks must not exceed this size.
		final String[] strings = new String[23];
		int stringsIndex = 0;
		String s = "";
		int length = s.length();
		int chunkLength = 6;
		int pass = -1;
		int key = 7;
		boolean secondBlock = false;
		for (;;) {
			// The pre-increment steps past the length character before each chunk; because pass
			// starts at -1, the first chunk of a block starts at index 0 with the preset chunk
			// length.
			pass++;
			final char[] chars = s.substring(pass, pass + chunkLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch (index % 7) {
					case 0:
						mask = 66;
						break;
					case 1:
						mask = 38;
						break;
					case 2:
						mask = 112;
						break;
					case 3:
						mask = 28;
						break;
					case 4:
						mask = 54;
						break;
					case 5:
						mask = 60;
						break;
					default:
						mask = 123;
						break;
				}
				// Each character is XORed with key ^ mask, where the mask depends only on the
				// character's position within its chunk and restarts at every chunk.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strings[stringsIndex++] = new String(chars).intern();
			// After a chunk, pass points at the next length character; while that index is still
			// inside the block, its value becomes the next chunk length.
			if ((pass += chunkLength) < length) {
				chunkLength = s.charAt(pass);
				continue;
			}
			if (secondBlock) {
				break;
			}
			// Switches to the second block with its own first chunk length and key and resets
			// pass, so the same loop decodes it; secondBlock ends the loop after that block.
			s = "";
			length = s.length();
			chunkLength = 31;
			pass = -1;
			key = 90;
			secondBlock = true;
		}
		STRINGS = strings;
	}

	public AppContext getAppContext() {
		return appContext;
	}

	public Project2 getProject() {
		return project;
	}

	public AppContext4 getContext() {
		return context;
	}

	/**
	 * Returns true when any bit of the argument is set in this.flags; with flags 5 (header and
	 * buttons), FLAG_OPTIONS (2) gives 5 & 2 = 0, so it returns false.
	 */
	protected boolean isFlagSet(final byte flags) {
		if ((this.flags & flags) != 0) {
			return true;
		} else {
			return false;
		}
	}

	public void addListener(final NodeEventListener listener) {
		listenerList.add(NodeEventListener.class, listener);
	}

	public void removeListener(final NodeEventListener listener) {
		listenerList.remove(NodeEventListener.class, listener);
	}

	public NodeEventListener[] getListeners() {
		return listenerList.getListeners(NodeEventListener.class);
	}

	protected AppContext appContext;

	protected Project2 project = null;

	protected AppContext4 context = null;

	protected JPanel contentPanel;

	protected JPanel headerPanel = new JPanel();

	protected JPanel optionPanel = new JPanel();

	protected JPanel buttonPanel = new JPanel();

	/**
	 * These bits of the flags byte choose which sections buildContent adds, and they combine with
	 * |.
	 */
	protected static final byte FLAG_HEADER = 1 << 0;

	protected static final byte FLAG_OPTIONS = 1 << 1;

	protected static final byte FLAG_BUTTONS = 1 << 2;

	protected byte flags = 0;

	protected JButton okButton;

	protected JButton cancelButton;

	private final EventListenerList listenerList = new EventListenerList();

	private JScrollPane scrollPane;

	/**
	 * Requires a non-null appContext whose getController() returns non-null, since both are
	 * dereferenced here. Content is not built here; buildContent must be called separately, so no
	 * overridden build hook runs from this constructor.
	 */
	public BasePanel(final String title, final AppContext appContext,
			final byte flags) {
		this.appContext = appContext;
		project = this.appContext.getController();
		context = project.getContext();
		setTitle(title);
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		this.flags = flags;
		initFocusListener();
	}

	/**
	 * Each call makes a fresh content panel and scroll pane, then adds sections in the fixed order
	 * header, options, buttons; validate lays out the new components and repaint asks for a redraw
	 * within 50 ms.
	 */
	public void buildContent() {
		contentPanel = new JPanel();
		scrollPane = new JScrollPane(contentPanel);
		setContentPane(scrollPane);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setLayout(new MigLayout("", STRINGS[4], STRINGS[7]));
		if (isFlagSet(FLAG_HEADER))
			buildHeaderPanel();
		if (isFlagSet(FLAG_OPTIONS))
			buildOptionPanel();
		if (isFlagSet(FLAG_BUTTONS))
			buildButtonPanel();
		validate();
		repaint(50);
	}

	/**
	 * Sets the layout of the shared headerPanel and adds it before calling the hook, so the hook
	 * fills a panel that is already in the window.
	 */
	protected void buildHeaderPanel() {
		headerPanel.setLayout(new MigLayout("", STRINGS[3], STRINGS[13]));
		contentPanel.add(headerPanel, STRINGS[8]);
		buildHeaderContent();
	}

	protected void buildHeaderContent() {
	}

	protected void buildOptionPanel() {
		optionPanel.setLayout(new MigLayout("", STRINGS[4], STRINGS[1]));
		contentPanel.add(optionPanel, STRINGS[22]);
		buildOptionContent();
	}

	protected void buildOptionContent() {
	}

	/**
	 * OK and Cancel come from the overridable buildButtons, while the help button is private and
	 * is always appended after them.
	 */
	protected void buildButtonPanel() {
		buttonPanel.setLayout(new MigLayout("", STRINGS[18], STRINGS[0]));
		contentPanel.add(buttonPanel, STRINGS[19]);
		buildButtons();
		buildHelpButton();
	}

	protected void buildButtons() {
		buildOkButton();
		buildCancelButton();
	}

	private void buildOkButton() {
		okButton = new JButton(STRINGS[17]);
		// onOk runs before the frame is hidden; the frame is only hidden, not disposed, so it can
		// be shown again.
		okButton.addActionListener(e -> {
			onOk();
			setVisible(false);
		});
		buttonPanel.add(okButton, STRINGS[2]);
	}

	protected void onOk() {
	}

	protected void buildCancelButton() {
		cancelButton = new JButton(STRINGS[10]);
		// Same pattern as OK: the hook runs first, then the frame is hidden.
		cancelButton.addActionListener(e -> {
			onCancel();
			setVisible(false);
		});
		buttonPanel.add(cancelButton, STRINGS[12]);
	}

	protected void onCancel() {
	}

	private void buildHelpButton() {
		// buildHelpText is called when the button is built, so a subclass override of it decides
		// the text this button shows.
		final JButton helpButton = ButtonFactory.createButton(null, STRINGS[15], STRINGS[15],
				STRINGS[15], STRINGS[15], STRINGS[9], null,
				new HelpAction(this, ""),
				new Message(null, buildHelpText()),
				32);
		helpButton.setSelected(false);
		buttonPanel.add(helpButton, STRINGS[21]);
	}

	/**
	 * Joins two table parts, then, when the title is non-null, wraps the title between two more
	 * parts, and finally appends a closing part.
	 */
	public String buildHelpText() {
		final String helpTitle = STRINGS[14];
		final String helpText = STRINGS[6]
				.concat(STRINGS[16]);
		String helpString = helpText;
		if (helpTitle != null) {
			helpString = helpString.concat(STRINGS[11]).concat(helpTitle)
					.concat(STRINGS[20]);
		}
		return helpString.concat(STRINGS[5]);
	}

	private void initFocusListener() {
		// The registrar receives this frame so it can act on it when window focus changes.
		addWindowFocusListener(new WindowFocusRegistrar(this));
	}

	@Override
	public boolean matches(final KeyEvent e) {
		// Returns true for every key code, Control included.
		switch (e.getKeyCode()) {
			case KeyEvent.VK_CONTROL : {
				return true;
			}
			default :
				break;
		}
		return true;
	}

	@Override
	public void mouseClicked(final MouseEvent e) {
	}

	@Override
	public void mouseEntered(final MouseEvent e) {
	}

	@Override
	public void mouseExited(final MouseEvent e) {
	}

	@Override
	public void mousePressed(final MouseEvent e) {
	}

	@Override
	public void mouseReleased(final MouseEvent e) {
	}

	@Override
	public void onNodeAdded(final EventContext eventContext) {
	}

	@Override
	public void onNodeRemoved(final EventContext eventContext) {
	}

	@Override
	public void onNodeChangedC(final EventContext eventContext) {
	}

	@Override
	public void onNodeChangedD(final EventContext eventContext) {
	}

	@Override
	public void onNodeChangedE(final EventContext eventContext) {
	}

	@Override
	public void onNodeChangedF(final EventContext eventContext) {
	}

	@Override
	public void onNodeChangedG(final EventContext eventContext) {
	}

	@Override
	public void onNodeChangedH(final EventContext eventContext) {
	}

	@Override
	public void onNodeChangedI(final EventContext eventContext) {
	}

	@Override
	public void onNodeChangedJ(final EventContext eventContext) {
	}

	@Override
	public void onNodeChangedK(final EventContext eventContext) {
	}

	@Override
	public void onNodeChangedL(final EventContext eventContext) {
	}

	@Override
	public void onNodeChangedM(final EventContext eventContext) {
		// M and O forward to every registered listener; with none registered, the loop does
		// nothing, because getListeners returns an empty array.
		for (final NodeEventListener l : getListeners())
			l.onNodeChangedM(eventContext);
	}

	@Override
	public void onNodeChangedN(final EventContext eventContext) {
	}

	@Override
	public void onNodeChangedO(final EventContext eventContext) {
		for (final NodeEventListener l : getListeners())
			l.onNodeChangedO(eventContext);
	}

	@Override
	public void onNodeChangedP(final EventContext eventContext) {
		// P and R forward the same way after a count check; the other node events have empty
		// bodies here for subclasses to override.
		if ((getListeners() != null) && (getListeners().length > 0))
			for (final NodeEventListener l : getListeners())
				l.onNodeChangedP(eventContext);
	}

	@Override
	public void onNodeChangedQ(final EventContext eventContext) {
	}

	@Override
	public void onNodeChangedR(final EventContext eventContext) {
		if ((getListeners() != null) && (getListeners().length > 0))
			for (final NodeEventListener l : getListeners())
				l.onNodeChangedR(eventContext);
	}

	@Override
	public void onNodeChangedS(final EventContext eventContext) {
	}

	@Override
	public void onNodeChangedT(final EventContext eventContext) {
	}

	@Override
	public void onNodeChangedU(final EventContext eventContext) {
	}

	@Override
	public void onNodeChangedV(final EventContext eventContext) {
	}

	@Override
	public void onNodeChangedW(final EventContext eventContext) {
	}
}
