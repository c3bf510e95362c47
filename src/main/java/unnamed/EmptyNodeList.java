package unnamed;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The node list of a view that has no nodes.
 */
final class EmptyNodeList implements NodeList {
    final NodeListView owner;

    EmptyNodeList(NodeListView owner) {
        this.owner = owner;
    }

    @Override
    public Node item(int index) {
        return null;
    }

    @Override
    public int getLength() {
        return 0;
    }
}
