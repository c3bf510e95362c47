package unnamed;

import java.util.Map;

import javax.swing.JFrame;

import bibliothek.gui.DockFrontend;

/**
 * What the panels and dockables of the main window share: the application they belong to, its
 * main frame, the display mode of the layout, and the view and limit settings that the option
 * panels edit.
 */
public class PanelContext implements java.awt.event.ActionListener {
	private static int[] selectedIndices;

	/** The limit of the manual colour scale; 0 for the default. */
	public int manualLimit;
	/** The limit of the colour ramp; 0 for the default. */
	public int rampLimit;
	public boolean flagEnabled;
	public boolean lockEnabled;
	public float pixelScale = 1f;
	/** The view values the preferences hand on to the settings: position, extent, scale, speed and offset. */
	public float viewPosition;
	public float viewExtent = 1f;
	public float viewScale = 1f;
	public float viewSpeed = 1f;
	public float viewOffset;

	private final AppContext2 application;
	private final JFrame mainWindow;
	private int displayMode;
	private DockFrontend station;

	public PanelContext(AppContext2 application, JFrame mainWindow) {
		this.application = application;
		this.mainWindow = mainWindow;
	}

	public static int[] getSelectedIndices() {
		return selectedIndices;
	}

	public static int[] currentSelection() {
		return selectedIndices;
	}

	public static void setSelectedIndices(int[] indices) {
		selectedIndices = indices;
	}

	public AppContext2 getApplication() {
		return application;
	}

	public AppContext2 getSettings() {
		return application;
	}

	public AppContext2 getController() {
		return application;
	}

	public AppContext2 getModel() {
		return application;
	}

	/** The application whose views and frame the docked panels lay out. */
	public AppContext2 getLayout() {
		return application;
	}

	/** The application whose registered windows a refresh repaints. */
	public AppContext2 getView() {
		return application;
	}

	/** The application whose open document a focused window refreshes. */
	public AppContext2 getDocument() {
		return application;
	}

	public AppContext4 getContext() {
		return application;
	}

	public JFrame getMainWindow() {
		return mainWindow;
	}

	public JFrame getFrame() {
		return mainWindow;
	}

	/** The docking frontend that shows and hides the dockables of the main window; made on first use. */
	public DockFrontend getStation() {
		if (station == null) {
			station = new DockFrontend(mainWindow);
			station.getController().getRelocator().addVetoableDockRelocatorListener(new TouchDockRelocatorListener(this));
		}
		return station;
	}

	public AppSettings getAppSettings() {
		return AppSettings.getInstance();
	}

	/** The settings of the running session. */
	public AppSettings getSession() {
		return getAppSettings();
	}

	public AppSettings getCurrent() {
		return getAppSettings();
	}

	public int getDisplayMode() {
		return displayMode;
	}

	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}

	/** Lays the main window out again after a change of the display mode. */
	public void updateLayout() {
		if (mainWindow != null) {
			mainWindow.getContentPane().revalidate();
		}
	}

	private PathItem currentItem;
	private EditorPanel editorPanel;

	/** The panel of the main window that shows the node editor, or null. */
	public EditorPanel getEditorPanel() {
		return editorPanel;
	}

	public void setEditorPanel(EditorPanel editorPanel) {
		this.editorPanel = editorPanel;
	}

	/** The item the main window works on, or null. */
	public PathItem getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(PathItem item) {
		this.currentItem = item;
	}

	private SettingsDialog settingsDialog;
	private final java.util.Set<ControlledDockable> shownDockables = new java.util.LinkedHashSet<>();

	/** The settings dialog of the main window; made the first time it is asked for. */
	public SettingsDialog getSettingsDialog() {
		if (settingsDialog == null) {
			settingsDialog = new SettingsDialog(mainWindow, this);
		}
		return settingsDialog;
	}

	/** Notes that a dockable of the main window was shown or hidden; the layout follows. */
	public void setDockableShown(ControlledDockable dockable, boolean shown) {
		if (shown) {
			shownDockables.add(dockable);
		} else {
			shownDockables.remove(dockable);
		}
		updateLayout();
	}

	/**
	 * Puts the panels of the main window in place: the tool sets and the report bar of the project below
	 * the views, and the project window (whose session takes the project) and the 3-D viewer in the dock
	 * station beside them, which the docking frontend shows and hides, with the properties panel of the selected
	 * node; the menu bar opens the dialogs.
	 */
	public void createPanels(Config2 project) {
		javax.swing.JPanel bars = new javax.swing.JPanel(new WrapFlowLayout(java.awt.FlowLayout.LEFT));
		bars.add(new ToolbarPanel(this, 32));
		bars.add(new ReportToolBar(this, 32, project));
		bars.add(new DisplayOptionsPanel(this, 32));
		bars.add(new TransformPanel(application, bars, "", 0, 0));
		// the progress and cancel button of the application's background jobs
		bars.add(application.getProgressPanel());
		mainWindow.getContentPane().add(bars, java.awt.BorderLayout.SOUTH);
		ContentPanel contentPanel = new ContentPanel(AppContext3.getInstance());
		contentPanel.getNavigation().setupModel(AppContext5.getInstance());
		mainWindow.getContentPane().add(contentPanel, java.awt.BorderLayout.WEST);
		mainWindow.setJMenuBar(new MainMenuBar(this));
		bibliothek.gui.dock.SplitDockStation dock = new bibliothek.gui.dock.SplitDockStation();
		getStation().addRoot("panels", dock);
		getStation().setDefaultStation(dock);
		mainWindow.getContentPane().add(dock.getComponent(), java.awt.BorderLayout.EAST);
		ActionRegistry.getInstance().add(project);
		ProjectWindow projectWindow = new ProjectWindow(this, new bibliothek.util.Path("project"), application.getUiProperties());
		projectWindow.initialize();
		projectWindow.refresh();
		getStation().addDockable("project", projectWindow);
		projectWindow.showDockable();
		ViewerPanel viewerPanel = new ViewerPanel(this, null, null, -1, "viewer");
		getStation().addDockable("viewer", viewerPanel);
		Commands.showView(viewerPanel);
		NodeHtmlEditor nodeEditor = new NodeHtmlEditor(null, application);
		nodeEditor.showNode(project, null, null);
		setEditorPanel(new EditorPanel(nodeEditor));
		application.register(editorPanel);
		bibliothek.gui.dock.DefaultDockable editorDockable = new bibliothek.gui.dock.DefaultDockable(editorPanel, project.getName());
		getStation().addDockable("editor", editorDockable);
		getStation().show(editorDockable);
		TargetPanel targetPanel = new TargetPanel(application);
		TablePanel propertiesPanel = new TablePanel(this, "properties");
		propertiesPanel.setTable(targetPanel);
		getStation().addDockable("properties", propertiesPanel);
		propertiesPanel.showDockable();
		AppContext3.getInstance().addObserver(EventType2.SELECTION, (source, selected) -> {
			if (selected instanceof Node2) {
				((Node2) selected).setPanel(targetPanel);
				targetPanel.refresh();
			}
		});
		createPovDockable(null);
	}

	/**
	 * Adds a new 3-D point-of-view window to the dock station and shows it: at the given scan station, or, for
	 * null, at the one it showed last or the first one of the session (it stays hidden while there is none).
	 */
	public PovDockable createPovDockable(Candidate2 station) {
		int number = getPovDockables().length + 1;
		PovDockable dockable = new PovDockable(this, number, "pov");
		getStation().addDockable("pov" + number, dockable);
		if (dockable.showWindow(station == null) && station != null) {
			dockable.getHandle().setLocator(station);
		}
		return dockable;
	}

	/** The 3-D view dockables that the docking frontend of the main window holds. */
	public PovDockable[] getPovDockables() {
		java.util.List<PovDockable> list = new java.util.ArrayList<>();
		for (bibliothek.gui.Dockable dockable : getStation().listDockables()) {
			if (dockable instanceof PovDockable) {
				list.add((PovDockable) dockable);
			}
		}
		return list.toArray(new PovDockable[0]);
	}

	/** Whether the dockable is shown in the main window. */
	public boolean isDockableShown(ControlledDockable dockable) {
		return shownDockables.contains(dockable);
	}

	/** Hands the command of a panel's button on to the application, as the choice of what the views create. */
	@Override
	public void actionPerformed(java.awt.event.ActionEvent e) {
		if (application != null) {
			application.fireEvent(EventType.SET_ITEM_CREATE_MODE_CLASS, e.getActionCommand());
		}
	}

	/**
	 * Opens the project the project dialog chose (the open one when it chose that again); the dialog has shown
	 * itself, modally, when it was made.
	 */
	public void open(ProjectDialog dialog) {
		if (dialog.saved && dialog.getProject() != null) {
			open(dialog.getProject().getBasePath());
		}
	}

	/** Opens the project at the path (the open one when it is that again) and shows it. */
	public void open(java.nio.file.Path path) {
		Config2 current = AppContext3.getConfig();
		AppContext5.getInstance().open(current != null && path.equals(current.getPath()) ? current : new Config2(path));
		AppContext5.getInstance().refresh();
	}

	/** Puts the styles of the look and feel in force in the main window. */
	public void updateStyles() {
		if (mainWindow != null) {
			javax.swing.SwingUtilities.updateComponentTreeUI(mainWindow);
		}
	}

	/** Reads the kept settings again, dropping the changes not saved. */
	public void reloadSettings() {
		AppSettings settings = getAppSettings();
		if (settings != null) {
			settings.load();
			settings.apply();
		}
	}

	public void updateComponents() {
		if (mainWindow != null) {
			mainWindow.repaint();
		}
	}

	/**
	 * Takes the start parameters that another launch of the program hands on: the project file they
	 * name is opened, and the running instance's window comes to the front. False when this instance
	 * has no window to show.
	 */
	public boolean handleCall(Map<String, String> parameters) {
		if (mainWindow == null) {
			return false;
		}
		String file = parameters.get(AppLauncher.fileArgKey);
		if (file != null) {
			javax.swing.SwingUtilities.invokeLater(() -> open(java.nio.file.Paths.get(file)));
		}
		mainWindow.toFront();
		return true;
	}
}
