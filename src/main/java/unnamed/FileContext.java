package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Imports the files of a folder, or of an import list, into a data session: each file goes to the file
 * kind that reads its extension. It counts what it imported, skipped and failed on, and leads to the
 * folder or list it read last.
 */
public class FileContext implements LocatorFinder, ActionHandler {

	private final AppContext3 host;
	private final AppContext2 context;
	private Path path;
	private Results results;
	private int importedCount;
	private int skippedCount;
	private int errorCount;

	public FileContext(AppContext3 host, AppContext2 context) {
		this.host = host;
		this.context = context;
	}

	/** The counts and the checks of the last import; null before the first one. */
	public Results getResults() {
		return results;
	}

	public EntryProvider getProvider() {
		return results;
	}

	/** The folder or list imported last, or null. */
	public Path getPath() {
		return path;
	}

	@Override
	public Path getTarget() {
		return path;
	}

	/** The name of the folder or list imported last; "" before the first import. */
	public String getName() {
		return path != null && path.getFileName() != null ? path.getFileName().toString() : "";
	}

	public int getImportedCount() {
		return importedCount;
	}

	public int getSkippedCount() {
		return skippedCount;
	}

	public int getErrorCount() {
		return errorCount;
	}

	/**
	 * Files the entry of an import list under the data type of the kind that reads it, in {@code byType};
	 * false when its file is missing or no kind reads it.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public boolean importEntry(ImportEntry entry, AppContext2 target, Map byType) {
		File file = entry.getPath().toFile();
		if (!file.isFile()) {
			return false;
		}
		DataType type = typeOf(file);
		if (type == null) {
			return false;
		}
		((List) byType.computeIfAbsent(type, t -> new ArrayList<>())).add(entry);
		return true;
	}

	/** Imports the files of the entries (of the data type) into the session; a null list imports nothing. */
	public void applyKind(DataType type, Session session, List<?> entries) {
		if (entries == null) {
			return;
		}
		startResults(null);
		for (Object entry : entries) {
			apply(type, ((ImportEntry) entry).getPath().toFile(), session);
		}
		results.update(importedCount, skippedCount, errorCount);
	}

	/**
	 * Imports the files of the folder (and, with {@code recursive}, of the folders in it) into the session,
	 * reporting the part done in percent as it goes. Files that no kind reads are skipped.
	 */
	public void scanDirectory(File folder, Session session, boolean recursive, Consumer<Float> progress) {
		startResults(folder.toPath());
		importedCount = 0;
		skippedCount = 0;
		errorCount = 0;
		List<File> files = new ArrayList<>();
		collect(folder, recursive, files);
		int done = 0;
		for (File file : files) {
			DataType type = typeOf(file);
			if (type == null) {
				skippedCount++;
			} else {
				apply(type, file, session);
			}
			done++;
			if (progress != null) {
				progress.accept(100f * done / files.size());
			}
		}
		results.update(importedCount, skippedCount, errorCount);
	}

	private void startResults(Path source) {
		if (source != null) {
			path = source;
		}
		if (results == null) {
			results = new Results();
		}
	}

	/** Applies the kind of the data type that reads the file; what it found is kept in the session's root layer. */
	private void apply(DataType type, File file, Session session) {
		ElementKind kind = type.resolve(new FileExtension(file));
		if (kind == null) {
			skippedCount++;
			return;
		}
		Details details = new Details();
		try {
			if (kind.apply(file, this, details, null)) {
				importedCount++;
				Layer root = session != null ? session.getRootLayer() : null;
				if (root != null) {
					root.getProperties().put(file.getPath(), details);
				}
			} else {
				skippedCount++;
			}
		} catch (RuntimeException e) {
			errorCount++;
			Log.Log.error(Log.describe(e, file.getPath()));
		}
	}

	/** The data type one of whose kinds reads the file, or null. */
	private static DataType typeOf(File file) {
		FileExtension extension = new FileExtension(file);
		for (DataType type : DataType.values()) {
			if (type.resolve(extension) != null) {
				return type;
			}
		}
		return null;
	}

	private static void collect(File folder, boolean recursive, List<File> files) {
		File[] list = folder.listFiles();
		if (list == null) {
			return;
		}
		for (File file : list) {
			if (file.isDirectory()) {
				if (recursive) {
					collect(file, true, files);
				}
			} else {
				files.add(file);
			}
		}
	}

	/** The counts of an import and the checks it noted, by category. */
	public static class Results implements EntryProvider {
		private int imported;
		private int skipped;
		private int errors;
		private final Map<CheckStatus, List<FileEntry2>> checks = new EnumMap<>(CheckStatus.class);

		/** Sets the counts of the import. */
		public void update(int imported, int skipped, int errors) {
			this.imported = imported;
			this.skipped = skipped;
			this.errors = errors;
		}

		public int getImported() {
			return imported;
		}

		public int getSkipped() {
			return skipped;
		}

		public int getErrors() {
			return errors;
		}

		/** Notes a check of the import under its category. */
		public void addCheck(FileEntry2 entry) {
			checks.computeIfAbsent(entry.getCategory(), c -> new ArrayList<>()).add(entry);
		}

		@Override
		public List<FileEntry2> getChecks(CheckStatus category) {
			return checks.getOrDefault(category, Collections.emptyList());
		}
	}
}
