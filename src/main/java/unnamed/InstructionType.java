package unnamed;

import java.util.Locale;

/**
 * The instructions a project script gives: mark the group as an assembly, or add a meta import
 * (a key and a value) to the group's properties.
 */
public enum InstructionType implements Definition {
    ASSEMBLY(0),
    ADD_META_IMPORT(2);

    private final int arity;

    InstructionType(int arity) {
        this.arity = arity;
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
