package unnamed;

import java.util.List;

import javax.swing.JComponent;

/**
 * One entry of a settings form: a group, a field or an action, that builds its own Swing component.
 */
public interface ComponentNode {

    JComponent createComponent();

    /** @return the nesting level, -1 when it is not set */
    default int getLevel() {
        return -1;
    }

    /** @return the layout of this entry in its group, or null for the group's default */
    default LabelBuilder getLayout() {
        return null;
    }

    /** @return the key of the value this entry shows */
    default Property getType() {
        return null;
    }

    /** @return the target whose value this entry shows */
    default Alignment2 getAlignment() {
        return null;
    }

    /**
     * Appends a readable outline of this entry to the result, for diagnostics.
     *
     * @return true when something was appended
     */
    default boolean appendTree(List<String> result, int indent) {
        result.add(" ".repeat(Math.max(0, indent)) + getClass().getSimpleName() + " " + getType());
        return true;
    }
}
