package unnamed;

import java.util.Locale;

/**
 * The kind of a condition in a script: an IF starts a chain, ELSE_IF and ELSE continue it.
 */
public enum ConditionKind {
    IF,
    ELSE_IF,
    ELSE,
    UNKNOWN,
    /** joins the test that follows to the condition's with "or" */
    OR,
    /** joins the test that follows to the condition's with "and" */
    AND;

    /** @return the kind with the given name, or UNKNOWN */
    public static ConditionKind fromName(String name) {
        return parse(name);
    }

    /**
     * @return the kind with the given name (any case, blanks or underscores between words), or UNKNOWN
     */
    public static ConditionKind parse(String type) {
        if (type == null) {
            return UNKNOWN;
        }
        String name = type.trim().toUpperCase(Locale.ROOT).replaceAll("[\\s_]+", "");
        for (ConditionKind kind : values()) {
            if (kind.name().replace("_", "").equals(name)) {
                return kind;
            }
        }
        return UNKNOWN;
    }
}
