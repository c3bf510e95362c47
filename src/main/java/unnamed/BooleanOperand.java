package unnamed;

/**
 * A truth value in a script, kept as its text ("true" or "false").
 */
public class BooleanOperand extends Operand {
    private final String text;

    public BooleanOperand(String text) {
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
    }
}
