package unnamed;

/**
 * A tree node that is listed, one line each, when a tree prints its nodes.
 */
public interface PrintableNode {
}
