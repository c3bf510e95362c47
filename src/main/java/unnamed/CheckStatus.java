package unnamed;

/**
 * Status of a file check entry.
 */
public enum CheckStatus {
    EQUIPMENTCHECK_DUPLICATED,
    LINECHECK_STATE_DONE_WITH_TWO_EQUIPMENT,
    LINECHECK_STATE_MISSING,
    LINECHECK_STATION_NAME,
    LOCATORCHECK_NOT_FOUND;

    /** Display labels of the statuses; none are set unless a caller registers them. */
    private static String[] labels;

    public static String[] getLabels() {
        return labels;
    }
}
