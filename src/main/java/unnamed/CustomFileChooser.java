/*
 * Extends the Swing file chooser so its open, save and custom dialogs run with ConfigStrings
 * switched off, show a configurable window icon, and build their UI under the system look and feel
 * while the rest of the application keeps its own. A shared static directory seeds each
 * no-argument instance. chooseFileFiltered preselects a folder and a file name, then passes to
 * showPathDialog, which installs the filters, shows the dialog and turns the approved file into a
 * Path, adding an extension when asked. A static initializer fills the strings table that supplies
 * a colour key and a fallback filter label.
 */
package unnamed;

import annotations.NotNull2;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;

import javafx.stage.FileChooser;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class CustomFileChooser extends JFileChooser implements FileSelectionProvider {

	/**
	 * Shared by every instance; null leaves setCurrentDirectory to pick its own default directory.
	 */
	private static File defaultDirectory = null;

	public static void setDefaultDirectory(File defaultDirectory) {
		CustomFileChooser.defaultDirectory = defaultDirectory;
	}

	public File getDefaultDirectory() {
		return defaultDirectory;
	}

	public CustomFileChooser(File file) {
		setCurrentDirectory(file);
		this.addComponentListener(new ResizeListener(this));
	}

	public CustomFileChooser() {
		this(CustomFileChooser.defaultDirectory);
	}

	/**
	 * Unlike the constructor, this skips a preset directory that no longer exists and leaves the
	 * current directory unchanged.
	 */
	public void applyDefaultDirectory() {
		if (defaultDirectory == null) return;

		if (defaultDirectory.exists()) {
			setCurrentDirectory(defaultDirectory);
		}
	}

	@Override
	protected JDialog createDialog(Component parent) throws HeadlessException {
		JDialog dialog = super.createDialog(parent);
		// Uses the application's default icon until setDialogIcon supplies another.
		dialog.setIconImage(dialogIcon != null ? dialogIcon : Toolkit.getDefaultToolkit().getImage(ResourceLocator2.getDefaultIconUrl()));
		// Kept so a later setDialogIcon call can update a window that already exists.
		this.dialog = dialog;
		return dialog;
	}

	@Override
	public int showOpenDialog(Component parent) {
		// Switched off only while the modal call runs and switched back on once the dialog closes.
		ConfigStrings.setActive(false);
		int result = super.showOpenDialog(parent);
		ConfigStrings.setActive(true);
		return result;
	}

	@Override
	public void approveSelection() {
		super.approveSelection();

		if (getSelectedFile() == null) return;
	}

	@Override
	public void setFileSelectionMode(int fileSelectionMode) {
		super.setFileSelectionMode(fileSelectionMode);

		// Only DIRECTORIES_ONLY adds a filter; other modes leave the filter list as it is.
		if (fileSelectionMode == JFileChooser.DIRECTORIES_ONLY) {
			addChoosableFileFilter(new DirectoryOnlyFileFilter());
		}
	}

	@Override
	public int showDialog(Component parent, String approveButtonText) {
		ConfigStrings.setActive(false);
		int result = super.showDialog(parent, approveButtonText);
		ConfigStrings.setActive(true);
		return result;
	}

	@Override
	public int showSaveDialog(Component parent) {
		ConfigStrings.setActive(false);
		int result = super.showSaveDialog(parent);
		ConfigStrings.setActive(true);
		return result;
	}

	public void setDialogIcon(String url) {
		Image img = Toolkit.getDefaultToolkit().getImage(ResourceLocator2.getBaseResource(url));
		dialogIcon = img;
		// With no dialog yet, the stored image is applied by the next createDialog.
		if (dialog != null) dialog.setIconImage(img);
	}

	@Override
	public void updateUI() {
		// Remembered so it can be restored once the UI delegates have been built under the system
		// look and feel.
		LookAndFeel laf = UIManager.getLookAndFeel();
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Throwable th) {
			// If the system look and feel cannot be installed, the UI is built under the current
			// one, with no recolouring and no restore.
			laf = null;
		}
		super.updateUI();
		if (laf != null) {
			// Read while the system look and feel is still installed, so the colour comes from its
			// defaults.
			this.setBackground(UIManager.getColor(strings[1]));
			this.setOpaque(true);
			try {
				UIManager.setLookAndFeel(laf);
			}
			catch (UnsupportedLookAndFeelException e) {
				Log.logger.debug(Log.stackTrace(e));
			}
		}
	}

	public File resolveSelection(FileExtension type, boolean forceType) {
		File file = getSelectedFile();
		return type.resolveAgainst(file, forceType);
	}

	public static Path chooseFile(String title, Path defaultFile, Component parent) {
		// Picks a directory, starting in defaultFile, with no filters and no extension handling.
		return chooseFileFiltered(title, defaultFile, null, parent, DIRECTORIES_ONLY, null, false);
	}

	public static Path chooseFileFiltered(final String title,
			Path defaultFile, String defaultFilename, final Component parent,
			int fileSelectionMode, final List<ExtensionFileFilter> filters, boolean applyExt) {
		final CustomFileChooser chosen = new CustomFileChooser();
		if (defaultFile != null) chosen.setCurrentDirectory(defaultFile.toFile());
		if (!CollectionUtils.isEmpty(defaultFilename)) {
			if (applyExt && !CollectionUtils.isEmpty(filters)) {
				// The last filter's first extension is appended exactly as stored; no separator is
				// added.
				String last = filters.get(filters.size() - 1).getExtensions()[0];
				defaultFilename += last;
			}
			chosen.setSelectedFile(new File(defaultFilename));
		}
		chosen.setDialogTitle(title);
		return chosen.showPathDialog(title, parent, fileSelectionMode, filters, applyExt);
	}

	public Path showPathDialog(final String title, final Component parent, int fileSelectionMode, final List<ExtensionFileFilter> filters,
			boolean applyExt) {
		setMultiSelectionEnabled(false);

		final int selectionMode = FileUtil.modeFlag();
		setFileSelectionMode(fileSelectionMode);

		// The accept-all filter is offered only when no filter list is given.
		setAcceptAllFileFilterUsed(filters == null);

		if (filters != null) {
			Iterator<ExtensionFileFilter> iterator = filters.iterator();
			// a non-zero flag applies the first filter without checking for one
			if (selectionMode != 0) {
				setFileFilter(iterator.next());
			}
			// Each call replaces the current filter, so the last one in the list stays selected.
			while (iterator.hasNext()) {
				setFileFilter(iterator.next());
			}
		}

		int result = showDialog(parent, title);
		// Cancel, close or error yields null instead of a path.
		if (result != JFileChooser.APPROVE_OPTION) return null;
		File file = getSelectedFile();

		ExtensionFileFilter extFilter;
		// The extension comes only from a selected extension filter when the mode flag is zero;
		// otherwise a catch-all filter stands in and extension handling is turned off.
		if (getFileFilter() instanceof ExtensionFileFilter && selectionMode == 0) {
			extFilter = (ExtensionFileFilter) getFileFilter();
		}
		else {
			extFilter = new ExtensionFileFilter(strings[0], FileExtension.ANY);
			applyExt = false;
		}

		Path path = file.toPath();

		// A name already matching one of the filter's extensions skips the rewrite and is returned
		// absolute.
		if (applyExt && !FileUtil.matchesAny(path, extFilter.getExtensions())) {
			return FileUtil.withExtension(path, extFilter.getExtensions()[0], true);
		}

		return path.toAbsolutePath();
	}

	/**
	 * Set by createDialog and null until the first dialog is built.
	 */
	private JDialog dialog;
	private Image dialogIcon;
	/**
	 * Index 0 labels the fallback filter; index 1 is a UIManager colour key.
	 */
	private static final String[] strings;

	static {
		String[] decoded = new String[2];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\t';
		int offset = -1;

		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
				case 0:
					key = 58;
					break;
				case 1:
					key = 4;
					break;
				case 2:
					key = 70;
					break;
				case 3:
					key = 17;
					break;
				case 4:
					key = 52;
					break;
				case 5:
					key = 42;
					break;
				default:
					key = 1;
					break;
				}
				// Each character is XORed with 18 combined with a key chosen by its position
				// modulo 7.
				chars[pos] = (char) (chars[pos] ^ (18 ^ key));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();

			if ((offset += chunkLength) < encodedLength) {
				// each further chunk is prefixed by its length
				chunkLength = encoded.charAt(offset);
				continue;
			}
			// Published only after the last chunk has been read.
			strings = decoded;
			CustomFileChooser.defaultDirectory = null;
			break;
		}
	}

	@Override
	@NotNull2
	public FileSelection selectFile(ChooserMode mode, File defaultPath, String defaultFilename, List<FileChooser.ExtensionFilter> filters, Message message) {
		// Always throws, so callers cannot make a selection through this interface method.
		throw new NotSupportedException();
	}

}
