package unnamed;

import java.awt.Component;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Where a context menu of the scene was opened and what it may offer: the view it was opened in,
 * and whether the user can be asked.
 */
final class SelectionUtil {

    private SelectionUtil() {
    }

    /** @return whether actions of unknown type are left out of the menus, as outside the developer mode */
    static boolean isUnknownAllowed() {
        return !DevMode.isEnabled();
    }

    /** @return the kind of the view the component is part of; the group browser for a component outside the views */
    static ViewMode viewOf(Component component) {
        DebugFlags view = component instanceof DebugFlags ? (DebugFlags) component
                : (DebugFlags) SwingUtilities.getAncestorOfClass(DebugFlags.class, component);
        return view == null ? ViewMode.GROUP_BROWSER : view.getViewMode();
    }

    /** @return the kind of the view the state names; all views when it names none */
    static ViewMode viewOfState(Object state) {
        return state instanceof ViewMode ? (ViewMode) state : ViewMode.ALL;
    }

    /**
     * Adds the entries that locate the object from outside the views: opened in the group browser, the
     * locate group offers to open the object's frame.
     */
    static void addLocateItems(List<MenuItem> entries, SceneObject element, Component component) {
        if (viewOf(component) == ViewMode.GROUP_BROWSER) {
            ProjectionRenderer.addFrameAction(element, true, entries);
        }
    }

    /** @return whether the user can be asked: the program runs with a display */
    static boolean isInteractive() {
        return AppSettings.getInstance().isInteractive();
    }
}
