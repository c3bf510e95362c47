package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * A list of operands in a script, written with a separator between its elements: ',' in an array or
 * a parenthesis, '/' in a path, a blank in a row of words.
 */
public class ArgumentList extends Operand {
    private final List<Operand> elements = new ArrayList<>();
    private char separator = ',';

    public ArgumentList() {
    }

    public ArgumentList(char separator, List<String> values) {
        this.separator = separator;
        if (values != null) {
            for (String value : values) {
                elements.add(new Literal<String>(value));
            }
        }
    }

    public ArgumentList(char separator, String[] values) {
        this(separator, Arrays.asList(values));
    }

    /** @return the operand itself when it is a list, else a list holding it */
    public static ArgumentList wrap(Operand operand) {
        if (operand instanceof ArgumentList) {
            return (ArgumentList) operand;
        }
        ArgumentList list = new ArgumentList();
        list.add(operand);
        return list;
    }

    public void add(Operand operand) {
        elements.add(operand);
    }

    public Operand get(int index) {
        return elements.get(index);
    }

    public void set(int index, Operand operand) {
        elements.set(index, operand);
    }

    public Operand remove(int index) {
        return elements.remove(index);
    }

    /** @return the last element, or null for an empty list */
    public Operand getLast() {
        return elements.isEmpty() ? null : elements.get(elements.size() - 1);
    }

    public int size() {
        return elements.size();
    }

    public char getSeparator() {
        return separator;
    }

    public void setSeparator(char separator) {
        this.separator = separator;
    }

    @Override
    public boolean isList() {
        return true;
    }

    /** @return whether the list is a path, its elements separated by '/' */
    @Override
    public boolean isPath() {
        return separator == '/';
    }

    @Override
    public boolean isEmpty() {
        return elements.isEmpty();
    }

    @Override
    public List<Operand> getElements() {
        return elements;
    }

    @Override
    public String getText() {
        return elements.stream().map(Operand::getText).collect(Collectors.joining(String.valueOf(separator)));
    }

    @Override
    public String toString() {
        return "[" + getText() + "]";
    }
}
