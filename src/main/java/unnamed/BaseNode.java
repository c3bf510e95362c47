/*
 * Abstract tree node over Alignment2 values whose children are either ReferenceNode leaves or
 * ConditionNode branches. visitChildren walks the children in order, hands each reference to a
 * visitor and descends into at most one matching condition per chain, where a chain begins at an
 * IF and is also cut by any reference. A static string table is shared by all subclasses through
 * getStrings and setStrings, and when it is null every condition is treated as matching.
 */
package unnamed;

import java.util.Iterator;
import java.util.function.Consumer;

public abstract class BaseNode extends ContainerNode<Alignment2> {

    private static String[] strings;

    BaseNode() {
        this(null);
    }

    BaseNode(BaseNode parent) {
        super(parent);
    }


    /**
     * Returns true once all children are walked and false if the visitor is null or a nested
     * condition's walk returns false. Example: children IF(no match), ELSE(match), IF(match) visit
     * the ELSE's subtree, skip nothing else and also visit the second IF, because that IF resets
     * the chain.
     */
    public boolean visitChildren(Consumer<TreeNode<Alignment2>> visitor, Alignment2 target) {
        String[] strings = getStrings();
        if (visitor == null) return false;
        boolean accepted = false;
        Iterator<TreeNode<Alignment2>> iterator = getChildList().iterator();
        boolean checkNext = strings != null;
        while (true) {
            if (checkNext && !iterator.hasNext()) {
                return true;
            }
            checkNext = true;
            TreeNode<Alignment2> child = iterator.next();
            if (child instanceof ReferenceNode) {
                visitor.accept(child);
                // A reference ends the current chain, so the next condition may be taken even if
                // it is not an IF.
                accepted = false;
            } else if (child instanceof ConditionNode) {
                ConditionNode condition = (ConditionNode) child;
                // an IF starts a new chain; only the first matching condition of a chain is visited
                if (condition.kind == ConditionKind.IF) {
                    accepted = false;
                }
                if (!accepted && (condition.matches(target) || strings == null)) {
                    accepted = true;
                    if (!condition.visitChildren(visitor, target)) {
                        return false;
                    }
                }
            }
        }
    }


    /**
     * ConditionNode tests its predicate here, while ReferenceNode always answers false.
     */
    protected abstract boolean matches(Alignment2 target);

    public static void setStrings(String[] val) {
        BaseNode.strings = val;
    }

    public static String[] getStrings() {
        return strings;
    }

    static {
        // Fills the shared table with a five-slot array only if nothing set it first.
        if (getStrings() == null) {
            setStrings(new String[5]);
        }
    }
}
