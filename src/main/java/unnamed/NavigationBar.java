/*
 * Builds a floating, rounded-corner toolbar of icon buttons for a viewer, whose contents come from
 * a list of NavMode values. A static initializer first fills STRINGS, the table that every icon
 * file name, label and log message is read from, and then ICON_DIR, which all icons are resolved
 * against. create() turns each mode into buttons or nested hidden sub-bars, and the click handlers
 * call back into the viewer or the application context. Sub-bars are copies of their parent bar
 * that share its viewer, paints and style. They are shown or hidden by a toggle button added next
 * to them.
 */
package unnamed;

import annotations.NotNull2;

import ui.Background;
import ui.Button;
import ui.Element;
import ui.Icon2;
import ui.Icons;
import ui.ToggleButton;
import ui.Widget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.geom.RoundRectangle2D;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

public class NavigationBar extends Widget {
	/**
	 * Pixel size passed to every icon load in this class, so all buttons get the same size.
	 */
	private final static int ICON_SIZE = 30;
	private final static Path ICON_DIR;
	/**
	 * RGBA colours: fill and highlight are nearly opaque (alpha 250), while the outline is
	 * translucent (alpha 150).
	 */
	private final static Paint FILL_COLOR = new Color(160, 160, 160, 250);
	private final static Paint OUTLINE_COLOR = new Color(160, 160, 160, 150);
	private final static Paint HIGHLIGHT_COLOR = new Color(180, 180, 180, 250);
	/**
	 * Table filled once by the static initializer and read only by index; it holds 63 entries.
	 */
	private final static String[] STRINGS;

	/**
	 * Vertical placement factor for getBorderShape: 0 pins the border to the top, and 1 centres it
	 * in the target height.
	 */
	private float fraction = 0;

	// decodes the packed string table: length-prefixed parts in two blocks with different keys
	static {
		// Sized for the parts of both blocks together; count indexes the next free slot across
		// both blocks.
		String[] strings = new String[63];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\u0019';
		int pos = -1;
		int key = 105;
		boolean lastBlock = false;
		while (true) {
			// For the first part of a block, pos starts at -1 and the length is preset. For later
			// parts, pos rests on the length character, so this step moves to the part's first
			// character.
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask repeats every 7 characters and is combined with the current block's
				// key, so the same character position decodes differently in the two blocks.
				switch (index % 7) {
				case 0:
					mask = 18;
					break;
				case 1:
					mask = 31;
					break;
				case 2:
					mask = 43;
					break;
				case 3:
					mask = 80;
					break;
				case 4:
					mask = 60;
					break;
				case 5:
					mask = 33;
					break;
				default:
					mask = 68;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interning makes equal table entries share one String instance.
			strings[count++] = new String(chars).intern();
			pos += partLength;
			// After a part, pos sits on the character that gives the length of the next part in
			// the same block.
			if (pos < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// Once the first block is used up, the state resets for the second block with its own
			// preset first length and key. lastBlock makes the next exhaustion end the loop.
			data = "";
			dataLength = "".length();
			partLength = '\u0016';
			pos = -1;
			key = 13;
			lastBlock = true;
		}
		STRINGS = strings;
		// ICON_DIR must be built after STRINGS is assigned, because it reads two table entries.
		ICON_DIR = Paths.get(STRINGS[22], STRINGS[21]);
	}
	
	/**
	 * Bars from this constructor keep fraction at its initial 0 unless create() sets it.
	 */
	NavigationBar(DebugFlags viewer) {
		super(viewer);
		outlinePaint = OUTLINE_COLOR;
		fillPaint = FILL_COLOR;
		highlightPaint = HIGHLIGHT_COLOR;
	}
	
	/**
	 * Copies the viewer, paints and style but not fraction, so sub-bars built by createModeBar
	 * keep fraction 0 and sit at the top of their target.
	 */
	NavigationBar(NavigationBar source) {
		super(source.viewer);

		fillPaint = source.fillPaint;
		highlightPaint = source.highlightPaint;
		outlinePaint = source.outlinePaint;
		style = source.style;
	}
	
	@Override
	protected boolean isOpaque() {
		return false;
	}

	@Override
	protected int getEventMask() {
		// Combines the press and release masks so that the bar receives both halves of a click.
		return EventType3.EVT_TYPE_MOUSE_PRESSED.maskOf(EventType3.EVT_TYPE_MOUSE_RELEASED);
	}

	@Override
	public int getItemHeight() {
		return super.getItemHeight();
	}

	/**
	 * Despite its name, this returns the sum of the children's item widths, starting from 0 and
	 * returning 0 with no children.
	 */
	private Integer countButtons() {
		return CollectionUtils.sum(children, Element::getItemWidth, 0);
	}
	
	@Override
	public RoundRectangle2D getBorderShape(Dimension targetSize) {
		// Worked example: with a target height of 400, an item height of 40 and fraction 1, y = 1
		// * (400 - 40) / 2 = 180, so the bar is centred. With fraction 0, y is 0. x starts one
		// pixel past the summed widths of the children, and the corner arcs are 10 by 10.
		int height = getItemHeight();
		int width = getItemWidth();
		int x = countButtons() + 1;
		int y = (int)(fraction * (targetSize.height - height) / 2);
		return new RoundRectangle2D.Double(x, y, width, height, 10, 10);
	}

	/**
	 * The returned bar starts hidden. Its viewer, paints and style come from bar through the copy
	 * constructor, and its buttons come from createButtons for the given mode.
	 */
	private static NavigationBar createModeBar(NavigationBar bar, NavMode mode) {
		NavigationBar modebar = new NavigationBar(bar);
		final boolean render_dw_01b = DebugFlags.isDebugMode();
		modebar.setVisible(false);
		Iterator<Button> iterator = createButtons(bar.getViewer(), mode).iterator();
		// with the flag set, the first element is taken without checking for one
		boolean skipCheck = render_dw_01b;
		while (skipCheck || iterator.hasNext()) {
			skipCheck = false;
			modebar.addButton(iterator.next());
		}
		return modebar;
	}

	/**
	 * With the debug flag off, MOVE_AROUND yields eight direction buttons. MOVE_LEGACY has no
	 * break, so it runs on into ZOOM and yields four move buttons plus forward and backward, six
	 * in all. ZOOM alone yields two, and any other mode yields an empty list.
	 */
	private static List<Button> createButtons(DebugFlags viewer, NavMode mode) {
		final boolean render_dw_01b = DebugFlags.isDebugMode();
		List<Button> ret = new ArrayList<>();
		switch(mode) {
		case MOVE_AROUND: {
			ret.add(createDirectionButton(viewer, ViewMode2.FRONT, STRINGS[46]));
			ret.add(createDirectionButton(viewer, ViewMode2.RIGHT, STRINGS[10]));
			ret.add(createDirectionButton(viewer, ViewMode2.BACK, STRINGS[4]));
			ret.add(createDirectionButton(viewer, ViewMode2.LEFT, STRINGS[47]));
			ret.add(createDirectionButton(viewer, ViewMode2.UP, STRINGS[6]));
			ret.add(createDirectionButton(viewer, ViewMode2.DOWN, STRINGS[48]));
			ret.add(createDirectionButton(viewer, ViewMode2.LEFT_45, STRINGS[2]));
			ret.add(createDirectionButton(viewer, ViewMode2.RIGHT_45, STRINGS[31]));
			if (!render_dw_01b) break;
		}
		
		case MOVE_LEGACY: {
			ret.add(createMoveButton(viewer, CanvasAction.MOVE_RIGHT, STRINGS[15]));
			ret.add(createMoveButton(viewer, CanvasAction.MOVE_LEFT, STRINGS[14]));
			ret.add(createMoveButton(viewer, CanvasAction.MOVE_UP, STRINGS[33]));
			ret.add(createMoveButton(viewer, CanvasAction.MOVE_DOWN, STRINGS[56]));
		}
		
		case ZOOM: {
			ret.add(createMoveButton(viewer, CanvasAction.MOVE_FORWARD, STRINGS[13]));
			ret.add(createMoveButton(viewer, CanvasAction.MOVE_BACKWARD, STRINGS[34]));
			break;
		}

		default:
			break;
		}

		return ret;
	}

	/**
	 * Pressed and normal states use the same icon. The label is the prefix STRINGS[26] followed by
	 * the enum constant's name, and a click sets that view direction on the viewer.
	 */
	private static Button createDirectionButton(DebugFlags viewer, ViewMode2 direction, String iconName) {
		Icon2 icon = Icons.loadIcon(ICON_DIR.resolve(iconName), ICON_SIZE, viewer);
		Button ret = new Button(icon, icon, Color.DARK_GRAY.brighter(), new Message(STRINGS[26] + direction.name()), EventType3.EVT_TYPE_MOUSE_PRESSED, EventType3.EVT_TYPE_MOUSE_RELEASED);
		ret.setOnClick(event -> viewer.setViewDirection(direction));
		return ret;
	}

	/**
	 * Same layout as createDirectionButton, but the label prefix is STRINGS[50] and a click
	 * performs the CanvasAction against the viewer.
	 */
	private static Button createMoveButton(DebugFlags viewer, CanvasAction action, String iconName) {
		Icon2 icon = Icons.loadIcon(ICON_DIR.resolve(iconName), ICON_SIZE, viewer);
		Button ret = new Button(icon, icon, Color.DARK_GRAY.brighter(), new Message(STRINGS[50] + action.name()), EventType3.EVT_TYPE_MOUSE_PRESSED, EventType3.EVT_TYPE_MOUSE_RELEASED);
		ret.setOnClick(event -> action.perform(viewer));
		return ret;
	}

	/**
	 * Only bars made here get fraction 1, so top-level bars are vertically centred. A null list is
	 * allowed and yields an empty bar, because addButtons returns early.
	 */
	public static NavigationBar create(@NotNull2 DebugFlags viewer, List<NavMode> elements) {
		NavigationBar ret = new NavigationBar(viewer);
		ret.fraction = 1;
		addButtons(ret, elements);
		return ret;
	}
	
	/**
	 * Modes are handled in list order, so buttons appear in the order given, and a duplicate mode
	 * adds its buttons again.
	 */
	private static void addButtons(NavigationBar ret, List<NavMode> elements) {
		final boolean render_dw_01b = DebugFlags.isDebugMode();
		if (ret == null || elements == null) return;
		Iterator<NavMode> iterator = elements.iterator();
		// with the flag set, the first element is taken without checking for one
		boolean skipCheck = render_dw_01b;
		while (skipCheck || iterator.hasNext()) {
			skipCheck = false;
			NavMode mode = iterator.next();
			// With the debug flag off, each case adds only its own buttons and breaks.
			switch (mode)
			{
			case MOVE_AROUND:
				NavigationBar.addMoveAroundButton(ret);
				if (!render_dw_01b) break;
				
			case MOVE_LEGACY:
				NavigationBar.addMoveLegacyButton(ret);
				if (!render_dw_01b) break;
				
			case FLY_WALK:
				NavigationBar.add3DButtons(ret);
				if (!render_dw_01b) break;
				
			case HUMAN_HEIGHT:
				NavigationBar.addStationButton(ret);
				if (!render_dw_01b) break;
				
			case PROJECTION_CAMERA:
				NavigationBar.addProjectionButton(ret);
				if (!render_dw_01b) break;
				
			case RESET_VIEW:
				NavigationBar.addResetViewButton(ret);
				if (!render_dw_01b) break;
				
			case DISPLAY_POINT_CLOUD:
				NavigationBar.addViewModeButton(ret);
				if (!render_dw_01b) break;
				
			case DISPLAY_STATIONS:
				NavigationBar.addDisplayToggleButton(ret);
				if (!render_dw_01b) break;
				
			case DISPLAY_AUTOLOAD:
				NavigationBar.addAutoloadButton(ret);
				if (!render_dw_01b) break;
				
			// A separator is a plain black Background element rather than a button.
			case SEPARATOR:
				addBackground(ret);
				if (!render_dw_01b) break;
				
			case LOCALIZE_ON_2D:
				NavigationBar.addLocateButton(ret);
				if (!render_dw_01b) break;
				
			case SCREENSHOT:
				NavigationBar.addScreenshotButton(ret);
				if (!render_dw_01b) break;
				
			case SWITCH_STATIONS:
				NavigationBar.addCameraButtons(ret);
				if (!render_dw_01b) break;
				
			case ZOOM:
				NavigationBar.addZoomButtons(ret);
				if (!render_dw_01b) break;
				
			// Foreign stations get a toggle only when the application context reports that some
			// exist; otherwise the mode adds nothing.
			case FOREIGN_STATIONS:
				if (AppContext5.hasForeignStations()) {
					NavigationBar.addToggleButton(ret);
				}
				break;
				
			default:
				break;
			}
		}
	}
	
	/**
	 * Appends the forward and backward buttons directly to this bar, not to a hidden sub-bar.
	 */
	private static void addZoomButtons(NavigationBar ret) {
		final boolean render_dw_01b = DebugFlags.isDebugMode();
		List<Button> buttons = NavigationBar.createButtons(ret.getViewer(), NavMode.ZOOM);
		Iterator<Button> iterator = buttons.iterator();
		// with the flag set, the first element is taken without checking for one
		boolean skipCheck = render_dw_01b;
		while (skipCheck || iterator.hasNext()) {
			skipCheck = false;
			ret.addButton(iterator.next());
		}
	}

	private static void addCameraButtons(@NotNull2 final NavigationBar navigation) {
		// The viewer is read at click time, and the click does nothing when it is null.
		addActionButton(navigation, STRINGS[7], STRINGS[53], STRINGS[38], event -> {
			DebugFlags debugFlags = navigation.getViewer();
			if (debugFlags != null) debugFlags.showPreviousStation();
		});
		addActionButton(navigation, STRINGS[0], STRINGS[51], STRINGS[41], event -> {
			DebugFlags debugFlags2 = navigation.getViewer();
			if (debugFlags2 != null) debugFlags2.showNextStation();
		});
	}

	private static void addScreenshotButton(NavigationBar ret) {
		addActionButton(ret, STRINGS[8], STRINGS[57], STRINGS[43], event -> {
			// The viewer is read from the bar at click time and handed to the screenshot call.
			AppContext4.getInstance().takeScreenshot(ret.getViewer());
		});
	}
	
	private static void addLocateButton(NavigationBar bar) {
		addActionButton(bar, STRINGS[54], STRINGS[29], STRINGS[61], event -> {
			DebugFlags viewer = bar.getViewer();
			// Localizing happens only when there is both a viewer and a current candidate;
			// otherwise the click does nothing.
			Candidate2 candidate = viewer != null ? viewer.getCandidate() : null;
			if (candidate != null) {
				AppContext4.getInstance().localize(candidate, true, true);
			}
		});
	}
	
	/**
	 * Creates an empty bar through create() when old is null, so callers can build a bar one
	 * action button at a time by passing back the previous result.
	 */
	public static NavigationBar addOrCreateActionButton(NavigationBar old, DebugFlags debugFlags, String labelTranslationKey, String normalIconName, String pressedIconName, Consumer<PointerEvent> onClick) {
		NavigationBar result = old;
		if (result == null) {
			result = NavigationBar.create(debugFlags, null);
		}
		NavigationBar.addActionButton(result, labelTranslationKey, normalIconName, pressedIconName, onClick);
		return result;
	}

	private static void addResetViewButton(NavigationBar ret) {
		// Unlike the direction and move buttons, this one has a separate icon for the pressed
		// state.
		Icon2 recenterIcon = Icons.loadIcon(ICON_DIR.resolve(STRINGS[23]), ICON_SIZE, ret);
		Icon2 pressedRecenterIcon = Icons.loadIcon(ICON_DIR.resolve(STRINGS[1]), ICON_SIZE, ret);
		Button recenter = new Button(recenterIcon, pressedRecenterIcon, Color.DARK_GRAY, new Message(STRINGS[24]), EventType3.EVT_TYPE_MOUSE_PRESSED, EventType3.EVT_TYPE_MOUSE_RELEASED);
		recenter.setOnClick(event -> ret.getViewer().resetView());
		ret.addButton(recenter);
	}
	
	/**
	 * Both icon names are resolved under ICON_DIR at ICON_SIZE. altText becomes the button's label
	 * Message, and the button is appended after the bar's existing children.
	 */
	public static void addActionButton(NavigationBar bar, String altText, String icon, String invertedIcon, Consumer<PointerEvent> onClick) {
		Icon2 normalIcon = Icons.loadIcon(ICON_DIR.resolve(icon), ICON_SIZE, bar);
		Icon2 pressedIcon = Icons.loadIcon(ICON_DIR.resolve(invertedIcon), ICON_SIZE, bar);
		Button button = new Button(normalIcon, pressedIcon, Color.DARK_GRAY, new Message(altText), EventType3.EVT_TYPE_MOUSE_PRESSED, EventType3.EVT_TYPE_MOUSE_RELEASED);
		button.setOnClick(onClick);
		bar.addButton(button);
	}

	private static void addBackground(Widget ret) {
		Background background = new Background();
		Icons.setColor(background, Color.BLACK);
		ret.addElement(background);
	}

	private static void addProjectionButton(NavigationBar bar) {
		// This button is built from a size and label only; its look comes entirely from the
		// switching paints bound below.
		Button projectionButton = new Button(ICON_SIZE, new Message(STRINGS[37]));
		bindVisibility(projectionButton, Icons.loadIcon(ICON_DIR.resolve(STRINGS[18]), ICON_SIZE, bar), Icons.loadIcon(ICON_DIR.resolve(STRINGS[42]), ICON_SIZE, bar), () -> bar.getViewer().getProjection() == ProjectionType.PERSPECTIVE);
		projectionButton.setOnClick(event -> {
			final boolean render_dw_01b = DebugFlags.isDebugMode();
			DebugFlags localViewer = bar.getViewer();
			// With the debug flag off, a click flips the projection between perspective and
			// orthographic.
			if (localViewer.getProjection() == ProjectionType.PERSPECTIVE) {
				localViewer.setProjection(ProjectionType.ORTHOGRAPHIC);
				if (!render_dw_01b) return;
			}
			localViewer.setProjection(ProjectionType.PERSPECTIVE);
		});
		bar.addButton(projectionButton);
	}

	private static void addAutoloadButton(NavigationBar bar) {
		final boolean render_dw_01b = DebugFlags.isDebugMode();
		// When the autoload feature is off, nothing is added. When there is no colour scale or the
		// autoload layer is missing or inactive, a button with no click handler and the default
		// label is still added.
		if (!FeatureFlags.ImportAutoload.isEnabled()) return;
		Icon2 autoLoadIcon = Icons.loadIcon(ICON_DIR.resolve(STRINGS[19]), ICON_SIZE, bar);
		Button autoLoadButton = new Button(autoLoadIcon, autoLoadIcon, Color.DARK_GRAY, new Message(STRINGS[9]), EventType3.EVT_TYPE_MOUSE_PRESSED, EventType3.EVT_TYPE_MOUSE_RELEASED);
		ColorScale scheme = AppContext5.current().getColorScale();
		if (scheme != null) {
			Group2 autoLoadLayer = scheme.getCounter().find(FileCategory.AutoloadFiles);
			DebugFlags localViewer = bar.getViewer();
			if (autoLoadLayer != null && autoLoadLayer.isActive()) {
				autoLoadButton.setLabel(new Message(STRINGS[20]));
				Icon2 depressedIcon = Icons.loadIcon(ICON_DIR.resolve(STRINGS[44]), ICON_SIZE, bar);
				// For a walk view the button tracks and flips the layer's 3D drawing. The early
				// return stops the map check and the final addButton from running, so the button
				// is not added twice.
				if (localViewer instanceof WalkViewPanel) {
					bindVisibility(autoLoadButton, depressedIcon, autoLoadIcon, autoLoadLayer::isDrawnIn3D);
					autoLoadButton.setOnClick(event -> {
						autoLoadLayer.setProperty(ColorKind.DRAWN_IN_3D, !autoLoadLayer.isDrawnIn(localViewer), true);
					});
					if (!render_dw_01b) {
						bar.addButton(autoLoadButton);
						return;
					}
				}
				// For a map panel the button tracks and flips the layer's map drawing instead. For
				// any other viewer type the label changes, but no handler or paint binding is set.
				if (localViewer instanceof MapPanel) {
					bindVisibility(autoLoadButton, depressedIcon, autoLoadIcon, autoLoadLayer::isDrawnInMap);
					autoLoadButton.setOnClick(event -> {
						autoLoadLayer.setProperty(ColorKind.DRAWN_IN_MAP, !autoLoadLayer.isDrawnIn(localViewer), true);
					});
				}
			}
		}
		bar.addButton(autoLoadButton);
	}
	
	private static void addToggleButton(NavigationBar bar) {
		Icon2 toggleIconOff = Icons.loadIcon(ICON_DIR.resolve(STRINGS[5]), ICON_SIZE, bar);
		Icon2 toggleIconOn = Icons.loadIcon(ICON_DIR.resolve(STRINGS[17]), ICON_SIZE, bar);
		Button toggle  = new Button(toggleIconOff, toggleIconOn, Color.DARK_GRAY, new Message(STRINGS[27]), EventType3.EVT_TYPE_MOUSE_PRESSED, EventType3.EVT_TYPE_MOUSE_RELEASED);
		// Reads the current global visibility on each click and writes back its negation; the
		// second argument is passed as true.
		toggle.setOnClick(event -> AppContext4.getInstance().setForeignStationsVisible(!AppContext4.getInstance().areForeignStationsVisible(), true));
		bindVisibility(toggle, toggleIconOff, toggleIconOn, () -> AppContext4.getInstance().areForeignStationsVisible());
		bar.addButton(toggle);
	}
	
	private static void addDisplayToggleButton(NavigationBar bar) {
		Icon2 normalIcon = Icons.loadIcon(ICON_DIR.resolve(STRINGS[62]), ICON_SIZE, bar);
		Button displayToggle = new Button(normalIcon, normalIcon, Color.DARK_GRAY.brighter(), new Message(STRINGS[12]), EventType3.EVT_TYPE_MOUSE_PRESSED, EventType3.EVT_TYPE_MOUSE_RELEASED);
		displayToggle.setOnClick(event -> {
			DebugFlags viewer = bar.getViewer();
			viewer.setStationsVisible(!viewer.areStationsVisible(), true);
		});
		// The method reference takes its receiver when this line runs, so the paint follows the
		// viewer the bar had at build time. The click handler, by contrast, reads bar.getViewer()
		// on each click.
		bindVisibility(displayToggle, normalIcon, Icons.loadIcon(ICON_DIR.resolve(STRINGS[36]), ICON_SIZE, bar), bar.getViewer()::areStationsVisible);
		bar.addButton(displayToggle);
	}

	private static void addViewModeButton(NavigationBar ret) {
		AppContext4 ctx = AppContext4.getInstance();
		// Without an application context instance, an error is logged and no button is added.
		if (ctx == null) {
			Log.Log.error(STRINGS[45]);
			return;
		}
		Button toggle  = new Button(ICON_SIZE, new Message(STRINGS[60]));
		// The new state is the negation of what the viewer currently reports, and it is applied to
		// the VIEW3D view mode.
		toggle.setOnClick(event -> ctx.setPointCloudVisible(!ret.getViewer().isPointCloudVisible(), ViewMode.VIEW3D));
		Icon2 iconChecked = Icons.loadIcon(ICON_DIR.resolve(STRINGS[30]), ICON_SIZE, ret);
		bindVisibility(toggle, Icons.loadIcon(ICON_DIR.resolve(STRINGS[39]), ICON_SIZE, ret), iconChecked, ret.getViewer()::isPointCloudVisible);
		ret.addButton(toggle);
	}

	private static void add3DButtons(NavigationBar ret) {
		// Walk and fly switching exists only on a WalkViewPanel; any other viewer just gets an
		// error logged and no button.
		if (!(ret.getViewer() instanceof WalkViewPanel)) {
			Log.Log.error(STRINGS[3]);
			return;
		}
		WalkViewPanel viewer = (WalkViewPanel)ret.getViewer();

		Button toggle  = new Button(ICON_SIZE, new Message(STRINGS[59]));
		Icon2 iconChecked = Icons.loadIcon(ICON_DIR.resolve(STRINGS[40]), ICON_SIZE, ret);
		bindVisibility(toggle, Icons.loadIcon(ICON_DIR.resolve(STRINGS[52]), ICON_SIZE, ret), iconChecked, viewer::isWalking);
		toggle.setOnClick(event -> viewer.toggleMode());
		ret.addButton(toggle);
	}

	private static void addStationButton(NavigationBar ret) {
		// Same guard as add3DButtons: only a WalkViewPanel can snap to ground.
		if (!(ret.getViewer() instanceof WalkViewPanel)) {
			Log.Log.error(STRINGS[11]);
			return;
		}
		WalkViewPanel viewer = (WalkViewPanel)ret.getViewer();

		Icon2 icon = Icons.loadIcon(ICON_DIR.resolve(STRINGS[28]), ICON_SIZE, ret);
		Button toggle  = new Button(icon, icon, Color.DARK_GRAY.brighter(), new Message(STRINGS[49]), EventType3.EVT_TYPE_MOUSE_PRESSED, EventType3.EVT_TYPE_MOUSE_RELEASED);
		toggle.setOnClick((event) -> viewer.snapToGround());
		ret.addButton(toggle);
	}

	/**
	 * The pressed paint gets the two icons in swapped order, so the pressed look is always the
	 * opposite of the normal look for the same supplier value. Both paints read the supplier, not
	 * a stored state.
	 */
	private static void bindVisibility(@NotNull2 Button button, @NotNull2 Paint toggleIconOff, @NotNull2 Paint toggleIconOn,
			@NotNull2 BooleanSupplier visibility) {
		Icons.setNormalPaint(button, Icons.switchingPaint(toggleIconOff, toggleIconOn, visibility));
		Icons.setPressedPaint(button, Icons.switchingPaint(toggleIconOn, toggleIconOff, visibility));
	}
	
	private static void addMoveAroundButton(NavigationBar ret) {
		// The hidden sub-bar is added before its toggle button, and each click on the toggle flips
		// the sub-bar's visibility.
		NavigationBar modebar = createModeBar(ret, NavMode.MOVE_AROUND);
		ret.addElement(modebar);
		Icon2 hinbewegen = Icons.loadIcon(ICON_DIR.resolve(STRINGS[58]), ICON_SIZE, ret);
		Icon2 hinbewegenPressed = Icons.loadIcon(ICON_DIR.resolve(STRINGS[16]), ICON_SIZE, ret);
		ToggleButton move = new ToggleButton(hinbewegen, hinbewegen, hinbewegenPressed, Color.DARK_GRAY.brighter(), new Message(STRINGS[35]), EventType3.EVT_TYPE_MOUSE_PRESSED, EventType3.EVT_TYPE_MOUSE_RELEASED);
		move.setOnClick(event -> modebar.setVisible(!modebar.isVisible()));
		ret.addElement(move);
	}

	private static void addMoveLegacyButton(NavigationBar ret) {
		// Same pattern as addMoveAroundButton, but the sub-bar holds the four legacy move buttons
		// plus forward and backward.
		NavigationBar modebar = createModeBar(ret, NavMode.MOVE_LEGACY);
		ret.addElement(modebar);
		Icon2 hinbewegen = Icons.loadIcon(ICON_DIR.resolve(STRINGS[55]), ICON_SIZE, ret);
		Icon2 hinbewegenPressed = Icons.loadIcon(ICON_DIR.resolve(STRINGS[25]), ICON_SIZE, ret);
		ToggleButton move = new ToggleButton(hinbewegen, hinbewegen, hinbewegenPressed, Color.DARK_GRAY.brighter(), new Message(STRINGS[32]), EventType3.EVT_TYPE_MOUSE_PRESSED, EventType3.EVT_TYPE_MOUSE_RELEASED);
		move.setOnClick(event -> modebar.setVisible(!modebar.isVisible()));
		ret.addElement(move);
	}
}
