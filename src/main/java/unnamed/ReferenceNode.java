/*
 * Leaf node in a BaseNode tree that holds an Expression. matches always answers false, so
 * BaseNode.visitChildren hands these nodes straight to the visitor instead of descending into
 * them, and addChild throws to keep them leaves. create builds one only when both parent and
 * expression are given, while createEmpty makes a detached node with neither. toString and the
 * addChild error message use a private two-entry string table built in the static initializer.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.util.List;

public class ReferenceNode extends BaseNode {


    /**
     * The expression may be null; only createEmpty passes null for both arguments.
     */
    protected ReferenceNode(BaseNode parent, @Nullable Expression reference) {
        super(parent);
        this.expression = reference;
    }


    @NotNull
    public InstructionType getType() {
        // The expression's type is cast to InstructionType.
        return (InstructionType) expression.getType();
    }

    @Nullable
    public Expression getReference() {
        return expression;
    }

    @Nullable
    public List<Operand> getOperands() {
        // Gives null instead of an empty list when no expression is held.
        if (expression == null) {
            return null;
        }
        return expression.getOperands();
    }

    @Override
    protected boolean matches(Alignment2 target) {

        return false;
    }


    public static BaseNode create(@NotNull BaseNode parent, @Nullable Expression reference) {
        // Either argument being null yields null rather than a node.
        if (parent == null || reference == null) {
            return null;
        }
        return new ReferenceNode(parent, reference);
    }

    @Override
    public String toString() {
        // Formats with this class's own table, which is separate from the BaseNode table returned
        // by getStrings.
        return String.format(strings[0], expression, getType().getCode());
    }

    @Override
    public Alignment2 resolveValue(TreeNode<Alignment2> treeNode) {
        Alignment2 alignment = treeNode.getValue();
        return alignment.resolve();

    }

    @Override
    protected ReferenceNode copyOf(Alignment2 alignment) {
        // A null value gives null; otherwise the result is a new empty node from createHandle.
        if (alignment == null) return null;
        ReferenceNode node = createHandle();
        node.matches(alignment);
        return node;
    }

    @Override
    public ReferenceNode createHandle() {
        return createEmpty();
    }


    public static ReferenceNode createEmpty() {
        return new ReferenceNode(null, null);
    }

    @Override
    public AddResult addChild(@NotNull TreeNode<Alignment2> childNode, int index) {
        // Any attempt to add a child fails, so every ReferenceNode stays a leaf.
        throw new UnsupportedOperationException(strings[1]);
    }

    @Nullable
    private Expression expression;

    // Decodes the string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int key = "".length();
        int next = 17;

        int index = -1;

        for (; ;) {

            index++;

            char[] dataChars = data.substring(index, index + next).toCharArray();

            int updateKey = 125;

            int pos = 0;
            do {
                int charKey;
                switch (pos % 7) {
                    case 0:
                        charKey = 89;
                        break;
                    case 1:
                        charKey = 1;
                        break;
                    case 2:
                        charKey = 127;
                        break;
                    case 3:
                        charKey = 116;
                        break;
                    case 4:
                        charKey = 53;
                        break;
                    case 5:
                        charKey = 92;
                        break;
                    default:
                        charKey = 51;
                        break;
                }
                // Each character is XORed with 125 XOR a key picked by its position modulo 7.
                dataChars[pos] = (char) (dataChars[pos] ^ (updateKey ^ charKey));
                pos++;
            } while (pos < dataChars.length);

            String str = new String(dataChars).intern();

            decoded[count++] = str;

            // Skips past the segment, then the loop ends once index reaches key or reads the next
            // length.
            index += next;

            if (index >= key) {

                break;

            }

            next = data.charAt(index);

        }

        strings = decoded;

    }

    /**
     * Set once by the static initializer; slot 0 is used by toString and slot 1 by addChild.
     */
    private static final String[] strings;

}
