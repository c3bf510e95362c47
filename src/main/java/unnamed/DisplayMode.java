package unnamed;

/**
 * How a menu entry with a state shows it: not at all, as a check icon, or as a toggle.
 */
public enum DisplayMode {
    NONE,
    ICON,
    TOGGLE
}
