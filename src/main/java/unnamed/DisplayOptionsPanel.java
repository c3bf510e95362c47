package unnamed;

import annotations.Nullable;

import java.util.List;

import javax.swing.JRadioButton;

/**
 * Display options panel
 */
public class DisplayOptionsPanel extends BasePanel3 {
	
	/**
	 * The default serial version.
	 */
	private static final long serialVersionUID = 1L;
	
	/************************************
	 * UI Elements *********************
	 */
	private JRadioButton radioOne;
	private JRadioButton radioTwo;
	private JRadioButton radioThree;
	private JRadioButton radioFour;
	private @Nullable
	JRadioButton radioFive;
	private @Nullable
	JRadioButton radioSix;
	private @Nullable
	JRadioButton radioSeven;
	
	@Nullable
	private HelpBubble hintBubbleA;
	/** The commands the radio buttons run; each brings the buttons up to date after. */
	private final Commands commands = new Commands(this.getContext(), () -> this.syncSelections((String) null));
	
	@Nullable
	private HelpBubble hintBubbleB;

	/**
	 * Text constants, decoded from two packed parts of length-prefixed chunks.
	 */
	private static final String[] STRINGS;

	static {
		final String[] decoded = new String[32];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '/';
		int index = -1;
		int key = 8;
		boolean lastPart = false;
		while (true) {
			index++;
			decoded[count++] = decode(packed.substring(index, index + chunkLength), key);
			index += chunkLength;
			if (index < packedLength) {
				chunkLength = packed.charAt(index);
				continue;
			}
			if (lastPart) {
				break;
			}
			// the second part is decoded with another key
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0014';
			index = -1;
			key = 47;
			lastPart = true;
		}
		STRINGS = decoded;
	}

	/**
	 * Decodes one chunk of the packed text constants.
	 *
	 * @param chunk the encoded chunk
	 * @param key the key of the part the chunk belongs to
	 * @return the decoded, interned text
	 */
	private static String decode(final String chunk, final int key) {
		final char[] chars = chunk.toCharArray();
		int pos = 0;
		do {
			final int mask;
			switch (pos % 7) {
				case 0:
					mask = 22;
					break;
				case 1:
					mask = 61;
					break;
				case 2:
					mask = 49;
					break;
				case 3:
					mask = 95;
					break;
				case 4:
					mask = 31;
					break;
				case 5:
					mask = 113;
					break;
				default:
					mask = 66;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ (key ^ mask));
			pos++;
		} while (pos < chars.length);
		return new String(chars).intern();
	}
	
	/**
	 * Constructor
	 *
	 * @param panelContext The PanelContext
	 * @param d The size value passed to the base panel
	 */
	
	DisplayOptionsPanel(final PanelContext panelContext, final int d) {
		super(panelContext, d);
		this.buildControls();
	}

	
	public @Nullable
	JRadioButton getRadioSix() {
		return this.radioSix;
	}
	
	/**
	 * Builds the controls for the display options panel.
	 *
	 * @return boolean Always true
	 */
	@Override
	public final boolean buildControls() {
		this.buildRadioOne();
		this.buildRadioTwo();
		this.buildRadioThree();
		this.buildRadioFour();
		this.buildRadioFive();
		this.buildRadioSix();
		this.buildRadioSeven();
		return true;
	}
	
	/**
	 * Builds RadioOne
	 */
	public void buildRadioOne() {
		if (FeatureFlags.TOUCH_SCREEN.isEnabled()) {
			this.radioOne = null;
			return;
		}
		final List toolTips = ButtonFactory.createList(new String[] {
						STRINGS[12],
						STRINGS[23],
						STRINGS[31]});

		this.radioOne = ButtonFactory.createRadioButton(
						Messages.NONE,
						toolTips,
						this.getButtonGroup(),
						null, null,
						new Messages(STRINGS[22]),
						this.getRowHeight());

		this.radioOne.addActionListener(e -> this.commands.radioOneClicked());
		this.add(this.radioOne);
	}
	
	/**
	 * Builds RadioTwo
	 */
	public void buildRadioTwo() {
		if (FeatureFlags.TOUCH_SCREEN.isEnabled()) {
			this.radioTwo = null;
			return;
		}
		final List toolTips = ButtonFactory.createList(new String[] {
						STRINGS[6],
						STRINGS[8],
						STRINGS[13]});

		this.radioTwo = ButtonFactory.createRadioButton(
						Messages.NONE,
						toolTips,
						this.getButtonGroup(),
						null, null,
						new Messages(STRINGS[0]),
						this.getRowHeight());

		this.radioTwo.addActionListener(e -> this.commands.radioTwoClicked());
		this.add(this.radioTwo);
	}
	
	/**
	 * Builds RadioThree.
	 */
	public void buildRadioThree() {
		if (!this.isRadioThreeEnabled() || FeatureFlags.TOUCH_SCREEN.isEnabled()) {
			this.radioThree = null;
			return;
		}
		final List toolTips = ButtonFactory.createList(new String[] {
						STRINGS[5],
						STRINGS[7],
						STRINGS[30],
						STRINGS[14]});

		this.radioThree = ButtonFactory.createRadioButton(
						Messages.NONE,
						toolTips,
						this.getButtonGroup(),
						null, null,
						new Messages(STRINGS[29]),
						this.getRowHeight());

		this.radioThree.addActionListener(e -> this.commands.radioThreeClicked());
		this.add(this.radioThree);
	}
	
	/**
	 * Determines if RadioThree should be displayed.
	 *
	 * @return true if RadioThree should be displayed; false otherwise
	 */
	private boolean isRadioThreeEnabled() {
		return (AppContext4.radioThreeSupported
						&& !FeatureFlags.TOUCH_SCREEN.isEnabled());
	}
	
	/**
	 * Builds RadioFour
	 */
	public void buildRadioFour() {
		if (!AppContext4.radioFourSupported
						|| FeatureFlags.TOUCH_SCREEN.isEnabled()) {
			this.radioFour = null;
			return;
		}
		final List toolTips = ButtonFactory.createList(new String[] {
						STRINGS[9],
						STRINGS[4],
						STRINGS[15],
						STRINGS[3]});

		this.radioFour = ButtonFactory.createRadioButton(
						Messages.NONE,
						toolTips,
						this.getButtonGroup(),
						null, null,
						new Messages(STRINGS[17]),
						this.getRowHeight());
		
		this.radioFour.addActionListener(e -> this.commands.radioFourClicked());
		this.radioFour.setVisible(AppContext5.getInstance()
						.isRadioFourVisible());
		this.add(this.radioFour);
	}
	
	
	/**
	 * Builds RadioFive
	 */
	public void buildRadioFive() {
		if (this.getContext()
						.isRestricted()
						|| FeatureFlags.TOUCH_SCREEN.isEnabled()) {
			this.radioFive = null;
			return;
		}
		final List toolTips = ButtonFactory.createList(new String[] {
						STRINGS[21],
						STRINGS[11],
						STRINGS[28]});

		this.radioFive = ButtonFactory.createRadioButton(
						Messages.NONE,
						toolTips,
						this.getButtonGroup(),
						null, null,
						new Messages(STRINGS[26]),
						this.getRowHeight());

		this.radioFive.addActionListener(e -> this.commands.radioFiveClicked());
		
		final DimensionDisplay displayTool = DimensionDisplay.getInstance();
		this.radioFive.setSelected(displayTool.isVisible());
		this.add(this.radioFive);
	}

	
	/**
	 * Builds RadioSix and its hint bubble
	 */
	public void buildRadioSix() {
		if (this.getContext().isRestricted()
						|| FeatureFlags.TOUCH_SCREEN.isEnabled()) {
			this.radioSix = null;
			this.hintBubbleA = null;
			return;
		}
		final List toolTips = ButtonFactory.createList(new String[] {
						STRINGS[18],
						STRINGS[24],
						STRINGS[27]});

		this.radioSix = ButtonFactory.createRadioButton(
						Messages.NONE,
						toolTips,
						this.getButtonGroup(),
						null, null,
						new Messages(STRINGS[10]),
						this.getRowHeight());

		this.radioSix.addActionListener(e -> this.commands.radioSixClicked());
		this.hintBubbleA = new HelpBubble(
						this.getContext(),
						STRINGS[16]);
		this.hintBubbleA.setVisible(false);
		this.add(this.radioSix);
	}
	
	/**
	 * Builds RadioSeven and its hint bubble
	 */
	public void buildRadioSeven() {
		if (this.getContext().isRestricted()
						|| FeatureFlags.TOUCH_SCREEN.isEnabled()) {
			this.radioSeven = null;
			this.hintBubbleB = null;
			return;
		}
		final List toolTips = ButtonFactory.createList(new String[] {
						STRINGS[19],
						STRINGS[20],
						STRINGS[25]});

		this.radioSeven = ButtonFactory.createRadioButton(
						Messages.NONE,
						toolTips,
						this.getButtonGroup(),
						null, null,
						new Messages(STRINGS[1]),
						this.getRowHeight());

		this.radioSeven.addActionListener(e -> this.commands.radioSevenClicked());
		
		this.hintBubbleB = new HelpBubble(
						this.getContext(),
						STRINGS[2]);
		this.hintBubbleB.setVisible(false);
		this.add(this.radioSeven);
	}

	/*
	 |-------------------|
	 | Logic Controllers |
	 |-------------------|
	 */
	
	/**
	 * Passes the toggle value to the context and resynchronizes the buttons,
	 * if RadioTwo is enabled.
	 *
	 * @param enabled The new toggle value.
	 */
	public void applyToggle(final boolean enabled) {
		if (!this.radioTwo.isEnabled()) {
			return;
		}
		this.getContext().setToggle(enabled);
		this.syncSelections((String) null);
	}
	
	/**
	 * Determines if radioSix and radioSeven are present.
	 *
	 * @return both radioSix and radioSeven are not null
	 */
	private boolean hasRadioSixAndSeven() {
		return (this.radioSix != null) && (this.radioSeven != null);
	}
	
	/*
	 |-----------------|
	 | Synchronization |
	 |-----------------|
	 */
	
	/**
	 * Synchronizes the selection of the radio buttons with their corresponding options.
	 * Also updates the sub options.
	 *
	 * @param action When not null, RadioTwo's enabled state is also updated
	 */
	public void syncSelections(final String action) {
		if (!this.getContext().isReady()) {
			return;
		}
		
		DimensionDisplay displayTool = DimensionDisplay.getInstance();
		if (this.radioOne != null) {
			this.radioOne.setSelected(this.getContext()
							.isRadioOneSelected());
		}
		
		if (this.radioTwo != null) {
			this.radioTwo.setSelected(this.getContext()
							.isRadioTwoSelected());
			this.radioTwo.setEnabled(this.getContext()
							.getElementRegistry()
							.getCount() > 1);
		}
		
		if (this.radioThree != null) {
			this.radioThree.setSelected(this.getContext()
							.isRadioThreeSelected());
		}
		
		if (this.radioFour != null) {
			this.radioFour.setSelected(this.getContext()
							.isRadioFourSelected());
		}
		
		if (this.radioFive != null) {
			this.radioFive.setSelected(displayTool.isVisible());
		}
		
		this.updateSubOptions();

		if (action == null) {
			return;
		}
		if (this.radioTwo != null) {
			this.radioTwo.setEnabled(!this.getContext()
							.isLocked());
		}
	}
	
	/**
	 * Updates RadioSix, RadioSeven and their hint bubbles.
	 * <p>
	 * The current scene's transform modes determine which of them are enabled,
	 * the mode of the DimensionDisplay which of them are selected.
	 */
	public void updateSubOptions() {
		final boolean touchMode = BasePanel3.isTouchMode();
		if (!this.hasRadioSixAndSeven()) {
			return;
		}
		DimensionDisplay displayTool = DimensionDisplay.getInstance();
		final SceneObject currentScene = AppContext3.getSceneObject();
		final boolean sceneExists = currentScene != null;
		final TransformMode[] transformModes = currentScene != null
						? currentScene.listTransforms()
						: new TransformMode[0];
		//Reset state before adding options that are present.
		this.radioSix.setEnabled(false);
		this.radioSeven.setEnabled(false);
		if (!sceneExists || CollectionUtils.isEmpty(transformModes)) {
			this.radioSix.setSelected(false);
			this.hintBubbleA.setVisible(false);
			this.radioSeven.setSelected(false);
			this.hintBubbleB.setVisible(false);
		}
		
		// Enable the modes that are present
		for (final TransformMode transformMode : transformModes) {
			switch (transformMode) {
				case TRANSLATE -> {
					this.radioSix.setEnabled(true);
				}
				case ROTATE -> {
					this.radioSeven.setEnabled(true);
					if (touchMode) {
						this.radioSix.setEnabled(true);
					}
				}
				case DEFAULT -> {
					// Deliberately empty     
				}
			}
		}
		
		boolean translateSelected = false;
		boolean rotateSelected = false;
		if (displayTool != null) {
			switch (displayTool.mode) {
				case TRANSLATE -> {
					translateSelected = sceneExists;
				}
				case ROTATE -> {
					rotateSelected = sceneExists;
					if (touchMode) {
						translateSelected = sceneExists;
					}
				}
				default -> {
					// Deliberately empty     
				}
			}
		}
		this.radioSix.setSelected(translateSelected);
		if (translateSelected) {
			this.hintBubbleA.anchorTo(this.radioSix);
		}
		this.hintBubbleA.setVisible(translateSelected);
		this.radioSeven.setSelected(rotateSelected);
		if (rotateSelected) {
			this.hintBubbleB.anchorTo(this.radioSeven);
		}
		this.hintBubbleB.setVisible(rotateSelected);
	}


}
