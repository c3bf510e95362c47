package unnamed;

/** A view of a point of interest that a scan form is made from. */
public interface Viewer {
	/** The title of the view, which names the scan made from it. */
	String getTitle();

	/** Lets go of the view: with {@code save} its state is kept, with {@code dispose} its window closes. */
	void release(boolean save, boolean dispose);
}
