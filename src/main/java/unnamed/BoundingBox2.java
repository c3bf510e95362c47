package unnamed;

/**
 * The view whose place a toolbar's view follows when they are linked.
 */
public interface BoundingBox2 {
}
