package unnamed;

import javax.swing.Icon;

/**
 * The source of a read-only tree table: it builds the table's tree, names the tab that shows the
 * table, and hands on the context whose data the table shows.
 */
public interface ModelSource {
	String getId();

	/** The table that shows the source's tree. */
	void setTable(ReadOnlyTreeTable table);

	AppContext5 getDataModel();

	/** A new tree of the source's current data; {@code reload} reads the data again first. */
	BoundingVolume createModel(boolean reload);

	String getDescription();

	Icon getIcon();

	String getTitle();
}
