package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

/**
 * The program's file dialogs: the platform's file chooser (JavaFX), shown from the Swing thread,
 * which waits for the choice.
 */
public final class FileDialogs {

	/** Selects files in a JavaFX file chooser. */
	static final FileSelectionProvider PROVIDER = FileDialogs::selectInFxChooser;

	private static boolean fxStarted;

	private FileDialogs() {
	}

	private static FileSelection selectInFxChooser(ChooserMode mode, File folder, String name,
			List<ExtensionFilter> filters, Message title) {
		FutureTask<FileSelection> task = new FutureTask<>(() -> {
			FileChooser chooser = new FileChooser();
			if (title != null) {
				chooser.setTitle(title.toString());
			}
			if (folder != null && folder.isDirectory()) {
				chooser.setInitialDirectory(folder);
			}
			if (name != null && !name.isEmpty()) {
				chooser.setInitialFileName(name);
			}
			chooser.getExtensionFilters().addAll(filters);
			if (!filters.isEmpty()) {
				chooser.setSelectedExtensionFilter(filters.get(0));
			}
			List<File> files = new ArrayList<>();
			if (mode == ChooserMode.OPEN_MULTIPLE) {
				List<File> chosen = chooser.showOpenMultipleDialog(null);
				if (chosen != null) {
					files.addAll(chosen);
				}
			} else {
				File chosen = mode == ChooserMode.SAVE_ONE ? chooser.showSaveDialog(null) : chooser.showOpenDialog(null);
				if (chosen != null) {
					files.add(chosen);
				}
			}
			return new FileSelection(files, chooser.getSelectedExtensionFilter());
		});
		synchronized (FileDialogs.class) {
			if (!fxStarted) {
				new JFXPanel(); // starts the JavaFX toolkit
				Platform.setImplicitExit(false);
				fxStarted = true;
			}
		}
		Platform.runLater(task);
		try {
			return task.get();
		} catch (InterruptedException | ExecutionException e) {
			Log.logger.error(Log.stackTrace(e));
			return new FileSelection(new ArrayList<>(), null);
		}
	}

	/**
	 * Lets the user select files.
	 *
	 * @param mode     what is selected
	 * @param start    the folder (or file) shown first, may be null
	 * @param name     the file name proposed, may be empty
	 * @param filters  the file type filters offered, may be null
	 * @param selected the filter selected first, may be null
	 * @param title    the dialog's title, may be null
	 * @return the selection, without files when the dialog was cancelled
	 */
	public static FileSelection selectWithFilters(ChooserMode mode, File start, String name,
			List<ExtensionFilter> filters, ExtensionFilter selected, Message title) {
		List<ExtensionFilter> offered = new ArrayList<>();
		if (selected != null) {
			offered.add(selected);
		}
		if (filters != null) {
			for (ExtensionFilter f : filters) {
				if (f != selected) {
					offered.add(f);
				}
			}
		}
		File folder = start != null && start.isFile() ? start.getParentFile() : start;
		String fileName = (name == null || name.isEmpty()) && start != null && start.isFile() ? start.getName() : name;
		return PROVIDER.selectFile(mode, folder, fileName, offered, title);
	}

	public static FileSelection show(ChooserMode mode, File start, String name, List<ExtensionFilter> filters,
			ExtensionFilter selected, Message title) {
		return selectWithFilters(mode, start, name, filters, selected, title);
	}

	public static FileSelection showChooser(ChooserMode mode, File start, String name, List<ExtensionFilter> filters,
			ExtensionFilter selected, Message title) {
		return selectWithFilters(mode, start, name, filters, selected, title);
	}

	public static FileSelection choose(ChooserMode mode, File start, String title, List<ExtensionFilter> filters) {
		return selectWithFilters(mode, start, "", filters, null, new Message(title));
	}

	public static FileSelection chooseFiles(ChooserMode mode, File start, List<ExtensionFilter> filters) {
		return selectWithFilters(mode, start, "", filters, null, null);
	}

	public static FileSelection showSaveDialog(ChooserMode mode, File start, String name, List<ExtensionFilter> filters) {
		return selectWithFilters(mode, start, name, filters, null, null);
	}

	/** The first file selected, or null. */
	public static File select(ChooserMode mode, File start, Message title) {
		return selectWithFilters(mode, start, "", null, null, title).getFirstFile();
	}
}
