package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFrame;

/**
 * The commands the tool bars of the main window run: the 3D viewer panels and the one shown, the pin that keeps
 * the window on top, the compact layout, and the display options a panel switches (see {@link #Commands}).
 */
public class Commands {
	private static final List<ViewerPanel> viewers = new CopyOnWriteArrayList<>();
	private static ViewerPanel currentView;
	private static boolean pinned;
	private static boolean compactMode;

	/** The context of the main window's panels, which the actions of the tool bars work in; null without one. */
	public static PanelContext getActionContext() {
		AppContext2 application = AppContext2.getInstance();
		return application == null ? null : application.getProjectContext();
	}

	/** The application the commands work on: the main window's context. */
	public static AppContext2 getApplication() {
		return AppContext2.getInstance();
	}

	/** The 3D viewer panels of the main window, in the order they were made. */
	public static List<ViewerPanel> getViewers() {
		return viewers;
	}

	public static ViewerPanel getViewer(int index) {
		return viewers.get(index);
	}

	/** A viewer panel was made: it is listed, and shown first when none is yet. */
	public static void addViewer(ViewerPanel viewer) {
		if (viewer != null && !viewers.contains(viewer)) {
			viewers.add(viewer);
		}
	}

	public static void removeViewer(ViewerPanel viewer) {
		viewers.remove(viewer);
		if (currentView == viewer) {
			currentView = null;
		}
	}

	/** The viewer panel shown last, else the first one; null when there is none. */
	public static ViewerPanel getCurrentView() {
		if (currentView != null) {
			return currentView;
		}
		return viewers.isEmpty() ? null : viewers.get(0);
	}

	/** Shows the viewer panel in the main window; it is the current one from then on. */
	public static void showView(ViewerPanel view) {
		if (view == null) {
			return;
		}
		currentView = view;
		if (view.getDockParent() == null) {
			view.showDockable();
		}
	}

	public static boolean isPinned() {
		return pinned;
	}

	/** Keeps the main window on top of the others, or lets it go. */
	public static void togglePin() {
		pinned = !pinned;
		PanelContext context = getActionContext();
		JFrame frame = context == null ? null : context.getFrame();
		if (frame != null) {
			frame.setAlwaysOnTop(pinned);
		}
	}

	public static boolean isCompactMode() {
		return compactMode;
	}

	/** Lays the main window out compact (its side panels hidden) or in full. */
	public static void setCompactMode(boolean compact) {
		compactMode = compact;
		PanelContext context = getActionContext();
		if (context != null) {
			context.updateLayout();
		}
	}

	/** The folder of the project the main window has open; null without one. */
	public static File getFile() {
		AppContext2 application = AppContext2.getInstance();
		Path path = application == null ? null : application.getBasePath();
		return path == null ? null : path.toFile();
	}

	// ---- the display options a panel switches

	private final AppContext4 context;
	private final Runnable onChange;

	/**
	 * The commands of a display options panel: they switch the options of the context, then {@code onChange}
	 * brings the panel up to date.
	 */
	public Commands(AppContext4 context, Runnable onChange) {
		this.context = context;
		this.onChange = onChange;
	}

	public void radioOneClicked() {
		context.setRadioOneSelected(!context.isRadioOneSelected());
		onChange.run();
	}

	public void radioTwoClicked() {
		context.setToggle(!context.isRadioTwoSelected());
		onChange.run();
	}

	public void radioThreeClicked() {
		context.setRadioThreeSelected(!context.isRadioThreeSelected());
		onChange.run();
	}

	public void radioFourClicked() {
		context.setRadioFourSelected(!context.isRadioFourSelected());
		onChange.run();
	}

	/** Shows or hides the dimension display. */
	public void radioFiveClicked() {
		DimensionDisplay display = DimensionDisplay.getInstance();
		display.setVisible(!display.isVisible());
		onChange.run();
	}

	/** Makes the dimension display translate what is selected, or stop doing so. */
	public void radioSixClicked() {
		switchMode(TransformMode.TRANSLATE);
	}

	/** Makes the dimension display rotate what is selected, or stop doing so. */
	public void radioSevenClicked() {
		switchMode(TransformMode.ROTATE);
	}

	private void switchMode(TransformMode mode) {
		DimensionDisplay display = DimensionDisplay.getInstance();
		display.mode = display.mode == mode ? TransformMode.DEFAULT : mode;
		onChange.run();
	}
}
