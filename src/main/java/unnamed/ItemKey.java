package unnamed;

/**
 * The flags and entries of a scene item shown in its properties: transparency, whether changes
 * propagate to its children, sharing and its assembly list.
 */
public enum ItemKey implements Property {
    TRANPARENCY,
    PROPAGATE,
    SHARE,
    LIST_ASSEMBLY
}
