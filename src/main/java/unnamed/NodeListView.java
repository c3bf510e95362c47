/*
 * Presents a DOM NodeList as a read-only, random-access java.util.List, reading through to the
 * NodeList on every get and size.
 */
package unnamed;

import java.util.AbstractList;
import java.util.RandomAccess;
import java.util.stream.Stream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class NodeListView extends AbstractList<Node> implements RandomAccess {

    private final NodeList nodes;

    NodeListView(NodeList nodes) {
        this.nodes = nodes;
    }

    NodeListView() {
        this.nodes = new EmptyNodeList(this);
    }

    @Override
    public Node get(int n) {
        return nodes.item(n);
    }

    @Override
    public int size() {
        return nodes.getLength();
    }

    public Stream<Element> elements() {
        // Keeps only element nodes, skipping text, comment and other node types, and casts them
        // for callers.
        return stream().filter(Element.class::isInstance)
                .map(Element.class::cast);
    }
}
