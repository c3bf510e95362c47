package unnamed;

/**
 * Something a tool can take as a parameter: a node of the scene or a picked point.
 */
public interface Item {
}
