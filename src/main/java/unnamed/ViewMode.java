package unnamed;

/**
 * The kind of view a scene is shown in: the point-of-view window, the top view, the free 3-D view, the group browser,
 * or all views at once.
 */
public enum ViewMode {
    POV,
    TOP_VIEW,
    VIEW3D,
    GROUP_BROWSER,
    ALL,
    ESON
}
