/*
 * Swing panel for picking a file-system location: under an application folder, under a project
 * folder, or a custom path typed or browsed by the user. The radio buttons, the text field and the
 * browse button all lead to updatePath. It rebuilds a root and a relative part, checks them with
 * validateField, stores currentPath and notifies the registered StateListeners. Text edits also
 * pass through registered PathTransform filters, which can rewrite the field through setPath. A
 * static guard array, null unless setPathFromString installs one, changes several branches for
 * every instance. Display text, layout constraints and icon names come from the strings table that
 * the static initializer fills.
 */
package unnamed;

import annotations.NotNull2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

public class PathChooserPanel extends JPanel {
	private static final long serialVersionUID = 1;
	public static final int refreshDelayMs = 2000;
	/**
	 * Read only by the constructor to decide whether the radio-button row is shown, so changing it
	 * later has no effect on the panel.
	 */
	private boolean detailsVisible = false;
	private Component owner = null;

	// Attributes
	private JPanel borderPanel;
	/**
	 * Stays false until the constructor has built every component, so updatePath calls made during
	 * construction return early instead of touching buttons that do not exist yet.
	 */
	private boolean initialized = false;
	/**
	 * Re-entrancy flag for updatePath: setting the field text inside an update fires the text
	 * listener, and the nested call sees this flag and returns.
	 */
	private boolean updating = false;
	private JPanel groupPanel;
	private JPanel radioPanel;
	private File appDir = null;
	private File projectDir = null;
	private JRadioButton applicationButton;
	private JRadioButton projectButton;

	JRadioButton customButton;
	private JTextField pathField;
	private JButton browseButton;
	private final ButtonGroup buttonGroup = new ButtonGroup();

	private String rootPath;
	private JPanel pathPanel;
	private JLabel statusIcon;
	private boolean checkExists;
	private boolean checkWritable;
	/**
	 * Icon resource names, assigned from the strings table at the end of the static initializer;
	 * validateField and updateStatus choose among them by status.
	 */
	private static String okIcon;
	private static String warnIcon;
	private static String errorIcon;
	/**
	 * True when currentPath was built from a root folder plus a relative part; onPathChanged then
	 * filters currentPath instead of the raw field text.
	 */
	private boolean relativePath;
	private Path currentPath = Environment.EMPTY_PATH;
	private String basePath = "";
	private String title = "";
	private String toolTip = "";
	private JLabel infoLabel;
	/**
	 * Last custom path entered or browsed, written back into the field when the custom radio
	 * button is picked again.
	 */
	private String customPath = "";
	/**
	 * Last full path computed for the application choice; getLocationType compares the field text
	 * against it. It starts null, so it matches nothing until the application option has been
	 * updated once.
	 */
	private String applicationPath;
	private String projectPath = "";
	/**
	 * When true, the application location gets the project folder's name appended after basePath.
	 */
	private boolean useSubfolder = false;
	private JLabel typeLabel;
	private static final String defaultTitle;
	private static final String defaultToolTip;
	public TitledBorder titleBorder;

	public boolean pathExists() {
		// A path that CollectionUtils.isValid rejects returns false without touching the file
		// system.
		if (!CollectionUtils.isValid(getPath())) return false;
		else return Files.exists(getPath());
	}

	public boolean isDirectoryEmpty() {
		Path path = getPath();
		if (CollectionUtils.isValid(path)) {
			File file = path.toFile();

			// Only an existing directory with no entries counts as empty; a regular file or a
			// missing path returns false.
			if (file.isDirectory() && (file.list().length == 0)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Is the path pointed to by this field relative to a root path selected by the user (e.g. application or project folder?)
	 */
	public boolean isRelativePath() {
		return relativePath;
	}

	public void setUseSubfolder(boolean flag) {
		this.useSubfolder = flag;
	}

	public void setDirectories(String appDir, String projectDir) {
		// A null argument leaves the previous directory in place rather than clearing it.
		if (appDir != null) {
			this.appDir = new File(appDir);
		}
		if (projectDir != null) {
			this.projectDir = new File(projectDir);
		}
	}

	public Path getPath() {
		return currentPath;
	}

	@Deprecated
	public void setPathFromString(String value) {
		// Unlike setPath, this also installs a three-element guard array when FlowState.current()
		// is non-null; the guard is static, so it affects every panel afterwards.
		currentPath = Paths.get(value);

		pathField.setText(value);
		updatePath();
		if (FlowState.current() != null) {
			setGuard(new int[3]);
		}
	}

	public void setPath(@NotNull2 Path path) {
		// updatePath recomputes currentPath from the selected radio button and the field text, so
		// this value survives only when no update runs, for example before construction finishes.
		currentPath = path;
		pathField.setText(currentPath.toString());

		updatePath();
	}

	public LocationType getLocationType() {
		// Text that equals neither computed path counts as CUSTOM, even if the custom button is
		// not selected.
		if (pathField.getText().equals(applicationPath))
			return LocationType.APPLICATION;
		if (pathField.getText().equals(projectPath)) return LocationType.PROJECT;

		return LocationType.CUSTOM;
	}

	private Path getFieldPath() {
		return Paths.get(pathField.getText());
	}

	public void setLocationType(LocationType locationType) {
		// With a guard set, the APPLICATION and PROJECT cases do not return and fall through to
		// the later checks, which cannot match, so the result is the same. Selecting a button here
		// fires no action event, so currentPath is not recomputed.
		int[] currentGuard = getGuard();
		if (locationType.equals(LocationType.APPLICATION)) {
			applicationButton.setSelected(true);
			if (currentGuard == null) return;
		}
		if (locationType.equals(LocationType.PROJECT)) {
			projectButton.setSelected(true);
			if (currentGuard == null) return;
		}
		if (locationType.equals(LocationType.CUSTOM)) {
			customButton.setSelected(true);
		}
	}

	public void addChangeListener(StateListener listener) {
		// Change listeners and path filters share the panel's listenerList keyed by class, so each
		// getListeners call returns only one kind.
		this.listenerList.add(StateListener.class, listener);
	}

	public void removeChangeListener(StateListener listener) {
		this.listenerList.remove(StateListener.class, listener);
	}

	public void addPathFilter(PathTransform transform) {
		this.listenerList.add(PathTransform.class, transform);
	}

	public void removePathFilter(PathTransform transform) {
		this.listenerList.remove(PathTransform.class, transform);
	}

	public StateListener[] getChangeListeners() {
		return listenerList.getListeners(StateListener.class);
	}

	/**
	 * Update error messages.
	 */
	public void updateStatus(boolean enabled, String title, String message) {
		// The work is queued on the event dispatch thread, so callers may be on any thread. For
		// example, enabled shows the ok icon and a darker green title, and disabled shows the
		// error icon and a red title. The border exists only if the panel was built with a
		// non-empty title.
		EventQueue.invokeLater(() -> {
			try {
				String icon = enabled ? okIcon : errorIcon;

				statusIcon.setIcon(new ImageIcon(ResourceLocator2.getBaseResource(icon)));
				statusIcon.setToolTipText(message);

				TitledBorder border = (TitledBorder) borderPanel.getBorder();
				if (border != null) {
					Color color = enabled ? Color.GREEN.darker() : Color.RED;
					border.setTitle(title);
					border.setTitleColor(color);
				}
				borderPanel.validate();
				borderPanel.updateUI();
			} catch (Exception e) {
				Log.logger.error(e);
			}
		});
	}

	private void onPathChanged(ChangeEvent e) {
		// Path filters can be applied here to restrict user.
		Path path = relativePath ? currentPath : getFieldPath();

		Path filtered = applyPathFilters(path);

		// When no filter changes the path, nothing is written back, which ends the loop in which
		// setPath changes the text and so triggers this handler again.
		if (!filtered.equals(path)) {
			setPath(filtered);
		}
	}

	final void updatePath() {
		int[] currentGuard = getGuard();
		try {
			if (!initialized) {
				updating = false;
				return;
			}
			// A nested call ends the running update as well.
			if (updating) {
				updating = false;
				return;
			}

			// Set before any setText call below, so the text listener's nested updatePath call
			// exits at the check above.
			updating = true;

			// This will be set to true if the path completion was determined to be
			// relative, i.e., willed on the basis of one of the other panel options.
			// If set to false, it means that the absolute path was user-provided
			// and pathField.getText() will be the complete path.
			relativePath = false;

			Boolean fieldOK = false;

			applicationButton.setEnabled(true);
			projectButton.setEnabled(true);
			customButton.setEnabled(true);

			// This allows final location to be modified by application or project name
			// depending on the located used.
			//
			String relativePath = "";
			// The local relativePath declared just above shadows the boolean field, so the field
			// is written below as this.relativePath.
			String appendFolder = "";

			// Here we optionally append the name of the project folder to
			// the default relative file location.
			if (useSubfolder) {
				// Example: basePath "/cache" and a project folder named demo give "/cache" plus
				// separator plus "demo"; with a guard set, the project name is dropped again.
				appendFolder = basePath + File.separator + projectDir.getName();

				if (currentGuard != null) appendFolder = basePath;
			} else {
				appendFolder = basePath;
			}

			// Set the complete path
			if (applicationButton.isSelected()) {
				// Root and relative parts are joined by plain concatenation, so basePath needs its
				// own leading separator: appDir "/opt/app" with "/cache" gives "/opt/app/cache".
				rootPath = appDir.getAbsolutePath();
				relativePath = appendFolder;
				applicationPath = rootPath + relativePath;
				pathField.setText(applicationPath);
			}

			// Set the complete path
			if (projectButton.isSelected()) {
				rootPath = projectDir.getAbsolutePath();
				// The project location always uses basePath alone, even when useSubfolder is set.
				relativePath = basePath;
				projectPath = rootPath + relativePath;
				pathField.setText(projectPath);
			}

			if (customButton.isSelected()) {
				customPath = pathField.getText();
				rootPath = pathField.getText();

				// Case-insensitive prefix match: a custom "/opt/app/cache/x" under appDir
				// "/opt/app" splits into root "/opt/app" and relative "/cache/x"; any other text
				// stays whole as the root with an empty relative part.
				if ((appDir != null) && rootPath.toLowerCase().startsWith(appDir.getAbsolutePath().toLowerCase())) {
					relativePath = rootPath.substring(appDir.getAbsolutePath().length());
					rootPath = appDir.getAbsolutePath();
					if (currentGuard != null) relativePath = "";
				} else {
					relativePath = "";
				}
			}

			// validateField returns true, false or null; null means checkExists is off and the
			// parent folder is missing or not writable, or that the check threw.
			fieldOK = validateField(pathField, statusIcon, rootPath, relativePath, checkExists, checkWritable);

			// With checkExists, only true keeps the joined path and anything else gives
			// EMPTY_PATH. Without it, false (a missing target under a writable parent) still keeps
			// the path and only null empties it. A set guard keeps the path in both modes.
			if (checkExists) {
				if (!fieldOK) {
					currentPath = Environment.EMPTY_PATH;
					this.relativePath = false;
				}
				if (fieldOK || currentGuard != null) {
					currentPath = Paths.get(rootPath, relativePath);
					this.relativePath = true;
				}
			} else {
				if (fieldOK == null) {
					currentPath = Environment.EMPTY_PATH;
					this.relativePath = false;
				}
				if (fieldOK != null || currentGuard != null) {
					currentPath = Paths.get(rootPath, relativePath);
					this.relativePath = true;
				}
			}

			pathField.setToolTipText(pathField.getText());

			StateEvent event = null;
			// The event is created lazily, once, and only if at least one listener exists; every
			// listener receives the same instance.
			for (final StateListener listener: getChangeListeners()) {
				if (event == null) {
					event = new StateEvent(this);
				}
				listener.onStateChanged(event);
			}
		} catch (Exception e) {
			// Failures are logged and swallowed; updating is still reset after the catch, so one
			// failed update does not block later ones.
			Log.logger.error(strings[21] + e.getMessage());
		}

		updating = false;
	}

	/**
	 * Apply path filters if any are registered.
	 */
	private Path applyPathFilters(Path path) {
		int[] currentGuard = getGuard();
		// Filters run in the order getListeners returns them, each receiving the previous one's
		// output.
		PathTransform[] transforms = listenerList.getListeners(PathTransform.class);
		int i = 0;
		// With the guard set, the first filter runs before the bounds check.
		if (currentGuard != null) {
			path = transforms[i].transform(path);
			i++;
		}
		for (; i < transforms.length; i++) {
			path = transforms[i].transform(path);
		}
		return path;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		titleBorder.setTitle(title);
	}

	public String getBasePath() {
		return basePath;
	}

	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}

	/**
	 * appName is used as the project directory path. Construction runs in one try block, so a
	 * failure part-way is only logged and leaves the later components unset.
	 */
	public PathChooserPanel(Component parent, String appDir, String appName, String title, String basePath, String toolTip, boolean includeAppFolderTab, boolean checkExists, boolean checkWritable) {
		try {
			borderPanel = new JPanel();
			if (appDir != null) {
				this.appDir = new File(appDir);
			}
			if (appName != null) {
				this.projectDir = new File(appName);
			}

			owner = parent;
			this.basePath = basePath;
			this.title = title;
			this.toolTip = toolTip;
			this.checkExists = checkExists;
			this.checkWritable = checkWritable;

			setLayout(new MigLayout(strings[4], strings[18], strings[27]));
			setPreferredSize(new Dimension(425, 58));
			// With an empty title no border is created and titleBorder stays null.
			if (!this.title.equals("")) {
				titleBorder = new TitledBorder(null, this.title, TitledBorder.LEADING, TitledBorder.TOP, null, null);
				borderPanel.setBorder(titleBorder);
			}
			borderPanel.setLayout(new MigLayout(strings[33], strings[12], strings[17]));
			add(borderPanel, strings[13]);

			groupPanel = new JPanel();
			borderPanel.add(groupPanel, strings[36]);
			groupPanel.setLayout(new MigLayout(strings[33], strings[12], strings[23]));

			radioPanel = new JPanel();
			radioPanel.setBorder(null);
			groupPanel.add(radioPanel, strings[5]);
			radioPanel.setLayout(new MigLayout(strings[33], strings[1], strings[17]));

			infoLabel = new JLabel("");
			radioPanel.add(infoLabel, strings[19]);
			customButton = new JRadioButton(SwingMessage.lookup(strings[15]));
			// Custom is selected first and project later in the same ButtonGroup, so project ends
			// up as the initial location.
			customButton.setSelected(true);
			buttonGroup.add(customButton);
			customButton.addActionListener((ActionEvent e) -> {
                // Restores the last custom path when switching back, replacing an application or
                // project path shown in the field.
                if(!customPath.equals(""))
                    pathField.setText(customPath);
                updatePath();
            });
			// Disabled only until the final updatePath below, which enables all three buttons.
			customButton.setEnabled(false);
			applicationButton = new JRadioButton(SwingMessage.lookup(strings[29]));
			buttonGroup.add(applicationButton);
			applicationButton.addActionListener((ActionEvent e) -> {
                updatePath();
            });
			applicationButton.setVisible(includeAppFolderTab);
			projectButton = new JRadioButton(SwingMessage.lookup(strings[8]));
			projectButton.setSelected(true);
			buttonGroup.add(projectButton);
			projectButton.addActionListener((ActionEvent e) -> {
                updatePath();
            });
			radioPanel.add(projectButton, strings[9]);
			radioPanel.add(applicationButton, strings[40]);
			customButton.setAlignmentX(0.5f);
			radioPanel.add(customButton, strings[35]);

			typeLabel = new JLabel(SwingMessage.lookup(strings[38]));
			radioPanel.add(typeLabel, strings[3]);
			radioPanel.setVisible(detailsVisible);

			pathPanel = new JPanel();
			groupPanel.add(pathPanel, strings[24]);
			pathPanel.setLayout(new MigLayout(strings[33], strings[7], strings[17]));

			statusIcon = new JLabel(strings[11]);
			pathPanel.add(statusIcon, strings[37]);

			pathField = new JTextField();
			pathPanel.add(pathField, strings[28]);
			pathField.setColumns(10);

			// Every text edit runs onPathChanged, which is how path filters see typed input.
			UiStyles.addTextChangeListener(pathField, this::onPathChanged);

			pathField.addKeyListener(new PathKeyListener(this));
			pathField.setToolTipText(this.toolTip);
			pathField.setFont(new Font(strings[34], Font.PLAIN, 11));
			pathField.setColumns(10);

			// This is the folder chooser button for selecting a new location
			browseButton = new JButton();
			browseButton.setIcon(IconLoader3.loadIcon(strings[20], strings[2], 24));
			browseButton.setMaximumSize(new Dimension(30, 30));
			browseButton.setFocusPainted(false);

			pathPanel.add(browseButton, strings[0]);
			browseButton.addActionListener((ActionEvent e) -> {
                File file = new File(pathField.getText());

                CustomFileChooser chooser = new CustomFileChooser();
                chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                chooser.setCurrentDirectory(file.getAbsoluteFile());
                chooser.setSelectedFile(file.getAbsoluteFile());

                String strTitle = SwingMessage.lookup(strings[14]);
                String strDesc = SwingMessage.lookup(strings[26]);
                chooser.setDialogTitle(strTitle);
                chooser.setApproveButtonText(strDesc);

                // Only the approve result (0) copies the choice into the field, and a selection
                // that does not exist is replaced by its parent folder. Whatever the result,
                // custom is then selected and the path recomputed.
                int chosen = chooser.showOpenDialog(parent);
                if (parent != null) parent.requestFocus();

                switch (chosen) {
                    case 0:
                        if (chooser.getSelectedFile() == null) break;
                        File fileOut = chooser.getSelectedFile().exists() ? chooser.getSelectedFile() : new File(chooser.getSelectedFile().getParent());
                        pathField.setText(fileOut.getAbsolutePath());
                        customPath = pathField.getText();
                }
                chooser.removeAll();

                if (!customButton.isSelected()) {
                    customButton.setSelected(true);
                }
                updatePath();
            });

			// Set just before the first real update, so the button setup above could not start
			// one.
			initialized = true;
			updatePath();
		} catch (Exception e) {
			Log.logger.error(e);
		}
	}

	/**
	 * Utility method to filter a text field with file path input.
	 */
	public static Boolean validateField(JTextField field, JLabel infoLabel, String path, String subfolder, boolean checkExists, boolean checkWritable) {
		int[] currentGuard = getGuard();
		Boolean ret = null;
		try {
			//
			// File path.
			pathCheck:
			{
				// An empty root means the field text is used instead. A trailing separator is
				// stripped, e.g. "/data/out/" becomes "/data/out", and only with a guard does that
				// text go on to the subfolder check.
				if (path.equals("")) {
					path = field.getText();

					if (!path.endsWith(File.separator)) break pathCheck;
					path = path.substring(0, path.lastIndexOf(File.separator));

					if (currentGuard == null) break pathCheck;
				}

				// A missing path with a non-empty subfolder falls back to its parent folder.
				File file = new File(path);

				// Because path.endsWith("") is always true, the negated clause only excludes an
				// empty subfolder. Example: a missing "/opt/app/cache/x" becomes "/opt/app/cache".
				// A path without a separator makes substring throw, which the catch logs, leaving
				// ret null.
				if (!file.exists() && (subfolder != null) && !(subfolder.equals("") && path.endsWith(subfolder))) {
					path = path.substring(0, path.lastIndexOf(File.separator));
				}
			}

			// Now show the path.
			File file = new File(path);

			String message = "";
			String icon = "";

			// The status goes to the label passed as infoLabel; updatePath passes statusIcon. The
			// exists checks below test the raw field text, not the shortened path.
			infoLabel.setText("");

			// If the path is not considered valid by its references (e.g. written
			// location must have write permissions) give user warning.  Otherwise,
			// put the icon green
			if (checkExists) {
				// Directory path must already exists.
				if (new File(field.getText()).exists()) {
					icon = okIcon;
					message = SwingMessage.lookup(strings[10]);

					field.setForeground(infoLabel.getForeground());
					ret = true;
				} else {
					icon = errorIcon;
					message = SwingMessage.lookup(strings[31]);
					field.setForeground(Color.RED);
					ret = false;
				}
			} else {
				// Without checkExists, the shortened path must have a writable parent, or ret
				// stays null. Otherwise an existing target gives true and black text, and a
				// missing one gives false, the warning icon and orange text.
				if (file.toString().equals("") || (file.getParent() == null) || !new File(file.getParent()).canWrite()) {
					icon = errorIcon;
					message = SwingMessage.lookup(strings[22]);
					field.setForeground(Color.RED);
				} else {
					if (new File(field.getText()).exists()) {
						icon = okIcon;
						message = SwingMessage.lookup(strings[6]);

						field.setForeground(Color.BLACK);
						ret = true;
					} else {
						icon = warnIcon;
						message = SwingMessage.lookup(strings[39]);
						field.setForeground(ColorPalette.ORANGE);
						ret = false;
					}
				}
			}
			// The icon and tooltip are set after the branches, so every outcome, including the
			// null result, gets both.
			infoLabel.setIcon(IconLoader3.loadIcon(strings[16], icon, 14));
			infoLabel.setToolTipText(message);
		} catch (Exception e) {
			Log.logger.error(Log.toMessage(e));
		}

		return ret;
	}

	/**
	 * Static, so one setGuard call changes the behaviour of every panel and of validateField; the
	 * static initializer starts it as null.
	 */
	private static int[] guard;

	public static void setGuard(int[] guard) {
		PathChooserPanel.guard = guard;
	}

	public static int[] getGuard() {
		return PathChooserPanel.guard;
	}

	private static final String[] strings;

	static {
		// Fills the 41-entry table that the constructor and validateField read by index; static
		// initialization guarantees it is complete before any instance exists.
		String[] decoded = new String[41];
		int decodedIndex = 0;
		setGuard(null);
		String t = "";
		int t1 = t.length();
		char t2 = '\r';
		int t3 = -1;
		int key = 27;
		boolean lastPart = false;
		// Two passes: the second reads another source with key 94 and a first segment length of
		// 23, and the loop ends once both sources are used up. Each character is XORed with the
		// key combined with a value that cycles every seven positions.
		while (true) {
			String s = t.substring(++t3, t3 + t2);
			char[] sc = s.toCharArray();
			int len = sc.length;
			int i1 = 0;
			// Every segment gets at least its first character decoded.
			do {
				sc[i1] = (char) (sc[i1] ^ (key ^ //
						(i1 % 7 == 0 ? 32//
								: i1 % 7 == 1 ? 58//
								: i1 % 7 == 2 ? 44//
								: i1 % 7 == 3 ? 59//
								: i1 % 7 == 4 ? 9//
								: i1 % 7 == 5 ? 61//
								: 34//
						)));
				i1++;
			} while (i1 < len);

			decoded[decodedIndex++] = new String(sc).intern();
			// t3 moves past the segment; if text remains, the character there gives the next
			// segment's length.
			if ((t3 += t2) < t1) {
				t2 = t.charAt(t3);
				continue;
			}

			if (lastPart) break;

			// The second part uses another key.
			lastPart = true;
			t = "";
			t1 = t.length();
			t2 = 23;
			t3 = -1;
			key = 94;
		}
		strings = decoded;
		// The defaults come from fixed indices, and entries 12 and 33 also serve as MigLayout
		// constraints in the constructor.
		defaultTitle = strings[12];
		defaultToolTip = strings[33];
		okIcon = strings[25];
		warnIcon = strings[32];
		errorIcon = strings[30];
	}
}
