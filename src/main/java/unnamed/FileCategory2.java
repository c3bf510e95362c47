package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** A format of document files: it loads a document's file into a model group. */
public interface FileCategory2 {
	/** No known format: loads nothing. */
	FileCategory2 UNKNOWN = new FileCategory2() {
		@Override
		public Group2 load(Document2 document) {
			return null;
		}

		@Override
		public boolean isTransient() {
			return true;
		}

		@Override
		public DataType getSourceType() {
			return DataType.NONE;
		}

		@Override
		public String getName() {
			return toString();
		}

		@Override
		public String toString() {
			return "UNKNOWN";
		}
	};

	/** The program's own model format. */
	FileCategory2 DEFAULT = ExportFormat.MSZ;

	/** Loads the document's file; null when nothing could be read. */
	Group2 load(Document2 document);

	/** Whether a document of this format is not kept with the project. */
	boolean isTransient();

	DataType getSourceType();

	/** The format's name, as it is logged. */
	String getName();

	/** The formats whose extensions the file has, the program's own and those registered; a list that may be added to. */
	static List<FileCategory2> detect(Path path) {
		List<FileCategory2> list = new ArrayList<>();
		File file = path.toFile();
		for (ExportFormat format : ExportFormat.values()) {
			if (format.matchesFile(file))
				list.add(format);
		}
		// a format a plugin registered, such as a CAD format
		ElementKind registered = DataType.GROUP.resolve(new FileExtension(file));
		if (registered instanceof FileCategory2 && !list.contains(registered))
			list.add((FileCategory2) registered);
		return list;
	}
}
