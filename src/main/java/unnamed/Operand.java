package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A value in a script: a word or quoted text, a truth value, a list or a call. Two operands are
 * equal when their texts are.
 */
public abstract class Operand {

    /** @return the operand as script text */
    public abstract String getText();

    public String getValue() {
        return getText();
    }

    public boolean isList() {
        return false;
    }

    /** @return the elements of a list; a single value is a list of itself */
    public List<Operand> getElements() {
        return Collections.singletonList(this);
    }

    public boolean isScalar() {
        return !isList();
    }

    /** @return whether the operand is plain text (a word or quoted text) */
    public boolean isText() {
        return false;
    }

    /** @return whether the operand is a path, a list separated by '/' */
    public boolean isPath() {
        return false;
    }

    public boolean isEmpty() {
        return getText().isEmpty();
    }

    /** @return the texts of the elements */
    public List<String> asStrings() {
        List<String> strings = new ArrayList<>();
        for (Operand element : getElements()) {
            strings.add(element.getText());
        }
        return strings;
    }

    /** @return the operand as a call, or null when it is none */
    public Call asCall() {
        return null;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Operand && getText().equals(((Operand) other).getText());
    }

    @Override
    public int hashCode() {
        return getText().hashCode();
    }

    @Override
    public String toString() {
        return getText();
    }
}
