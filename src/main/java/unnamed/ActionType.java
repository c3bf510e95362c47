package unnamed;

import java.util.Locale;

/**
 * The actions the context menu of a scene object offers in each view: locate it, show it, hide it,
 * or show it alone; UNKNOWN stands for an action no view binds.
 */
public enum ActionType {
    LOCATE,
    SHOW,
    HIDE,
    ISOLATE,
    UNKNOWN;

    /** @return the title of the menu group of the action */
    public Message getLabel() {
        return new Message("action." + name().toLowerCase(Locale.ROOT));
    }

    /** @return the icon file of the menu group of the action */
    public String getIcon() {
        return name().toLowerCase(Locale.ROOT);
    }
}
