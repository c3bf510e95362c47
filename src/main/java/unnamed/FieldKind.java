package unnamed;

/**
 * The descriptive fields of an item or file: its name, comment, creator, dates and flags.
 */
public enum FieldKind implements Property {
    NAME,
    COMMENT,
    CREATOR,
    DATE_CREATED,
    VERSION_SOFT,
    EXPORT,
    LOCKED
}
