package unnamed;

/**
 * One test of a condition in a script: the left operand, the operator and the right operand.
 */
public class Condition {
    Operand left;
    Operand right;
    Operator operator;
    private final boolean negate;

    public Condition(Operator operator, boolean negate) {
        this.operator = operator;
        this.negate = negate;
    }

    /** @return a copy of the condition with the references of both operands read from the item */
    public static Condition resolve(Condition condition, Alignment2 item) {
        Condition resolved = new Condition(condition.operator, condition.negate);
        resolved.left = ScriptParser.evaluate(condition.left, item);
        resolved.right = ScriptParser.evaluate(condition.right, item);
        return resolved;
    }

    public void swap() {
        Operand operand = left;
        left = right;
        right = operand;
    }

    public boolean isComplete() {
        return left != null && right != null && operator != null && operator != Operator.UNDEFINED;
    }

    public String describeLeft() {
        return describe(left);
    }

    public String describeRight() {
        return describe(right);
    }

    private static String describe(Operand operand) {
        if (operand == null) {
            return "?";
        }
        return operand.getClass().getSimpleName() + " " + operand;
    }

    public void logResult(Boolean result, int line) {
        Log.logger.debug(String.format("%d: %s -> %s", line, this, result));
    }

    @Override
    public String toString() {
        return describeLeft() + (negate ? " not " : " ") + operator.getSymbol() + " " + describeRight();
    }
}
