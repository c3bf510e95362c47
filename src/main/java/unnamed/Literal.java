package unnamed;

/**
 * A single value in a script, a word or quoted text.
 *
 * @param <T> the type of the value
 */
public class Literal<T> extends Operand {
    private Object value;

    public Literal(T value) {
        this.value = value;
    }

    @Override
    public String getText() {
        return value == null ? "" : value.toString();
    }

    public void setText(String text) {
        this.value = text;
    }

    @Override
    public boolean isText() {
        return true;
    }
}
