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

	/** Whether the table can be exported, that is, has stations to show on its map; one that cannot shows its source page. */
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

	/** The project the table belongs to, else the current one. */
	default Project getProject() {
		return AppContext5.projectOf(this);
	}

	/** The name lists show: the title (the name without one), after the project's name when {@code qualified}. */
	default String getLabel(boolean qualified) {
		String title = getTitle();
		String label = title != null && !title.isEmpty() ? title : getName();
		Project project = qualified ? getProject() : null;
		return project != null ? project.getName() + " / " + label : label;
	}

	/** Takes the root table of the source's catalog into the current context, where the views show it; null without one. */
	static ExportableTable importFrom(TableSource source) {
		ExportableTable table = source == null ? null : source.getCatalog().getRoot();
		AppContext3 context = AppContext3.getInstance();
		if (table != null && context != null) {
			context.setTable(table);
		}
		return table;
	}

	/** Adds the branch of an autoloaded project to the tree: the root table of its catalog, under its name. */
	static void appendAutoload(Layout tree, Config2 config) {
		ExportableTable root = config.getCatalog().getRoot();
		if (root != null) {
			tree.addLayout(new PlanNode(config.getName(), root).asWrapper(false));
		}
	}

	/** Adds the branch of a project's point cloud to the tree, once its cloud is loaded. */
	static void appendPointCloud(Layout tree, Config2 config) {
		if (config.getEdgeLoop() != null) {
			appendAutoload(tree, config);
		}
	}

	/**
	 * Writes the table's stations to the file, a line each with its name and position, in the format (the values
	 * separated by ';' for CSV, by tabs otherwise); the report tells what went wrong.
	 */
	default boolean exportTo(ExportFormat format, Path file, ItemReport report) {
		String separator = format == ExportFormat.CSV ? ";" : "\t";
		List<String> lines = new java.util.ArrayList<>();
		List<Candidate2> candidates = getCandidates();
		if (candidates != null) {
			for (Candidate2 candidate : candidates) {
				geometry.Point3 p = candidate.getPosition();
				lines.add(candidate.getName() + separator + p.x + separator + p.y + separator + p.z);
			}
		}
		try {
			java.nio.file.Files.write(file, lines, java.nio.charset.StandardCharsets.UTF_8);
			return true;
		} catch (java.io.IOException e) {
			report.error(file + ": " + e.getMessage());
			return false;
		}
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
