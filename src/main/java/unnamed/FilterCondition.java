package unnamed;

import java.util.function.Predicate;

/**
 * A test of a search filter on a tree row: the row's value of a key compared with the typed text
 * by an operator, as text or as a number.
 */
public class FilterCondition implements Predicate<NodeData> {
	private final String key;
	private final Operator operator;
	private final String text;
	private final ValueType valueType;

	public FilterCondition(String key, Operator operator, String text, ValueType valueType) {
		this.key = key;
		this.operator = operator != null ? operator : Operator.UNDEFINED;
		this.text = text != null ? text : "";
		this.valueType = valueType != null ? valueType : ValueType.TEXT;
	}

	/** The value type written in a filter option. */
	public static ValueType ofValue(String text) {
		return ValueType.fromName(text);
	}

	/** The operator written in a filter option. */
	public static Operator of(String text) {
		return Operator.fromName(text);
	}

	@Override
	public boolean test(NodeData data) {
		Object value = data != null ? data.getValue(this.key) : null;
		if (value == null) {
			return false;
		}
		if (this.valueType == ValueType.NUMBER) {
			try {
				boolean equal = Double.parseDouble(value.toString().trim()) == Double.parseDouble(this.text.trim());
				return this.operator == Operator.NOT ? !equal : equal;
			} catch (NumberFormatException e) {
				return false;
			}
		}
		String row = value.toString().toLowerCase();
		String typed = this.text.toLowerCase();
		switch (this.operator) {
		case EQUALS:
			return row.equals(typed);
		case IN:
			return typed.contains(row);
		case NOT:
			return !row.contains(typed);
		default:
			return row.contains(typed);
		}
	}
}
