package unnamed;

/**
 * The changes of a viewer that it can be made able to report.
 */
public enum ViewEvent {
    CHANGE_CAMERA_FIELD_OF_VIEW;

    private static String marker;

    public static void setMarker(String value) {
        marker = value;
    }
}
