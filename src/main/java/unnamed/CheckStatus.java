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

    public static String[] getLabels() {
        CheckStatus[] all = values();
        String[] labels = new String[all.length];
        for (int i = 0; i < all.length; i++) {
            labels[i] = all[i].name();
        }
        return labels;
    }
}
