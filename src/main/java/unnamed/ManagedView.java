package unnamed;

/** A view registered with an application context, which draws it anew when what it shows changes. */
public interface ManagedView {
	/** Draws the view anew. */
	void refresh();
}
