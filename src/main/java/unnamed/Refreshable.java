package unnamed;

/**
 * A state of a timeline view (its filter or its selection) that is worked
 * out again when the view changes.
 */
public interface Refreshable {

	void refresh();
}
