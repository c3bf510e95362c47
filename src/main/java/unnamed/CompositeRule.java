package unnamed;

import java.util.function.Predicate;

/**
 * A filter rule for tree rows: a condition, joined by a connective to the
 * rules that follow it. The chain is read from left to right.
 */
public class CompositeRule {
	private final Predicate<? super NodeData> condition;
	private CompositeRule next;
	private Connective connective;

	public CompositeRule(Predicate<? super NodeData> condition) {
		this.condition = condition;
	}

	/** Joins the given rule after this one. */
	public void combine(CompositeRule rule, Connective connective) {
		this.next = rule;
		this.connective = connective;
	}

	public boolean matches(NodeData data) {
		boolean result = this.condition == null || this.condition.test(data);
		CompositeRule rule = this;
		while (rule.next != null) {
			Connective joint = rule.connective;
			rule = rule.next;
			boolean value = rule.condition == null || rule.condition.test(data);
			result = joint == Connective.L_AND ? result && value : result || value;
		}
		return result;
	}
}
