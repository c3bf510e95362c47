/*
 * Builds a tree of ComponentNode items describing an element's editable properties, then either
 * wraps it in a Swing panel or dumps it as indented text. createChildren always yields three
 * top-level groups in a fixed order: the main group (colour, flag and name rows plus a collapsed
 * extra group), a handler group filled through the Dispatcher, and a record row. AccessMode
 * arguments decide each slot, and a hidden slot becomes the shared emptyItem placeholder, or null
 * for the name row, so slot positions stay fixed. Every label and option string is read by index
 * from a static table that decodeStrings fills at class initialisation.
 */
package unnamed;

import annotations.NotNull2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/**
 * Builds the component items shown for an element.
 */
public abstract class AbstractItemBuilder implements ItemProvider {
	/**
	 * Must stay the first static field, because Java runs static initialisers in textual order and
	 * the fields below index into this table while they are being initialised.
	 */
	private static final String[] strings = decodeStrings();

	/**
	 * One shared placeholder node used for every hidden or unsupported slot, so the same instance
	 * can appear in many groups at once.
	 */
	public static final ActionItem emptyItem = new ActionItem(new Message(AbstractItemBuilder.strings[47]), Element6.NO_KEY, new ValueHolder2(null), null);

	public static final int MODE_SINGLE = 1;
	public static final int MODE_MULTIPLE = 2;
	public static final int MODE_TREE = 3;
	/**
	 * Layout handed to every localize button built by createLocalizeItem; being static and
	 * mutable, any change affects all later builds.
	 */
	protected static LayoutBuilder localizeLabel = new LayoutBuilder().layoutConstraints(AbstractItemBuilder.strings[23]);
	/**
	 * Width passed to the toggle and localize button factories; it is static and non-final, so a
	 * new value applies to every build made after the change.
	 */
	protected static int fieldWidth = 32;
	/**
	 * Layout for the outer level-0 group returned by createMainGroup.
	 */
	static LayoutBuilder sectionHeader = new LayoutBuilder().layoutConstraints(AbstractItemBuilder.strings[49]).columnConstraints(AbstractItemBuilder.strings[10]).rowConstraints("").componentConstraints("");
	/**
	 * Passed to setExpanded on the extra-properties group in createMainGroup, which starts
	 * collapsed; each such group receives this same object rather than a fresh flag.
	 */
	private static AtomicBoolean expandedOff = new AtomicBoolean(false);
	/**
	 * Passed to setExpanded on the handler group in createMainChildren, which starts expanded.
	 */
	private static AtomicBoolean expandedOn = new AtomicBoolean(true);

	@Override
	public JComponent buildComponent(final Element6 element) {
		// Builds a new child tree on each call, so the panel reflects the element's state at the
		// moment of the call.
		return WidgetFactory.createPanel(createChildren(element));
	}

	@Override
	public ComponentNode[] createChildren(final Element6 element) {
		// The order here (main, handlers, record row) is the order in which both the panel and
		// describe present the groups.
		return new ComponentNode[]{new CollapsibleGroup(null, new ComponentNode[]{createMainGroup(element)}),
				new CollapsibleGroup(null, createMainChildren(element)),
				new CollapsibleGroup(null, new ComponentNode[]{createReadOnlyItem(element)})};
	}

	@Override
	public String describe(@NotNull2 final Element6 element) {
		// Output is five header lines, then a name line, then each top-level group's appendTree
		// output starting at depth 0, joined with newlines and with no trailing newline.
		final List<String> ret = new ArrayList<>();
		addHeaders(ret);
		ret.add(AbstractItemBuilder.strings[6] + element.getDisplayName());
		for (final ComponentNode componentNode : createChildren(element)) {
			componentNode.appendTree(ret, 0);
		}
		return String.join("\n", ret);
	}

	private static void addHeaders(final List<String> ret) {
		ret.add(AbstractItemBuilder.strings[28]);
		ret.add(AbstractItemBuilder.strings[52]);
		ret.add(AbstractItemBuilder.strings[41]);
		ret.add(AbstractItemBuilder.strings[30]);
		ret.add(AbstractItemBuilder.strings[7]);
	}

	@Override
	public CollapsibleGroup createMainGroup(final Element6 element) {
		// The capacity of 25 is only an initial size; the list grows as needed.
		final List<ComponentNode> items = new ArrayList<>(25);
		final Message propertiesText = new Message(AbstractItemBuilder.strings[0]);
		items.addAll(createBaseItems(element));
		final List<ComponentNode> extraItems = createExtraItems(element);
		// The extra items from createExtraItems go into a collapsed subgroup appended after the
		// base items.
		final ComponentNode extraGroup = new CollapsibleGroup(propertiesText, extraItems).setExpanded(AbstractItemBuilder.expandedOff);
		items.add(extraGroup);
		return new CollapsibleGroup(null, 0, sectionHeader, items.toArray(new ComponentNode[items.size()]));
	}

	public List<ComponentNode> createBaseItems(final Element6 element) {
		// In parameter order, the propagate, colour and transparency slots are hidden, and drawn,
		// drawn-in-map, drawn-in-3D, localize and name are enabled. Both flag slots and the COLOR
		// row therefore come out as emptyItem.
		return buildItems(element, AccessMode.HIDDEN, AccessMode.HIDDEN, AccessMode.ENABLED, AccessMode.ENABLED, AccessMode.ENABLED, AccessMode.ENABLED, AccessMode.HIDDEN, AccessMode.ENABLED);
	}

	public List<ComponentNode> buildItems(final Element6 element, final AccessMode propagateMode, final AccessMode colorMode,
	                                      final AccessMode drawnMode, final AccessMode drawnInMapMode,
	                                      final AccessMode drawnIn3DMode, final AccessMode localizeMode,
	                                      final AccessMode transparencyMode, final AccessMode nameAccessMode) {
		// nameAccessMode also fills the sixth slot here, but createColorItems reads only the first
		// five; addNameItem receives the mode separately.
		final AccessModeSextet color = new AccessModeSextet(colorMode, drawnMode, drawnInMapMode, drawnIn3DMode, localizeMode, nameAccessMode);
		final AccessModePair extra = new AccessModePair(propagateMode, transparencyMode);
		final List<ComponentNode> items = new ArrayList<>();
		// Always adds exactly three entries, in order: colour group, flag group, name row. The
		// third entry is null when the name row is hidden.
		addColorGroup(element, color, items);
		addFlagGroup(element, extra, items);
		addNameItem(element, nameAccessMode, items);
		return items;
	}

	private void addFlagGroup(final Element6 element, final AccessModePair extra, final List<ComponentNode> items) {
		final List<ComponentNode> flagItems = createFlagItems(element, extra);
		final LayoutBuilder layout = UiStyles.createHintStyle();
		layout.componentConstraints("");
		items.add(new CollapsibleGroup(null, 1, layout, flagItems.toArray(new ComponentNode[flagItems.size()])));
	}

	private void addColorGroup(final Element6 element, final AccessModeSextet color, final List<ComponentNode> items) {
		final List<ComponentNode> colorItems = createColorItems(element, color);
		final LayoutBuilder layout = UiStyles.createLabelStyle();
		layout.componentConstraints("");
		items.add(new CollapsibleGroup(null, 1, layout, colorItems.toArray(new ComponentNode[colorItems.size()])));
	}

	private void addNameItem(final Element6 element, final AccessMode nameAccessMode, final List<ComponentNode> items) {
		if (nameAccessMode == AccessMode.HIDDEN) {
			// Adds null rather than emptyItem, so code that reads this list must tolerate a null
			// third entry.
			items.add(null);
			return;
		}
		final Message nameText = Message.NONE;
		final List<String> types = ButtonFactory.asList(AbstractItemBuilder.strings[45], AbstractItemBuilder.strings[40], AbstractItemBuilder.strings[50], AbstractItemBuilder.strings[34]);
		// The name toggle has a fixed width of 16 rather than fieldWidth, and offers the four
		// option strings above.
		final ButtonFactory nameSpec = new ButtonFactory(nameText, nameText, null, types, Integer.valueOf(16), AccessMode.ENABLED, false, JToggleButton.class, null, null, ComponentDefaults.NO_ACTION);
		final ComponentDefaults requiredSpec = new ComponentDefaults(nameText, nameText, nameAccessMode, JTextField.class, Integer.valueOf(0), true);
		final LayoutBuilder layout = UiStyles.createTextStyle();
		// Pairs the name text field (requiredSpec) with the toggle (nameSpec) in one
		// ChoiceProperty row.
		final ComponentNode nameItem = new ChoiceProperty(new Message(AbstractItemBuilder.strings[8]), FieldKind.NAME, ActionKind.SHOWNAME, element, layout, requiredSpec, nameSpec);
		items.add(nameItem);
	}

	private List<ComponentNode> createColorItems(final Element6 element, final AccessModeSextet color) {
		// Always holds five entries in the order COLOR, DRAWN, DRAWN_IN_MAP, DRAWN_IN_3D,
		// localize, because every hidden slot still adds emptyItem.
		final List<ComponentNode> colorItems = new ArrayList<>();
		final ActionItem canvasColorItem = createDefaultColorItem(element, ColorKind.COLOR, color.first());
		colorItems.add(canvasColorItem);
		final ActionItem drawingColorItem = createDefaultColorItem(element, ColorKind.DRAWN, color.second());
		colorItems.add(drawingColorItem);
		final ActionItem drawnInMapColorItem = createDefaultColorItem(element, ColorKind.DRAWN_IN_MAP, color.third());
		colorItems.add(drawnInMapColorItem);
		final ActionItem drawnIn3DColorItem = createDefaultColorItem(element, ColorKind.DRAWN_IN_3D, color.fourth());
		colorItems.add(drawnIn3DColorItem);
		ActionItem editIntItem = emptyItem;
		if (color.fifth() != AccessMode.HIDDEN) {
			editIntItem = createLocalizeItem(element, color.fifth());
		}
		colorItems.add(editIntItem);
		return colorItems;
	}

	private List<ComponentNode> createFlagItems(final Element6 element, final AccessModePair extra) {
		final List<ComponentNode> flagItems = new ArrayList<>();
		// Transparency comes first, then propagate. When transparency is not hidden but the
		// element does not support it, addTransparencyItem adds nothing, so the list can have one
		// entry instead of two.
		if (extra.second() == AccessMode.HIDDEN) {
			flagItems.add(emptyItem);
		}
		else {
			addTransparencyItem(element, extra.second(), flagItems);
		}
		if (extra.first() == AccessMode.HIDDEN) {
			flagItems.add(emptyItem);
		}
		else {
			addPropagateItem(element, extra.first(), flagItems);
		}
		return flagItems;
	}

	private void addTransparencyItem(final Element6 element, final AccessMode flag2Mode, final List<ComponentNode> flagItems) {
		// The cast requires the element to be a Group2 whenever the transparency mode is not
		// HIDDEN; the base items pass HIDDEN, so that path skips this method.
		if (!((Group2) element).supportsTransparency()) {
			return;
		}
		final Message tranparencyText = new Message(AbstractItemBuilder.strings[32]);
		final ButtonFactory tooltipSpec = new ButtonFactory(tranparencyText, Message.NONE, (String) null, 0, flag2Mode, false, JCheckBox.class);
		final ButtonProperty tranparencyItem = new ButtonProperty(new Message(AbstractItemBuilder.strings[38]), ItemKey.TRANPARENCY, element, tooltipSpec, null);
		flagItems.add(tranparencyItem);
	}

	private void addPropagateItem(final Element6 element, final AccessMode flag1Mode, final List<ComponentNode> flagItems) {
		final Message extraText = new Message(AbstractItemBuilder.strings[19]);
		final ButtonFactory tooltipSpec = new ButtonFactory(extraText, Message.NONE, (String) null, 0, flag1Mode, false, JCheckBox.class);
		final ButtonProperty extraFlagItem = new ButtonProperty(new Message(AbstractItemBuilder.strings[42]), ItemKey.PROPAGATE, element, tooltipSpec, null);
		flagItems.add(extraFlagItem);
	}

	private ActionItem createColorItem(final Element6 element, final ColorKind key, final AccessMode accessMode, final Message prefix, final Message postfix) {
		// A hidden mode returns before the switch, so the key is never examined.
		if (accessMode == AccessMode.HIDDEN) {
			return emptyItem;
		}
		// The three toggle kinds each get their own option list and label. COLOR gives a plain
		// ActionItem whose label depends on whether the element is a Group2, and any other
		// ColorKind falls through to emptyItem.
		switch (key) {
			case DRAWN:
				final List<String> wrapSelectOptions = createTypeOptions();
				final ButtonFactory wrapProperties = new ButtonFactory(prefix, postfix, wrapSelectOptions, Integer.valueOf(AbstractItemBuilder.fieldWidth), accessMode, false, JToggleButton.class);
				return new ButtonProperty(new Message(AbstractItemBuilder.strings[16]), key, element, wrapProperties, null);
			case DRAWN_IN_3D:
				final List<String> alignOptions = createAlignOptions();
				final ButtonFactory alignmentProperties = new ButtonFactory(prefix, postfix, alignOptions, Integer.valueOf(AbstractItemBuilder.fieldWidth), accessMode, false, JToggleButton.class);
				return new ButtonProperty(new Message(AbstractItemBuilder.strings[37]), key, element, alignmentProperties, null);
			case DRAWN_IN_MAP:
				final List<String> defaultOptions = createStyleOptions();
				final ButtonFactory textProperties = new ButtonFactory(prefix, postfix, defaultOptions, Integer.valueOf(AbstractItemBuilder.fieldWidth), accessMode, false, JToggleButton.class);
				return new ButtonProperty(new Message(AbstractItemBuilder.strings[14]), key, element, textProperties, null);
			case COLOR:
				if (element instanceof Group2) {
					return new ActionItem(new Message(AbstractItemBuilder.strings[35]), ColorKind.COLOR, element, null);
				}
				return new ActionItem(new Message(AbstractItemBuilder.strings[43]), ColorKind.COLOR, element, null);
			default:
				return AbstractItemBuilder.emptyItem;
		}
	}

	private ActionItem createDefaultColorItem(final Element6 element, final ColorKind key, final AccessMode accessMode) {
		return createColorItem(element, key, accessMode, Message.NONE, Message.NONE);
	}

	/**
	 * createColorItem calls these option methods on every build, so a subclass override changes
	 * the DRAWN toggle's choices. The two methods below feed DRAWN_IN_MAP and DRAWN_IN_3D in the
	 * same way.
	 */
	protected List<String> createTypeOptions() {
		return ButtonFactory.asList(AbstractItemBuilder.strings[15], AbstractItemBuilder.strings[25], AbstractItemBuilder.strings[2]);
	}

	protected List<String> createStyleOptions() {
		return ButtonFactory.asList(AbstractItemBuilder.strings[31], AbstractItemBuilder.strings[9], AbstractItemBuilder.strings[27]);
	}

	protected List<String> createAlignOptions() {
		return ButtonFactory.asList(AbstractItemBuilder.strings[20], AbstractItemBuilder.strings[36], AbstractItemBuilder.strings[4]);
	}

	public ActionItem createLocalizeItem(final Element6 element, final AccessMode accessMode) {
		// Each localize button gets its own ShowErrorAction bound to this builder, passed as the
		// factory's action.
		final ShowErrorAction action = new ShowErrorAction(this, "");
		final List<String> scripts = ButtonFactory.asList(AbstractItemBuilder.strings[13], AbstractItemBuilder.strings[12]);
		final ButtonFactory scriptSpec = new ButtonFactory(Message.NONE, Message.NONE, null, scripts, Integer.valueOf(fieldWidth), accessMode, false, JButton.class, null, null, action);
		// The label index depends on whether the element is a ChildEditor; the button uses the
		// shared localizeLabel layout.
		return new ButtonProperty(new Message(element instanceof ChildEditor ? AbstractItemBuilder.strings[48] : AbstractItemBuilder.strings[18]), ActionKind.LOCALIZE, element, scriptSpec, localizeLabel);
	}

	public List<ComponentNode> createExtraItems(final Element6 element) {
		// The four modes are passed on to createEmptyItems, which ignores them and returns a new
		// empty list. The collapsed extra group is therefore empty unless a subclass overrides one
		// of these methods.
		return createEmptyItems(element, AccessMode.ENABLED, AccessMode.ENABLED, AccessMode.ENABLED, AccessMode.ENABLED);
	}

	public List<ComponentNode> createEmptyItems(final Element6 element, final AccessMode nameAccessMode, final AccessMode extraTooltipAccessMode, final AccessMode editIntAccessMode, final AccessMode editFloatAccessMode) {
		return new ArrayList<>();
	}

	@Override
	public List<ComponentNode> createMainChildren(final Element6 element) {
		// The Dispatcher callback fills children through addItemFor; the returned list always
		// holds exactly one entry, the expanded handler group.
		final List<ComponentNode> children = new ArrayList<>();
		addHandlerProperties(children, element);
		final List<ComponentNode> extraItems = new ArrayList<>();
		// The array is copied after dispatch returns, so only items added during dispatch are
		// placed in the group.
		final ComponentNode handlerGroup = new CollapsibleGroup(new Message(AbstractItemBuilder.strings[39]), 0, children.toArray(new ComponentNode[0])).setExpanded(AbstractItemBuilder.expandedOn);
		extraItems.add(handlerGroup);
		return extraItems;
	}

	public boolean addHandlerProperties(final List<ComponentNode> children, final Element6 element) {
		// Each visited node is cast to ReferenceNode, and addItemFor's boolean result is dropped
		// because a Consumer returns nothing.
		final Consumer<BaseNode> action = node -> AbstractItemBuilder.this.addItemFor((ReferenceNode) node, element, children);
		final Dispatcher walker = Dispatcher.getInstance();
		// A depth above 1 only triggers a debug log line with the element's name; dispatch
		// proceeds either way.
		if (walker.depth() > 1) {
			Log.Log.debug(AbstractItemBuilder.strings[17] + element.getField(FieldKind.NAME));
		}
		// Returns the dispatcher's result; createMainChildren ignores it.
		return walker.dispatch(action, element);
	}

	private boolean addItemFor(final ReferenceNode node, final Element6 element, final List<ComponentNode> children) {
		// A null result, or a result without a property, adds nothing and returns false, so
		// unresolvable nodes are skipped.
		final ItemResult itemResult = Dispatcher.resolve(node, element);
		if (itemResult == null || itemResult.property == null) {
			return false;
		}
		final Property handlerProperty = itemResult.property;
		// Each resolved property becomes one ActionItem labelled with the property's own label.
		children.add(new ActionItem(handlerProperty.getLabel(), handlerProperty, element, UiStyles.createTextStyle()));
		Log.Log.debug(AbstractItemBuilder.strings[51] + handlerProperty.name());
		return true;
	}

	@Override
	public ComponentNode createReadOnlyItem(final Element6 element) {
		// The creator and date-created fields are read-only, and the remove button is enabled.
		return createRecordRow(element, AccessMode.READ_ONLY, AccessMode.ENABLED, AccessMode.READ_ONLY);
	}

	public ComponentNode createRecordRow(final Element6 element, final AccessMode creatorAccessMode, final AccessMode removeAccessMode, final AccessMode dateCreatedAccessMode) {
		// The row layout, the text-field style and the remove button's layout are separate
		// builders, so configuring one does not touch the others.
		final LayoutBuilder layout = new LayoutBuilder(AbstractItemBuilder.strings[53], AbstractItemBuilder.strings[24], AbstractItemBuilder.strings[5]);
		final LayoutBuilder requiredSpec = UiStyles.createTextStyle();
		final LayoutBuilder tooltpSpec = new LayoutBuilder(AbstractItemBuilder.strings[46], AbstractItemBuilder.strings[3], "");
		tooltpSpec.componentConstraints(AbstractItemBuilder.strings[44]);
		final List<String> scripts = ButtonFactory.asList(AbstractItemBuilder.strings[21], AbstractItemBuilder.strings[22]);
		final SaveCopyAction saveAction = new SaveCopyAction(this, "", element);
		final ComponentDefaults creatorSpec = new ComponentDefaults(Message.NONE, Message.NONE, creatorAccessMode, JTextField.class);
		final ButtonFactory removeSpec = new ButtonFactory(Message.NONE, Message.NONE, scripts, Integer.valueOf(32), removeAccessMode, false, JButton.class);
		final ComponentDefaults dateCreatedSpec = new ComponentDefaults(Message.NONE, Message.NONE, dateCreatedAccessMode, JTextField.class);
		// Unlike the other specs, the export button always uses ENABLED and passes true for the
		// boolean flag, with saveAction bound to this element.
		final ButtonFactory toExportSpec = new ButtonFactory(new Message(AbstractItemBuilder.strings[33]), Message.NONE, null, Integer.valueOf(32), AccessMode.ENABLED, true, JButton.class, null, null, saveAction);
		// Dev mode is read once per build, so toggling it affects only rows built afterwards.
		final boolean currentDevMode = DevMode.isEnabled();
		// Always holds four children at level 2; a null access mode, or dev mode being off for the
		// export slot, substitutes emptyItem.
		return new CollapsibleGroup(Message.NONE, 2, layout,
				creatorAccessMode != null ? new ChoiceProperty(new Message(AbstractItemBuilder.strings[29]), FieldKind.CREATOR, element, creatorSpec, requiredSpec) : emptyItem,
				removeAccessMode != null ? new ButtonProperty(new Message(AbstractItemBuilder.strings[11]), ActionKind.REMOVE, element, removeSpec, tooltpSpec) : emptyItem,
				dateCreatedAccessMode != null ? new ChoiceProperty(new Message(AbstractItemBuilder.strings[26]), FieldKind.DATE_CREATED, element, dateCreatedSpec, requiredSpec)
						: emptyItem,
				currentDevMode ? new ButtonProperty(new Message(AbstractItemBuilder.strings[1]), FieldKind.EXPORT, element, toExportSpec, null) : emptyItem);
	}

	private static String[] decodeStrings() {
		// The table has a fixed size of 54, matching indices 0 to 53 used above. The second block
		// starts at the index the first block returns, so the two blocks fill the table back to
		// back.
		final String[] array = new String[54];
		final int count = decodeBlock("", 23, 1, array, 0);
		decodeBlock("", 15, 80, array, count);
		return array;
	}

	/**
	 * Decodes consecutive length-prefixed chunks of the given block into {@code out},
	 * starting at {@code count}, and returns the next free index.
	 */
	private static int decodeBlock(final String encoded, int chunkLength, final int base, final String[] out, int count) {
		// The first chunk's length comes from the caller; each later chunk is preceded by one
		// character holding its length. For example, if the first length is 3 and the block is 6
		// characters long, characters 0 to 2 are read, pos becomes 3 and the character at index 3
		// gives the next length, say 2. Characters 4 to 5 are then read, pos becomes 6, and the
		// method returns.
		final int length = encoded.length();
		int pos = -1;
		while (true) {
			// Starting at -1 makes the first increment land on 0; on later passes the increment
			// steps past the length character.
			pos++;
			final char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			// at least one character is always decoded
			do {
				// Each character is XORed with base XOR the cyclic key; index restarts at 0 in
				// every chunk, so the key cycle realigns with each chunk.
				chars[index] = (char) (chars[index] ^ (base ^ keyFor(index)));
				index++;
			} while (index < chars.length);
			// Interning makes equal decoded strings share one instance.
			out[count++] = new String(chars).intern();
			pos += chunkLength;
			// Returns the next free output index once pos reaches or passes the block's end.
			if (pos >= length) {
				return count;
			}
			chunkLength = encoded.charAt(pos);
		}
	}

	private static int keyFor(final int index) {
		// The key repeats every seven positions; for example, index 9 gives 9 % 7 = 2 and uses the
		// same key as index 2.
		switch (index % 7) {
			case 0:
				return 63;
			case 1:
				return 32;
			case 2:
				return 67;
			case 3:
				return 28;
			case 4:
				return 97;
			case 5:
				return 48;
			default:
				return 37;
		}
	}
}
