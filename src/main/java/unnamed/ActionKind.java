package unnamed;

/**
 * The commands an item offers in its properties: show its name, localize it, remove it, go to its parent,
 * follow its link, its path name and type; NOP asks for no further action.
 */
public enum ActionKind implements Property {
    SHOWNAME,
    LOCALIZE,
    REMOVE,
    PARENT,
    PATH_NAME,
    PATH_TYPE,
    FOLLOW_LINK,
    NOP
}
