package unnamed;

/**
 * A model of pages that a tree table shows: it builds the tree of its pages.
 */
public interface PageModel {
	/** The current tree of the pages. */
	BoundingVolume getGroup();
}
