/*
 * Tree branch guarded by a predicate over Alignment2 and a ConditionKind such as IF.
 * BaseNode.visitChildren calls matches to decide whether to enter this node's children, and a null
 * predicate counts as always matching. collectPredicates gathers the guards on the path to the
 * root, and toString prints kind, child count and predicate through the FORMAT string built in the
 * static initializer.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class ConditionNode extends BaseNode {

    public static final Predicate<?> ALWAYS_TRUE = p -> true;

    @Nullable
    protected Predicate<Alignment2> predicate;

    @NotNull
    protected ConditionKind kind;
    {
        predicate = target -> true;
        kind = ConditionKind.UNKNOWN;
    }

    @Nullable
    protected Predicate<Alignment2> getPredicate() {
        return predicate;
    }

    protected void setPredicate(@Nullable Predicate<Alignment2> criteria) {
        this.predicate = criteria;
    }

    /**
     * Wraps the predicate's result as a BooleanOperand holding "true" or "false".
     */
    Operand evaluate(@NotNull final Alignment2 target) {
        boolean match = getPredicate().test(target);
        return new BooleanOperand(Boolean.toString(match));
    }

    /**
     * A parentless IF with a null predicate, which therefore matches every target.
     */
    public ConditionNode() {
        this(null, null, ConditionKind.IF);
    }

    public ConditionNode(@Nullable BaseNode parent, @Nullable Predicate<Alignment2> predicate, @Nullable String type) {
        // The kind string is turned into a ConditionKind by ConditionKind.parse.
        this(parent, predicate, ConditionKind.parse(type));
    }

    public ConditionNode(@Nullable BaseNode parent, @Nullable Predicate<Alignment2> predicate, @NotNull ConditionKind kind) {
        super(parent);
        this.predicate = predicate;
        this.kind = kind;
    }

    @Override
    public boolean matches(Alignment2 target) {

        if (predicate == null)
            return true;
        return predicate.test(target);
    }


    /**
     * The list starts with this node's predicate and moves outward through each ConditionNode
     * ancestor, skipping other node types and keeping null predicates as null entries.
     */
    List<Predicate<Alignment2>> collectPredicates() {
        List<Predicate<Alignment2>> predicates = new ArrayList<>();
        TreeNode<?> next = this;
        while (next != null) {
            if (next instanceof ConditionNode) predicates.add(((ConditionNode) next).predicate);
            next = next.getParent();
        }
        return predicates;
    }

    @Override
    public Alignment2 resolveValue(TreeNode<Alignment2> treeNode) {
        Alignment2 alignment = treeNode.getValue();
        // Delegates to the value's own resolve.
        return alignment.resolve();

    }

    @Override
    public String toString() {
        return String.format(FORMAT, kind.name(), childCount(), predicate);
    }

    @Override
    protected ConditionNode copyOf(Alignment2 alignment) {
        // A null value gives null; otherwise the result is a fresh default node from createHandle.
        if (alignment == null) return null;
        ConditionNode node = createHandle();
        node.matches(alignment);
        return node;
    }

    @Override
    public ConditionNode createHandle() {
        return createDefault();
    }

    public static ConditionNode createDefault() {
        return new ConditionNode();
    }

    /**
     * Three placeholders are filled by toString: kind name, child count and predicate.
     */
    private static final String FORMAT;

    // Decodes the format string
    static {
        char[] dataChars = "".toCharArray();
        int key = dataChars.length;
        int updateKey = 56;
        int pos = 0;
        do {
            int charKey;
            switch (pos % 7) {
                case 0:
                    charKey = 102;
                    break;
                case 1:
                    charKey = 76;
                    break;
                case 2:
                    charKey = 14;
                    break;
                case 3:
                    charKey = 40;
                    break;
                case 4:
                    charKey = 53;
                    break;
                case 5:
                    charKey = 54;
                    break;
                default:
                    charKey = 9;
                    break;
            }
            dataChars[pos] = (char) (dataChars[pos] ^ (updateKey ^ charKey));
            pos++;
        } while (pos < key);
        FORMAT = new String(dataChars).intern();
    }

}
