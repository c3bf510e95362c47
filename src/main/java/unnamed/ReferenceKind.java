package unnamed;

import java.util.Locale;

/**
 * The references a script reads from the item a rule is checked against: its name, a property, a
 * property of the first ancestor whose other property has one of the given values (or only when the
 * item's own is unset), and its path.
 */
public enum ReferenceKind implements Definition {
    NAME(0),
    PROP(1),
    PROP_ANCESTOR(3),
    PROP_ANCESTOR_IF_UNSET(3),
    PATH(1);

    private final int arity;

    ReferenceKind(int arity) {
        this.arity = arity;
    }

    /** @return the reference called by the name (any case), or null */
    public static ReferenceKind fromName(String name) {
        for (ReferenceKind kind : values()) {
            if (kind.getCode().equalsIgnoreCase(name)) {
                return kind;
            }
        }
        return null;
    }

    @Override
    public String getCode() {
        return name().toLowerCase(Locale.ROOT);
    }

    @Override
    public int getArity() {
        return arity;
    }
}
