package unnamed;

/**
 * The values of the graph settings: how the 3-D view updates and walks its point clouds, the level
 * range and point limit, the drawing tuning values, the histogram, debugging switches and the
 * performance figures.
 */
public enum SettingId implements Property {
    METHOD,
    WALK_METHOD,
    OLD_SORT,
    RANGE_START,
    RANGE_END,
    OVERLAP,
    INFLATE,
    GO_BEHIND,
    BY_TAN,
    MAX_POINTS,
    HISTO_POINTS,
    HISTO_SPIKES,
    HISTO,
    FREEZE_UPDATE,
    SHOW_FRUSTUM,
    SHOW_BB,
    COLORIZE_NODES,
    PERF;

    /** @return the setting the key stands for, or null */
    public static SettingId from(Property key) {
        return key == null ? null : key.as(SettingId.class);
    }
}
