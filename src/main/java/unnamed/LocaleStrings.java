package unnamed;

import annotations.Nullable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import javax.swing.RowFilter;
import javax.swing.table.TableRowSorter;

import org.jdesktop.swingx.JXTable;

/**
 * Represents the primary model for the import view.
 */
public class LocaleStrings {
	public static final int OPTION_ONE = 1;
	public static final int OPTION_TWO = 2;
	public static final int OPTION_THREE = 3;
	static ResourceLocator2 resourceLocator;

	List<FileEntry3> files = new CopyOnWriteArrayList<>();

	private ImportDialog progress;
	private final SubscriptionTableModel model = new SubscriptionTableModel(files);
	/**
	 * The view component for displaying the file group entries.
	 */
	public JXTable table = new JXTable(model);
	public ItemState currentState;
	public TableRowSorter<SubscriptionTableModel> sorter
			= new TableRowSorter<>(model);
	public static final String label;
	private final Map<FileEntry3, List<WeakReference<ItemReport>>> listeners
			= new HashMap<>();
	private AppContext2 context;
	private AppSettings directory;
	private static LocaleStrings instance;
	final RowFilter<SubscriptionTableModel, Object> rowFilter
			= new ModelRowFilter(this);

	private LocaleStrings() {
		table.addMouseListener(new RowClickLogger(this));
		table.setRowSorter(sorter);
		StatusCellRenderer statusRenderer = new StatusCellRenderer();
		table.getColumnModel().getColumn(TableColumn2.stateColumn.getIndex())
				 .setCellRenderer(statusRenderer);
		FileNameCellRenderer nameRenderer = new FileNameCellRenderer();
		table.getColumnModel().getColumn(TableColumn2.fileNameColumn.getIndex())
				 .setCellRenderer(nameRenderer);
		context = AppContext2.getInstance();
	}

	/**
	 * Displays the file in a dialog.
	 *
	 * @param entry the file entry
	 */

	public void openFile(FileEntry3 entry) {
		new RecordDialog(context.getWindow(), context.getProjectContext()
																								 .getSession(),
				context, entry, true).showAndGetResult();
	}

	/**
	 * Deletes the file from the filesystem.
	 *
	 * @param entry the file entry
	 */
	public void deleteFile(FileEntry3 entry) {
		try {
			Files.delete(Paths.get(entry.getPathText()));
		} catch (IOException e1) {
			if (Log.logger != null) {
				Log.logger.error(
						messages[15] + entry.getPathText() + "\n"
								+ e1.toString());
			}
		}
	}

	/**
	 * Reverts the file changes by obtaining the persisted changes.
	 *
	 * @param entry the file entry
	 */
	public void revertFile(FileEntry3 entry) {
		Settings3 settings = AppContext3.getApp().getRootGroup()
																	.getSettings();
		Settings3 fileSettings = entry.getSettings();
		if (fileSettings == null) {
			return;
		}
		Group2 group = fileSettings.getGroup();
		if (group == null) {
			return;
		}
		if (group.getDataStore() == null) {
			return;
		}
		if (group.getSubscriptions() == null) {
			return;
		}
		group.setBusy(true);
		RecordState2 fileState = entry.getState();
		Counter2 dataStore = group.getDataStore();
		FileCategory category = fileState == null ? FileCategory.Subscriptions
				: FileCategory.ValidationProcess;
		Group2 restored = Group2.create(dataStore.getGroup(category), entry.getPathText());
		entry.setMarked(false);
		try {
			Files.delete(entry.getPath());
		} catch (IOException e1) {
			if (Log.logger != null) {
				Log.logger.error(
						messages[14] + entry.getPathText() + "\n" + e1
								.toString());
			}
		}
		restored.setBusy(true);
		if (!restored.isLoaded()) {
			group.getDataStore().add(restored, settings, true);
		}
	}

	/**
	 * Returns a file at a view index.
	 * Convert the index to account for reordering by sorting.
	 *
	 * @param index index at the view
	 * @return data model file entry
	 */
	public FileEntry3 getFileAtView(int index) {
		int convertRowIndexToModel = sorter.convertRowIndexToModel(index);
		return files.get(convertRowIndexToModel);
	}

	/**
	 * Sets the model's file list and adds any files from the specified list.
	 *
	 * @param entries a list of files
	 */
	public void setFiles(List<FileEntry3> entries, AppSettings settings) {
		directory = settings;
		matcher = AppContext2.getFileWatcher().getValidationProcess();
		clearFiles();
		if (CollectionUtils.isEmpty(entries)) {
			progress = new ImportDialog(context,
					context.getProjectContext().getSession());
			return;
		}
		for (FileEntry3 fileEntry : entries) {
			addFile(fileEntry);
		}
		progress =
				new ImportDialog(context, context.getProjectContext().getSession());
	}

	ValidationActions matcher;

	/**
	 * Sets the model's files to the list that {@link #exportLog()} kept for the current project
	 * and returns the import dialog made for them.
	 *
	 * @param settings the settings whose project folder holds the list
	 * @return the import dialog
	 */
	public ImportDialog open(AppSettings settings) {
		ColorScale project = AppContext5.getInstance().getCurrentProject();
		Path path = settings.getDirectory(project, false).resolve(messages[31]);
		setFiles(loadFileList(path.toString()), settings);
		return progress;
	}

	/**
	 * Reports on the list of imported files
	 */
	public void reportStatus() {
		update(false);
		int count = 0;
		List<FileEntry3> list = new ArrayList<>();
		for (FileEntry3 entry : files) {
			if (!entry.isTracked()) {
				ValidationActions validation = matcher;
				if (entry.getState() != null) {
					if (entry.getState() == RecordState2.PENDING && validation != null
							&& validation.canValidate(entry)
							&& validation.isValidationMode()) {
						list.add(entry);
					}
				} else {
					count++;
				}
			}
		}
		StorageType watcher = AppContext2.getFileWatcher();
		if (count > 0) {
			ItemFactory factory1 = context.getReports();
			SelectablePanel panel = new SelectablePanel(factory1);
			panel.setTitle(messages[29]);
			panel.setText3(MessageFormat.format(messages[27], count));
			panel.setActionText(messages[9]);
			panel.addButtonListener(e -> showProgress());
			factory1.addPanel(panel);
		}

		if (list.size() > 0) {
			ItemFactory factory1 = context.getReports();
			SelectablePanel panel = new SelectablePanel(factory1);
			panel.setTitle(messages[6]);
			panel.setText3(MessageFormat.format(messages[23], list.size()));
			panel.setActionText(messages[30]);
			panel.addButtonListener(e -> {
				for (FileEntry3 fileEntry : list) {
					if (fileEntry.getState() == RecordState2.PENDING) {
						watcher.validate(fileEntry);
					}
					factory1.removePanel(panel);
				}
			});
			factory1.addPanel(panel);
		}
	}

	/**
	 * Triggers a refresh of the views.
	 *
	 * @param refreshAll true to perform a full refresh
	 */
	public void update(boolean refreshAll) {
		for (FileEntry3 entry : files) {
			Settings3 fileSettings = entry.getSettings();
			if (fileSettings != null) {
				if (ProjectValidation.readString(fileSettings) == null) {
					Group2 g = fileSettings.getGroup();
					if (g != null) {
						g.getProperties().put(messages[0],
								(Object) entry.getPath().toString());
					}
				}
			}
		}
		if (refreshAll) {
			applyAll();
		}
		synchronizeFiles();
		ImportDialog dialog = getProgress();
		if (dialog != null) {
			if (dialog.isVisible()) {
				dialog.runImport();
			}
		}
		countByStatus(false);
	}

	/**
	 * Applies the current file list and settings to the import process.
	 */
	public CompletableFuture<Boolean> applyAll() {
		List<CompletableFuture<Void>> list = new LinkedList<>();
		AtomicBoolean allOk = new AtomicBoolean(true);
		for (int i = getFileCount() - 1; i >= 0; i--) {
			FileEntry3 entry = getFile(i);
			if (sorter.convertRowIndexToView(i) > -1) {
				Log.logger.debug(messages[19]);
				CompletableFuture<Boolean> now = processFile(entry, entry
						.getItemState());
				list.add(now.thenAccept(b -> {
					if (!b) {
						allOk.set(false);
					}
				}));
			}
		}
		refreshModel();
		return CompletableFuture.allOf(list
				.toArray(new CompletableFuture[0]))
				.thenApply(ignored -> allOk.get());
	}

	/**
	 * Exports a log file.
	 */
	public void exportLog() {
		for (int i = getFileCount() - 1; i >= 0; i--) {
			FileEntry3 entry = getFile(i);
			if (entry.getItemState() == ItemState.DELETED) {
				removeFileAt(i);
			}
		}
		ColorScale project = AppContext5.getInstance().getCurrentProject();
		Path path = directory.getDirectory(project, false).resolve(messages[31]);
		boolean copyFiles = false;
		boolean ignoreDuplicates = false;
		String workDirectory = "";
		if (progress != null) {
			copyFiles = progress.isNameChecked();
			ignoreDuplicates = progress.isIgnoredChecked();
			workDirectory = progress.getPathText();
		}
		writeLogFile(path, workDirectory, ignoreDuplicates, copyFiles);
	}

	private void writeLogFile(Path path, String workDirectory,
			boolean ignoreDuplicates, boolean copyFiles) {
		try (FileWriter writer = new FileWriter(path.toFile())) {
			PrintWriter printWriter = new PrintWriter(writer);
			String separator = messages[8];
			printWriter.println(messages[7]);
			printWriter.println(
					messages[2] + separator + directory.getName());
			Calendar now = Calendar.getInstance();
			printWriter.println(messages[34] + separator + now.getTimeInMillis());
			printWriter.println(messages[35] + separator + workDirectory);
			printWriter
				.println(messages[38] + separator + ignoreDuplicates);
			printWriter
				.println(messages[20] + separator + copyFiles);
			printWriter.println(messages[40]);
			printWriter.println(messages[5]);
			for (int i = 0, n = getFileCount(); i < n; i++) {
				FileEntry3 entry = getFile(i);
				if (entry.getItemState() != ItemState.DELETED) {
					printWriter.println(entry.formatRecord(separator));
				}
			}
			printWriter.println(messages[3]);
		} catch (IOException e1) {
			Log.logger.error(messages[39] + Log.describe(e1));
		}
	}

	/**
	 * Constructs the singleton instance of the view model
	 *
	 * @return the instance of the view model
	 */
	private static final String[] guardFlags = new String[0];

	/** The guard flags the import view checks; present while the model is in use. */
	public static String[] getGuardFlags() {
		return guardFlags;
	}

	public static LocaleStrings getInstance() {
		if (instance == null) {
			synchronized (InstanceLock.class) {
				if (instance == null) {
					instance = new LocaleStrings();
				}
			}
		}
		return instance;
	}

	/**
	 * Hides a column by index.
	 *
	 * @param index the index of the column
	 */
	public void hideColumn(int index) {
		if (model == null) {
			return;
		}
		table.getColumnModel().getColumn(index).setPreferredWidth(0);
		table.getColumnModel().getColumn(index).setMinWidth(0);
		table.getColumnModel().getColumn(index).setMaxWidth(0);
	}

	/**
	 * Refreshes the model views.
	 */
	public void refreshModel() {
		if (model == null) {
			return;
		}
		model.refresh();
	}

	/**
	 * Performs the processing needed for files added or imported.
	 */

	public void addFile(FileEntry3 entry) {
		boolean exists = false;
		int rowIndexToUpdate = files.size();
		int rowIndex = rowIndexToUpdate;
		if (files.contains(entry)) {
			FileEntry3 find = findFile(entry.getPath());
			rowIndex = files.indexOf(find);
			files.remove(find);
			exists = true;
		}
		Log.logger.info(messages[1] + entry.getPathText());
		if (entry.isVisible()) {
			if (!files.contains(entry)) {
				files.add(entry);
				if (model != null) {
					if (!exists) {
						model.fireTableRowsInserted(rowIndexToUpdate,
								rowIndexToUpdate);
						return;
					}
					model.fireTableRowsUpdated(rowIndex, rowIndex);
				}
			}
		}

	}

	/**
	 * Performs a linear scan of the file list to find a file with a matching
	 * path.
	 *
	 * @param path the path to find
	 * @return the matching file or null if no match is found
	 */
	@Nullable
	public FileEntry3 findFile(Path path) {
		for (FileEntry3 fileEntry : files) {
			if (fileEntry.getPath().equals(path)) {
				return fileEntry;
			}
		}
		return null;
	}

	/**
	 * Performs a linear scan of the file list to find a file with a matching
	 * path.
	 *
	 * @param path the path to find
	 * @return the matching file or null if no match is found
	 */
	@Deprecated
	public FileEntry3 findFileByPath(String path) {
		return findFile(Paths.get(path).toAbsolutePath());
	}

	/**
	 * Returns the file at a given index.
	 *
	 * @param index the index of the file
	 * @return the matching file at the specified index
	 */
	public FileEntry3 getFile(int index) {
		return files.get(index);
	}

	/**
	 * Returns the number of files.
	 *
	 * @return the number of files
	 */
	public int getFileCount() {
		return files.size();
	}

	/**
	 * Removes all files from the table and model.
	 */
	public void clearFiles() {
		int n = files.size();
		files.clear();
		if (n > 0) {
			model.fireTableRowsDeleted(0, n - 1);
		}
	}

	/**
	 * Applies path and name filters to the table.
	 *
	 * @param pathText     a text query for the path
	 * @param nameText     a text query for the name
	 * @param selectedOnly true to use the name query as given
	 */
	public void applyFilter(String pathText, String nameText,
			boolean selectedOnly) {
		List<RowFilter<SubscriptionTableModel, Object>> list = new ArrayList<>(3);
		RowFilter<SubscriptionTableModel, Object> pathFilter = null;
		RowFilter<SubscriptionTableModel, Object> nameFilter = null;
		String selectedPattern = "";
		if (!pathText.equals(selectedPattern)) {
			Pattern pattern = Pattern.compile(
					messages[28] + pathText + messages[26]
							+ pathText + messages[17], Pattern.CASE_INSENSITIVE);
			pathFilter = RowFilter.regexFilter(
					pattern.toString(), TableColumn2.originColumn.getIndex());
		}
		if (!nameText.equals(selectedPattern)) {
			if (!selectedOnly) {
				nameText = messages[13] + nameText + messages[21];
			}
			nameFilter = RowFilter.regexFilter(nameText, TableColumn2.nameColumn.getIndex());
		}
		if (pathFilter != null) {
			list.add(pathFilter);
		}
		if (nameFilter != null) {
			list.add(nameFilter);
		}
		list.add(rowFilter);
		RowFilter<SubscriptionTableModel, Object> filter = RowFilter.andFilter(list);
		sorter.setRowFilter(filter);
	}

	public void updateVisibility() {
		for (int i = 0; i < files.size(); i++) {
			FileEntry3 entry = files.get(i);
			entry.setVisible(sorter.convertRowIndexToView(i) != -1);
		}
	}

	/**
	 * Sets the state of a listed file, shows it in its row and tells the file's listeners.
	 *
	 * @param entry the file entry
	 * @param state its new state
	 */
	public void setFileState(FileEntry3 entry, ItemState state) {
		entry.setItemState(state);
		int row = files.indexOf(entry);
		if (row >= 0 && model != null) {
			model.fireTableRowsUpdated(row, row);
		}
		notifyListeners(entry);
	}

	/**
	 * Removes the file at an index.
	 *
	 * @param index the index of the file to remove
	 */
	public void removeFileAt(int index) {
		if (index < files.size()) {
			files.remove(index);
			model.fireTableRowsDeleted(index, index);
		}
	}

	/**
	 * Removes a file from the list.
	 *
	 * @param entry the file entry
	 */
	public void removeFile(FileEntry3 entry) {
		if (files.contains(entry)) {
			removeFileAt(files.indexOf(entry));
		}
	}

	/**
	 * Returns the dialog responsible for progress and import options.
	 *
	 * @return the import dialog
	 */
	public ImportDialog getProgress() {
		return progress;
	}

	/**
	 * Sets the dialog responsible for progress and import options.
	 *
	 * @param progress the import dialog
	 */
	public void setProgress(ImportDialog progress) {
		this.progress = progress;
	}

	/**
	 * Enumerates the list and returns the counts per status type.
	 *
	 * @param updateActivation true to also update the marks of the files
	 * @return the counts indexed by state
	 */
	public int[] countByStatus(boolean updateActivation) {
		int[] valueStatsCounts = new int[ItemState.values().length];
		for (FileEntry3 entry : files) {
			if (!entry.isHidden()) {
				ItemState key = entry.getItemState();
				valueStatsCounts[key.getIndex()]++;
				if (updateActivation) {
					switch (key) {
						case NEW:
						case OUTDATED:
							entry.setMarked(true);
							break;
						case UNDEFINED:
						case UP_TO_DATE:
						case IGNORED:
						case DELETED:
						case ERROR:
							entry.setMarked(false);
							break;
						default:
							break;
					}
				}

			}
		}
		return valueStatsCounts;
	}

	/**
	 * Returns the list of files read from the given file path.
	 *
	 * @param filePath the file path
	 * @return the list of files, or null if the file does not exist
	 */
	public static List<FileEntry3> loadFileList(String filePath) {
		List<FileEntry3> files = new ArrayList<>();
		File file = new File(filePath);
		if (!file.exists()) {
			return null;
		}
		String separator = messages[24];
		String label = messages[10];
		String first = messages[18];
		String last = messages[11];
		String impk = messages[4];
		try (BufferedReader reader = new BufferedReader(
				new FileReader(filePath))) {
			String line = "";
			while (line != null) {
				String group = line.split(separator)[0];
				if (group.equals(first)) {
					while ((line = reader.readLine()) != null) {
						group = line.split(separator)[0];
						if (group.equals(last)) {
							break;
						}
						FileEntry3 entry = FileEntry3.parseLine(line);
						if (entry != null) {
							files.add(entry);
						}
					}
				} else if (group.equals(impk)) {
					while ((line = reader.readLine()) != null) {
						if (group.equals(label)) {
							break;
						}
						group = line.split(separator)[0];
					}
				} else {
					line = reader.readLine();
				}
			}
		} catch (Exception e1) {
			Log.logger.error(messages[12] + Log.describe(e1));
		}
		return files;
	}

	/**
	 * Returns a mapped list of listeners to the item.
	 *
	 * @param key the external item
	 * @return the list of listeners for the external item
	 */
	public List<WeakReference<ItemReport>> getListeners(FileEntry3 key) {
		return listeners.get(key);
	}

	/**
	 * Registers a listener for an external item.
	 *
	 * @param key      the external item
	 * @param listener the listener
	 */
	public void addListener(FileEntry3 key, ItemReport listener) {
		List<WeakReference<ItemReport>> list = listeners.get(key);
		if (list == null) {
			listeners.put(key, list = new ArrayList<>());
		}
		list.add(new WeakReference<>(listener));
	}

	/**
	 * Notifies all listeners for a given external item.
	 *
	 * @param key the external item
	 */
	public void notifyListeners(FileEntry3 key) {
		if (getListeners(key) == null) {
			return;
		}
		for (WeakReference<ItemReport> reference : getListeners(key)) {
			ItemReport listener = reference.get();
			if (listener != null) {
				AppContext2.getInstance().getController().showReport(listener, true);
			}
		}
	}

	public void logFiles() {
		System.out.println(messages[22]);
		for (FileEntry3 entry : files) {
			Log.logger.debug(entry.getPath() + messages[25] + entry.getState()
					+ messages[32]
					+ entry.getItemState() + messages[32] + entry.getRevision());
		}
	}

	/**
	 * Updates the entry of a scanned file by comparing it with the file on disk.
	 *
	 * @param path file path to obtain settings
	 * @return file entry objects if found from the path or else null
	 */
	FileEntry3 scanFile(Path path) {
		FileEntry3 current = null;
		if (path.toFile().exists()) {
			current = ProjectValidation.fromPath(path);
		}
		if (current == null) {
			FileEntry3 entry = findFile(path);
			if (entry != null) {
				entry.setItemState(ItemState.DELETED);
			}
			return entry;
		}
		FileEntry3 origin = findFile(path);
		if (origin == null) {
			current.setItemState(ItemState.NEW);
			current.setPresent(true);
			addFile(current);
			return current;
		}
		origin.setPresent(true);
		boolean isTracked = origin.isTracked();
		if (isTracked) {
			Date now = current.getDate();
			Date old = origin.getDate();
			boolean sameState = origin.getState() != current.getState();
			int nowCompare = now.compareTo(old);
			if (nowCompare == 0 && current.getState() != null && !sameState) {
				origin.setItemState(ItemState.UP_TO_DATE);
				return origin;
			}
			if (nowCompare > 0 || current.getState() != null && sameState) {
				origin.updateFrom(current);
				origin.setItemState(ItemState.OUTDATED);
				return origin;
			}
			origin.setItemState(ItemState.UP_TO_DATE);
			return origin;
		}
		origin.updateFrom(current);
		origin.setItemState(ItemState.NEW);
		return origin;
	}

	/**
	 * Scans the content root and updates the file model.
	 */
	void synchronizeFiles() {
		ContentType contentType = AppSettings.contentType;
		for (FileEntry3 file : files) {
			file.setPresent(false);
		}
		Path path = PathResolver.instance().getWorkDirectory();
		if (path != null) {
			if (path.toFile().exists()) {
				GlobLoggingFileFinder finder = new GlobLoggingFileFinder(
						messages[16] + contentType.getFilterPattern());
				try {
					Files.walkFileTree(path, finder);
				} catch (IOException e1) {
					Log.logger.debug(Log.describe(e1));
				}
				for (String string : finder.matches) {
					scanFile(Paths.get(string));
				}
			}
		}
		for (FileEntry3 file : files) {
			if (!file.isPresent()) {
				file.setItemState(ItemState.DELETED);
			}
		}
		if (getProgress() != null) {
			getProgress().updateStatus();
		}
	}

	/**
	 * Shows the progress dialog.
	 */
	public void showProgress() {
		ImportDialog dialog = getProgress();
		if (dialog != null) {
			if (!dialog.isVisible()) {
				dialog.showRelativeTo(context.getWindow());
			}
		}
	}

	/**
	 * Returns a filtered list meeting the filter conditions
	 *
	 * @param color        the project to match
	 * @param ignoreMerged true to skip tracked files
	 * @param shareMerged  true to keep only shared files
	 * @return the filtered list
	 */
	public List<FileEntry3> filterFiles(ColorScale color, boolean ignoreMerged,
			boolean shareMerged) {
		List<FileEntry3> list = new ArrayList<>();
		for (FileEntry3 entry : files) {
			if (entry.isIgnored()) {
				continue;
			}
			if (entry.getProject() != color) {
				continue;
			}
			if (shareMerged) {
				if (!entry.isShared()) {
					continue;
				}
			}
			if (ignoreMerged) {
				if (entry.isTracked()) {
					continue;
				}
			}
			list.add(entry);
		}
		return list;
	}

	/**
	 * Applies the chosen option to the selected file.
	 *
	 * @param entry        the selected file
	 * @param optionNumber the chosen option
	 * @return true if the option was handled
	 */
	public boolean handleAction(FileEntry3 entry, int optionNumber) {
		switch (optionNumber) {
			case OPTION_ONE:
			case OPTION_TWO:
				entry.setMarked(true);
				entry.setIgnored(false);
				entry.setItemState(entry.getItemState() == ItemState.IGNORED ? ItemState.NEW :
						ItemState.OUTDATED);
				processFile(entry, entry.getItemState());
				return true;
			case OPTION_THREE:
				entry.setIgnored(true);
				entry.setItemState(ItemState.IGNORED);
				entry.setMarked(false);
				processFile(entry, entry.getItemState());
				return true;
			default:
				break;
		}
		return false;
	}

	/**
	 * Performs an action based the item status.
	 *
	 * @param entry the file entry
	 * @param state the state
	 */
	public CompletableFuture<Boolean> processFile(FileEntry3 entry,
			ItemState state) {
		boolean archive = false;
		boolean create = false;
		boolean delete = false;
		ItemState key = entry.isIgnored() ? ItemState.IGNORED : state;
		switch (key) {
			case NEW:
			case OUTDATED:
				delete = true;
				archive = true;
				break;
			case IGNORED:
				delete = true;
				break;
			case DELETED:
				delete = true;
				create = true;
				break;
			default:
				break;
		}
		if (delete) {
			/* Deletes the items linked to the file */
			ProjectValidation.deleteItemGroup(entry, entry.getPathText(), true);
		}
		if (create) {
			removeFile(entry);
		}
		if (archive) {
			entry.refresh();
			if (entry.getSource() == null) {
				Log.logger.warn(messages[33] + entry.getPathText() + messages[37]);
				return CompletableFuture.completedFuture(false);
			}
			return ProjectValidation.validateAsync(
					ProjectValidation.fetchValidationState(entry), entry, context);
		}
		return CompletableFuture.completedFuture(false);
	}

	private static final String[] messages;
	private static String[] strings;

	static {
		String[] decoded = new String[41];
		int count = 0;
		String source = "";
		int sourceLength = "".length();
		char chunkLength = '\u0010';
		setStrings(new String[5]);
		int position = -1;
		int key = 85;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = source.substring(position, position + chunkLength)
					.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 117;
						break;
					case 1:
						mask = 92;
						break;
					case 2:
						mask = 9;
						break;
					case 3:
						mask = 103;
						break;
					case 4:
						mask = 60;
						break;
					case 5:
						mask = 21;
						break;
					default:
						mask = 15;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < sourceLength) {
				// each following chunk is preceded by its length
				chunkLength = source.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			// the second block is decoded with another key
			source = "";
			sourceLength = "".length();
			chunkLength = '0';
			position = -1;
			key = 113;
			lastPart = true;
		}
		messages = decoded;
		label = messages[36];
		resourceLocator = new ResourceLocator2();
	}

	public static void setStrings(String[] strings) {
		LocaleStrings.strings = strings;
	}

	public static String[] getStrings() {
		return strings;
	}

}
