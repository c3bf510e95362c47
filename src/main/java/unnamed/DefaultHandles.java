package unnamed;

/** The handles that the shapes offer when they add none of their own. */
public final class DefaultHandles {
	/** No handles of a shape's own: the view's own handles are used. */
	public static final FileImporter[] ALL = new FileImporter[0];

	private DefaultHandles() {
	}
}
