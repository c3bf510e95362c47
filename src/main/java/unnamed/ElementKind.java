package unnamed;

import java.io.File;
import java.util.List;

import geometry.Transform;
import javafx.stage.FileChooser;

/**
 * A kind of file that the program reads: its name and label, the extensions it is known by, the
 * data it brings, and how it is applied to a file.
 */
public interface ElementKind extends ExtensionFilterProvider {
	String getLabel();

	Messages getKind();

	/** The extensions this kind is known by. */
	FileExtension[] getFilters();

	String getName();

	DataType getMode();

	boolean isRequired();

	/** Whether the kind stands alone; groups of kinds are no leaves. */
	default boolean isLeaf() {
		return true;
	}

	boolean accepts(FileFilter2 filter);

	/** Applies the kind to the file, noting what it found in {@code details}; false when it did nothing. */
	boolean apply(File file, ActionHandler handler, Details details, Transform transform);

	/** Adds this kind's extensions to {@code filters}. */
	@Override
	default void collectFilters(List<FormatOption> all, List<FileFilter2> filters) {
		filters.addAll(List.of(getFilters()));
	}

	/** Adds a chooser filter for this kind's extensions, and the extensions to {@code fileTypes}. */
	@Override
	default void collectExtensionFilters(List<FileChooser.ExtensionFilter> all, List<String> fileTypes) {
		FileExtension[] extensions = getFilters();
		if (extensions == null || extensions.length == 0) {
			return;
		}
		String[] patterns = new String[extensions.length];
		for (int i = 0; i < extensions.length; i++) {
			patterns[i] = "*." + extensions[i].getExtension();
			fileTypes.add(extensions[i].getExtension());
		}
		all.add(new FileChooser.ExtensionFilter(String.valueOf(getName()), patterns));
	}
}
