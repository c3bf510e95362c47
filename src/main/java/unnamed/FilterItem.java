package unnamed;

/**
 * The kinds of scan data a view can filter in or out.
 */
public enum FilterItem {
    SCAN,
    UHD,
    SCANUHD
}
