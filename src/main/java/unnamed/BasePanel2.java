package unnamed;

import annotations.Nullable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Base class for panels that display a {@linkplain Alignment2 target}.
 */
public abstract class BasePanel2 extends JPanel implements ActionListener
{
	/**
	 * Retrieves the application context.
	 *
	 * @return an {@link AppContext4}
	 */
	public AppContext4 getContext()
	{
		return this.context;
	}

	/**
	 * Sets the {@linkplain #busy status}.
	 *
	 * @param value a {@code boolean}
	 */
	public synchronized void setBusy(boolean value)
	{
		this.busy = value;
	}

	/**
	 * Retrieves the {@linkplain #busy status}.
	 *
	 * @return a {@code boolean}
	 */
	public boolean isBusy()
	{
		return this.busy;
	}

	/**
	 * Sets the target and marks the panel as changed.
	 *
	 * @param child a {@link Alignment2}
	 */
	public void setTarget(@Nullable Alignment2 child)
	{
		if (child != null) {
			Alignment2 oldTarget = this.target;
			child = this.resolveTarget(child);
			if ((oldTarget != null) && (oldTarget == child)) {
				return;
			}
		}
		this.target = child;
		this.changed = true;
	}

	private Alignment2 resolveTarget(Alignment2 c_)
	{
		ConfigNode parentNode = null;

		if (c_ instanceof ConfigNode) {
			parentNode = ((ConfigNode) c_).getParentNode();
		}

		if ((parentNode instanceof SceneObject) && parentNode.isRoot()) {
			parentNode.setProperty(ItemKey.LIST_ASSEMBLY, null, false);
			return (SceneObject) parentNode;
		}

		return c_;
	}

	/**
	 * Replaces the target if it is the given one.
	 *
	 * @param o  a {@link Alignment2}
	 * @param n  a {@link Alignment2}
	 * @return   a {@code boolean}
	 *
	 */
	public boolean retarget(Alignment2 o, Alignment2 n)
	{
		if (this.target == o) {
			this.setTarget(n);
			return true;
		}
		return false;
	}

	/**
	 * Registers a handler for a target class.
	 *
	 * @param cls a {@code Class<? extends Alignment2>}
	 * @param itemProvider  a {@link ItemProvider}
	 */
	protected void registerHandler(Class<? extends Alignment2> cls,
			ItemProvider itemProvider)
	{
		handlers.put(cls, itemProvider);
	}

	/**
	 * Constructs an instance of this class.
	 *
	 * @param context  a {@link AppContext4}
	 */
	public BasePanel2(AppContext4 context)
	{
		super();

		boolean flagWasSet = BasePanel2.isGlobalFlag();

		this.changed = false;
		this.busy = false;
		this.context = null;

		this.context = context;

		if (ObservableNode.getPool() != null) {
			BasePanel2.setGlobalFlag(!flagWasSet);
		}
	}

	/**
	 * Creates a panel that shows a placeholder message.
	 *
	 * @return  a {@code JPanel}
	 *
	 */
	public static JPanel createPlaceholderPanel()
	{
		JPanel containerPanel = new JPanel();
		containerPanel.setLayout(new BoxLayout(containerPanel, BoxLayout.PAGE_AXIS));
		containerPanel.setOpaque(true);

		boolean flagClear = isGlobalFlagClear();

		containerPanel.setPreferredSize(new Dimension(300, 100));

		JPanel borderPanel = new JPanel(new GridBagLayout());
		borderPanel.setOpaque(true);

		containerPanel.add(borderPanel);

		borderPanel.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createTitledBorder(""), BorderFactory.createEmptyBorder(
				5, 5, 5, 5)));

		JLabel displayLabel = new JLabel(Message.format(texts[1], new Object[] {
		}), SwingConstants.CENTER);

		displayLabel.setForeground(Color.red);

		borderPanel.add(displayLabel, UiStyles.createGridConstraints(0, 0));

		if (flagClear) {
			ObservableNode.setPool(new ObservableNode[2]);
		}

		return containerPanel;
	}

	/**
	 * Refreshes the content of this panel.
	 * <p>
	 * Subclasses must implement this method.
	 *
	 * @see #changed
	 */
	public abstract void refresh();

	/**
	 * Does nothing by default.
	 *
	 * @param event  an {@link ActionEvent}
	 *
	 */
	@Override
	public void actionPerformed(ActionEvent event)
	{
	}

	/**
	 * Refreshes this panel if the given object is the current target.
	 *
	 * @param c_ a {@link Alignment2}
	 *
	 */
	public void onTargetChanged(Alignment2 c_)
	{
		if (!this.isBusy()) {
			if (c_ == this.target) {
				this.refresh();
			}
		}
	}

	/**
	 * Refreshes this panel if the event is not consumed and refers to the
	 * current target.
	 *
	 * @param event  a {@link ChangeKind2}
	 */
	public void onEvent(ChangeKind2 event)
	{
		if (!this.isBusy()) {
			if ((event != null) && (!event.isConsumed())) {
				if (event.getTarget() == this.target) {
					this.refresh();
				}
			}
		}
	}

	/**
	 * Refreshes this panel if the notification refers to the current target.
	 *
	 * @param msg  a {@link ModelChangeEvent}
	 */
	public void onNotification(ModelChangeEvent msg)
	{
		if (!this.isBusy()) {
			if ((msg != null) && (msg.getOwner() != null)) {
				if (msg.getOwner().getGroup() == this.target) {
					this.refresh();
				}
			}
		}
	}

	/**
	 * Marks this panel as changed and refreshes it.
	 *
	 * @see #changed
	 */
	public void forceRefresh()
	{
		this.changed = true;
		this.refresh();
	}

	/**
	 * Sets the value of {@linkplain #globalFlag}.
	 *
	 * @param value a {@code boolean}
	 */
	public static void setGlobalFlag(boolean value)
	{
		BasePanel2.globalFlag = value;
	}

	/**
	 * Retrieves the value of {@linkplain #globalFlag}.
	 *
	 * @return a {@code boolean}
	 */
	public static boolean isGlobalFlag()
	{
		return BasePanel2.globalFlag;
	}

	/**
	 * Predicate that is true if and only if the value of {@linkplain #globalFlag}
	 * is {@code false}.
	 *
	 * @return  a {@code boolean}
	 */
	public static boolean isGlobalFlagClear()
	{
		return !BasePanel2.isGlobalFlag();
	}

	protected static final String resourceKey;

	/** The {@linkplain Alignment2 panel target}. **/
	protected Alignment2 target;

	/**
	 * This property indicates whether the target has changed.
	 */
	protected boolean changed;

	/**
	 * While set, target and event callbacks do not refresh this panel.
	 */
	private boolean busy;

	/** The {@linkplain AppContext4 context}. **/
	protected AppContext4 context;

	/**
	 * A heterogeneous collection of handlers that have been registered by
	 * subclasses.
	 *
	 * @see #registerHandler(Class, ItemProvider)
	 */
	protected static Map<Class<? extends Alignment2>, ItemProvider> handlers;

	private static boolean globalFlag;

	private static final String[] texts;

	static
	{
		String[] decoded = new String[2];
		int count = 0;

		BasePanel2.setGlobalFlag(true);

		String packed = "";
		int length = packed.length();
		int segmentLength = 7;
		int offset = -1;
		while (true) {
			offset++;
			decoded[count++] = decode(packed.substring(offset, offset + segmentLength));
			if ((offset += segmentLength) >= length) {
				break;
			}
			segmentLength = packed.charAt(offset);
		}
		texts = decoded;

		resourceKey = texts[0];

		BasePanel2.handlers = new HashMap<>();
	}

	// Decodes an obfuscated string constant.
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 7) {
			case 0:
				key = 25;
				break;
			case 1:
				key = 71;
				break;
			case 2:
				key = 78;
				break;
			case 3:
				key = 48;
				break;
			case 4:
				key = 50;
				break;
			case 5:
				key = 18;
				break;
			default:
				key = 37;
				break;
			}
			chars[index] = (char) (chars[index] ^ (91 ^ key));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
}
