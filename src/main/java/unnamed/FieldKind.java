package unnamed;

/**
 * The descriptive fields of an item or file: its name, comment (and whether it is shown), creator, dates and flags.
 */
public enum FieldKind implements Property {
    NAME,
    COMMENT,
    SHOWCOMMENT,
    CREATOR,
    DATE_CREATED,
    VERSION_SOFT,
    EXPORT,
    LOCKED
}
