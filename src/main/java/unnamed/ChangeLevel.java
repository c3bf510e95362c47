package unnamed;

/** How far a model change reaches; UNKNOWN until the one who fires it tells. */
public enum ChangeLevel {
    UNKNOWN
}
