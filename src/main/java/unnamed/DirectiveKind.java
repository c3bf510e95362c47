package unnamed;

import java.util.Locale;

/**
 * The directives of a script: an alias names a value, an import reads another script in place, a
 * version labels the script.
 */
public enum DirectiveKind {
    UNDEFINED,
    ALIAS,
    IMPORT,
    VERSION;

    public String getKeyword() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** @return the directive with the keyword (any case), or UNDEFINED */
    public static DirectiveKind fromName(String name) {
        for (DirectiveKind kind : values()) {
            if (kind != UNDEFINED && kind.getKeyword().equalsIgnoreCase(name)) {
                return kind;
            }
        }
        return UNDEFINED;
    }
}
