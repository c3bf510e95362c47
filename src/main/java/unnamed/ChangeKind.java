package unnamed;

/** The kind of a model change that is fired to the model's listeners; {@link #globally} concerns the whole model. */
public enum ChangeKind {
    GROUP_ADDED,
    GROUP_MODIFIED,
    STRUCTURE_MODIFIED,
    globally
}
