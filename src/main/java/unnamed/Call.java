package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A call in a script of an instruction or a reference, by its name, with the operands it is given.
 */
public class Call extends Operand implements Expression {
    private final Definition definition;
    private List<Operand> arguments = Collections.emptyList();

    public Call(Definition definition) {
        this.definition = definition;
    }

    /** @return the instruction or reference the script calls by this name, or null */
    public static Definition findDefinition(String name) {
        if (name == null) {
            return null;
        }
        String code = name.toLowerCase(Locale.ROOT);
        for (InstructionType type : InstructionType.values()) {
            if (type.getCode().equals(code)) {
                return type;
            }
        }
        return ReferenceKind.fromName(code);
    }

    public void setArguments(List<Operand> arguments) {
        this.arguments = new ArrayList<>(arguments);
    }

    @Override
    public Definition getType() {
        return definition;
    }

    @Override
    public List<Operand> getOperands() {
        return arguments;
    }

    /** @return the name called */
    @Override
    public String getText() {
        return definition.getCode();
    }

    @Override
    public List<Operand> getElements() {
        return arguments;
    }

    @Override
    public Call asCall() {
        return this;
    }

    @Override
    public String toString() {
        return definition.getCode() + arguments;
    }
}
