package unnamed;

import java.nio.file.Path;
import java.util.List;
import java.util.Observer;

/**
 * A table of the catalog tree: a node with child tables, the stations it holds, the configuration
 * and display settings of its view, and the folder and source file of its images; it can be
 * exported.
 */
public interface ExportableTable {
	String getName();

	String getTitle();

	/** The project the table belongs to. */
	ColorScale getIdentifier();

	List<?> getChildren();

	List<Candidate2> getCandidates();

	Config2 getConfig();

	DisplaySettings getDisplaySettings();

	/** Whether the table can be exported, that is, has a source file of its own. */
	boolean isExportable();

	boolean hasImage();

	/** The file name of the table's source, relative to its base folder; blank when it has none. */
	String getSource();

	Path getBaseDir();

	Path getDirectory();

	Path getRootDirectory();

	/** The file of a page image in the given state. */
	Path resolve(Path path, PageState state);

	/** The table that the touch screen shows in place of this one. */
	ExportableTable getTouchNode();

	void addObserver(PropertyKey3 key, Observer observer);

	void removeObserver(PropertyKey3 key, Observer observer);

	/** Takes the root table of the source's catalog into the current context, where the views show it; null without one. */
	static ExportableTable importFrom(TableSource source) {
		ExportableTable table = source == null ? null : source.getCatalog().getRoot();
		AppContext3 context = AppContext3.getInstance();
		if (table != null && context != null) {
			context.setTable(table);
		}
		return table;
	}

	/** How many stations the table lists. */
	default int getRowCount() {
		List<Candidate2> candidates = getCandidates();
		return candidates == null ? 0 : candidates.size();
	}

	/** The box around the centres of the table's stations; empty for a table without any. */
	default Bounds getBounds() {
		Bounds bounds = new Bounds();
		List<Candidate2> candidates = getCandidates();
		if (candidates != null) {
			for (Candidate2 candidate : candidates) {
				if (candidate.getCenter() != null) {
					bounds.include(candidate.getCenter());
				}
			}
		}
		return bounds;
	}
}
