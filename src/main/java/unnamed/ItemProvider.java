package unnamed;

import java.util.List;

import javax.swing.JComponent;

/**
 * Builds the property panel of an element: its groups and entries, and a readable description of them.
 */
public interface ItemProvider {

    JComponent buildComponent(Element6 element);

    ComponentNode[] createChildren(Element6 element);

    String describe(Element6 element);

    CollapsibleGroup createMainGroup(Element6 element);

    List<ComponentNode> createMainChildren(Element6 element);

    ComponentNode createReadOnlyItem(Element6 element);
}
