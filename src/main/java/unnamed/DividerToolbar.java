/*
 * Builds a Swing toolbar whose buttons toggle compact mode, run an expand action, dock a viewer,
 * pin, and switch auto-save, with some buttons present only under certain feature flags and
 * options. The constructor runs initComponents, which creates the buttons in a fixed order and
 * adds each one to this panel. All captions, tooltips, icon names and action names are read by
 * index from STRINGS, which the static block fills once. The button fields are the state shared by
 * the other methods: removeAll clears them, and most later callers check for null before using
 * them. bindDividerButtons separately takes over the two arrow buttons on the split-pane divider.
 */
package unnamed;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class DividerToolbar extends BasePanel3 {

	private static final long serialVersionUID = 1L;
	
	JToggleButton toggleCompact = null;
	@Deprecated
	JButton dividerLeftButton = null;
	@Deprecated
	JButton dividerRightButton = null;
	private JButton actionButton = null;
	private JToggleButton dockToggle = null;
	private JToggleButton pinToggle = null;
	private JToggleButton autoSaveButton = null;
	private JButton extraButton = null;
	/**
	 * Filled once by the static block and read only by fixed index, so every index used below must
	 * stay under 34.
	 */
	private static final String[] STRINGS;

	// decodes the packed string table used for icons, messages and action names
	static {
		String[] decoded = new String[34];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		// The first chunk is nine chars long; each later chunk length is read from the data char
		// that precedes it.
		char chunkLength = '\t';
		// Starts at -1 because the loop increments first, which also steps over each length char
		// before the chunk is read.
		int position = -1;
		int key = 54;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask repeats every seven chars, so index 8 uses 8 % 7 = 1 and mask 75; with
				// key 54, index 0 XORs by 54 ^ 14 = 56.
				switch (index % 7) {
				case 0:
					mask = 14;
					break;
				case 1:
					mask = 75;
					break;
				case 2:
					mask = 65;
					break;
				case 3:
					mask = 47;
					break;
				case 4:
					mask = 56;
					break;
				case 5:
					mask = 29;
					break;
				default:
					mask = 4;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// Advancing by the chunk length lands on the next length char; when the data is used
			// up, the code ends the loop or moves to the second segment.
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			// Starts the second segment with key 44 while count keeps running, so its strings
			// follow the first segment's in the same array.
			data = "";
			dataLength = "".length();
			chunkLength = '\t';
			position = -1;
			key = 44;
			secondPart = true;
		}
		STRINGS = decoded;
	}

	/**
	 * Calling initComponents here means the buttons exist as soon as the panel is constructed.
	 */
	DividerToolbar(PanelContext panelContext, int tag) {
		super(panelContext, tag);
		initComponents();
	}
	
	@Override
	public final boolean initComponents() {
		getController().fireEvent(EventType.SET_ITEM_CREATE_MODE_CLASS, null);
		// The order of these calls sets the order of the buttons in the container, because each
		// step adds its own button.
		try {
			createItemToggle();
			createActionButton();
			addDockToggle();
			createPinToggle();
			createAutoSaveButton();
		} catch (Exception ex) {
			Log.logger.debug(Log.stackTrace(ex));
			Log.logger.error(ex.getLocalizedMessage());
			return false;
		}
		return true;
	}
	
	private void createItemToggle() {
		final List drillIcons = 
			ButtonFactory.loadIcons(STRINGS[23], STRINGS[7], 
				STRINGS[32], STRINGS[0]);
		Message toggleCompactText = Message.NONE;
		Message resizedText = new Message(STRINGS[25]);
		// In touch-screen mode the button shows a visible caption, and that same caption is used
		// as its tooltip.
		if (FeatureFlags.TOUCH_SCREEN.isEnabled()) {
			toggleCompactText = new Message(STRINGS[10]);
			resizedText = toggleCompactText;
		}
		
		this.toggleCompact = ButtonFactory.createToggleButton(toggleCompactText, drillIcons, getButtonSize() , "", null, resizedText, getButtonMargin());
		if (FeatureFlags.TOUCH_SCREEN.isEnabled()) {
			toggleCompact.setFont(touchFont);
		}

		// ToggleSplitAction receives both messages and is attached as an ItemListener, so it also
		// runs when setSelected is called from code.
		ToggleSplitAction toggleSplitAction = 
				new ToggleSplitAction(this, getSplitPane(), STRINGS[5],
					toggleCompact, toggleCompactText, resizedText);
		toggleCompact.addItemListener(toggleSplitAction);
		this.add(toggleCompact);
	}
	
	private void createActionButton() {
		Message buttonText = Message.NONE;
		Message buttonHint = new Message(STRINGS[2]);
		if (FeatureFlags.TOUCH_SCREEN.isEnabled()) {
			buttonText = new Message(STRINGS[18]);
			buttonHint = buttonText;
		}
		List icons = ButtonFactory.loadIcons(STRINGS[21], 
				STRINGS[33], STRINGS[11]);
		this.actionButton = ButtonFactory.createButton(buttonText, icons, getButtonSize(), "", null, buttonHint, getButtonMargin());
		if (FeatureFlags.TOUCH_SCREEN.isEnabled()) {
			this.actionButton.setFont(touchFont);
		}
		ExpandAction expandAction = new ExpandAction(this, Commands.getActionContext(), STRINGS[26], actionButton);
		this.actionButton.addActionListener(expandAction);
		this.add(actionButton);
	}
	
	private void addDockToggle() {
		// The dock toggle is reused if one already exists; only the view3D flag together with
		// non-touch mode adds it.
		if (!FeatureFlags.TOUCH_SCREEN.isEnabled() && FeatureFlags.view3D.isEnabled()) {
			if (dockToggle == null) {
				this.createDockToggle();
			}
			this.add(dockToggle);
			Commands.showView(Commands.getCurrentView());
		}
	}
	
	private void createPinToggle() {
		if (!FeatureFlags.TOUCH_SCREEN.isEnabled()) {
			List pinIcons = ButtonFactory.loadIcons(STRINGS[20], 
					STRINGS[9], STRINGS[13]);

			pinToggle = ButtonFactory.createToggleButton(Message.NONE, pinIcons, getButtonSize(), "", null, new Message(STRINGS[4]), getButtonMargin());
			// canShowSplitControls also requires non-touch mode, so in effect showScale decides
			// whether the already-created toggle is wired and added.
			if (canShowSplitControls()) {
				pinToggle.addActionListener(e -> {
					Commands.togglePin();
				});
				this.add(pinToggle);
			}
		}
	}
	
	private boolean shouldShowButtons() {
		// An unregistered app in DISTRIB mode drops MSCREATOR from the flags that enable the extra
		// buttons.
		if (DomainTie.getMode().equals(EdfMode.DISTRIB) 
				&& !Commands.getApplication().isRegistered()) {
			return FeatureFlags.isAnyEnabled(FeatureFlags.TOUCH_SCREEN, FeatureFlags.SMART_ONLY);
		}
		
		return FeatureFlags.isAnyEnabled(FeatureFlags.TOUCH_SCREEN, 
				FeatureFlags.MSCREATOR, FeatureFlags.SMART_ONLY);
	}
	
	private void createAutoSaveButton() {
		if (shouldShowButtons()) {
			Message autoSaveText = new Message(STRINGS[19]);
			autoSaveButton = ButtonFactory.createToggleButton(null, 
					ButtonFactory.loadIcons(STRINGS[8], STRINGS[28], STRINGS[15]), getButtonSize(),
					"", null, autoSaveText, getButtonMargin());
			// When allowZoom is false the button is still created and kept in the field, so
			// updateAutoSave keeps syncing it even though it is never shown.
			if (OptionsManager.allowZoom) {
				autoSaveButton.addActionListener(e -> {
					Commands.getApplication().toggleAutoSave();
				});
				this.add(autoSaveButton);
			}
		}
	}
	
	public void updateAutoSave() {
		if (autoSaveButton != null) {
			autoSaveButton.setSelected(getController().isAutoSave());
		}
	}
	
	@Override
	public void removeAll() {
		super.removeAll();
		toggleCompact = null;
		dividerLeftButton = null;
		dividerRightButton = null;
		actionButton = null;
		dockToggle = null;
		pinToggle = null;
		autoSaveButton = null;
	}
	
	private boolean canShowSplitControls() {
		return OptionsManager.showScale && !FeatureFlags.TOUCH_SCREEN.isEnabled();
	}
	
	@Deprecated
	public JToggleButton getPinToggle() {
		return pinToggle;
	}
	
	public void bindDividerButtons() {
		boolean isError = BasePanel3.isErrorState();
		// Assumes the split pane uses a BasicSplitPaneUI whose divider holds two JButtons as
		// children 0 and 1; otherwise a cast fails. The left button starts visible and the right
		// one hidden, and both actions get the same action name.
		BasicSplitPaneUI ui = (BasicSplitPaneUI)getSplitPane().getUI();
		dividerLeftButton = (JButton)ui.getDivider().getComponent(0);
		dividerLeftButton.setVisible(true);
		dividerLeftButton.setToolTipText(SwingMessage.translate(STRINGS[3]));
		dividerLeftButton.addActionListener(new CompactAction(this, Commands.getActionContext(), STRINGS[12], dividerLeftButton));
		dividerLeftButton.addMouseListener(new IconRolloverAdapter(this));
		dividerRightButton = (JButton)ui.getDivider().getComponent(1);
		dividerRightButton.setVisible(false);
		dividerRightButton.setToolTipText(SwingMessage.translate(STRINGS[1]));
		dividerRightButton.addActionListener(new CollapseAction(this, Commands.getActionContext(), STRINGS[12], dividerRightButton));
		dividerRightButton.addMouseListener(new SelectedIconRolloverAdapter(this));
		if (ObservableNode.getPool() != null) {
			BasePanel3.setErrorState(!isError);
		}
	}
	
	public void createDockToggle() {
		// Clearing the field first means that, when there are no viewers, the method leaves
		// dockToggle as null.
		dockToggle = null;
		if (CollectionUtils.isEmpty(Commands.getViewers())) {
			return;
		}
		final ViewerPanel viewerPanel = Commands.getViewer(0);
		final List dockIcons = 
			ButtonFactory.loadIcons(STRINGS[22], STRINGS[6], STRINGS[24]);
		Message pipedText = new Message(getController().getDetail() == Detail.VERY_LOW ? STRINGS[14]
				: STRINGS[16]);
		dockToggle = ButtonFactory.createToggleButton(Message.NONE, dockIcons, getButtonSize(),
				"", null, pipedText, getButtonMargin());
		if (dockToggle == null) {
			return;
		}
		// The initial selection mirrors whether the first viewer currently has a dock parent.
		dockToggle.setSelected(viewerPanel.getDockParent() != null);
		dockToggle.addActionListener(e -> {
			boolean isError = BasePanel3.isErrorState();
			// Selecting the toggle docks the viewer and sets the docked tooltip; in the error
			// state the listener stops there.
			if (dockToggle.isSelected()) {
				viewerPanel.dock();
				dockToggle.setToolTipText(SwingMessage.translate(STRINGS[29]));
				if (isError) {
					return;
				}
			}
			dockToggle.setToolTipText(SwingMessage.translate(
					STRINGS[30]));
			viewerPanel.undock();
		});
	}
	
	public void setDockToggleSelected(boolean selected) {
		if (dockToggle != null) {
			dockToggle.setSelected(selected);
		}
	}
	
	public void togglePin() {
		boolean isError = BasePanel3.isErrorState();
		if (pinToggle != null) {
			// setSelected fires no ActionEvent, so the pin action listener is not called again
			// from here.
			pinToggle.setSelected(!pinToggle.isSelected());
			if (pinToggle.isSelected()) {
				pinToggle.setToolTipText(SwingMessage.translate(STRINGS[17]));
				if (isError) {
					return;
				}
			}
			pinToggle.setToolTipText(SwingMessage.translate(STRINGS[27]));
		}
	}
	
	/**
	 * Requires toggleCompact to exist, meaning initComponents has run and removeAll has not been
	 * called since; this method has no null check. Because setSelected fires an ItemEvent,
	 * ToggleSplitAction also runs before applyState.
	 */
	public void toggleCompact() {
		boolean isError = BasePanel3.isErrorState();
		toggleCompact.setSelected(!toggleCompact.isSelected());
		boolean selected = toggleCompact.isSelected();
		if (selected) {
			toggleCompact.setToolTipText(SwingMessage.translate(STRINGS[31]));
			if (!isError) {
				toggleCompact.setToolTipText(SwingMessage.translate(STRINGS[3]));
			}
		} else {
			toggleCompact.setToolTipText(SwingMessage.translate(STRINGS[3]));
		}
		applyState(selected);
	}
	
	/**
	 * A selected compact toggle means compact mode is switched on.
	 */
	private void applyState(boolean shouldBeHidden) {
		Commands.setCompactMode(shouldBeHidden);
	}
	
	@Override
	public boolean refreshState() {
		// The dock toggle is shown as visible unless the detail level is VERY_LOW; the method
		// returns true in every case.
		boolean isVisible = getController().getDetail() != Detail.VERY_LOW;
		if (dockToggle != null) {
			updateToggle(dockToggle, getController().getViewState(), isVisible);
		}
		return true;
	}

}
