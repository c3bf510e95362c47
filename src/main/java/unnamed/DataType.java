package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.stage.FileChooser;

/**
 * The kind of data a file kind brings: none, a group of files (models, documents), a point cloud,
 * or plain integer samples. Each constant keeps the file kinds that are registered for it, so that
 * a file can be resolved to the kind that reads it.
 */
public enum DataType {
	NONE, GROUP, CLOUD, INT;

	private final List<ElementKind> kinds = new CopyOnWriteArrayList<>();

	static {
		// the program's own formats; the plugins register theirs as they load
		for (ExportFormat format : ExportFormat.values()) {
			format.getSourceType().register(format);
		}
	}

	/** Registers a file kind; a kind is kept once. */
	public void register(ElementKind kind) {
		if (kind != null && !kinds.contains(kind)) {
			kinds.add(kind);
		}
	}

	/** The first registered kind that knows the file's extension, or null. */
	public ElementKind resolve(ContentType extension) {
		for (ElementKind kind : kinds) {
			FileExtension[] filters = kind.getFilters();
			if (filters == null) {
				continue;
			}
			for (FileExtension filter : filters) {
				if (filter.getExtension().equalsIgnoreCase(extension.getExtension())) {
					return kind;
				}
			}
		}
		return null;
	}

	/**
	 * The chooser filters of the registered kinds, hidden kinds only when asked for; with
	 * {@code combined}, a first filter holds the extensions of all of them.
	 */
	public List<FileChooser.ExtensionFilter> getFilters(boolean includeHidden, boolean combined) {
		List<FileChooser.ExtensionFilter> filters = new ArrayList<>();
		List<String> types = new ArrayList<>();
		for (ElementKind kind : kinds) {
			if (includeHidden || !kind.isHidden()) {
				kind.collectExtensionFilters(filters, types);
			}
		}
		if (combined && !types.isEmpty()) {
			filters.add(0, new FileChooser.ExtensionFilter("*", types.stream().map(type -> "*." + type).toList()));
		}
		return filters;
	}
}
