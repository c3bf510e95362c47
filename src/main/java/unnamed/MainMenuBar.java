package unnamed;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The menu bar of the main window: it opens the dialogs of the application that no panel of the window
 * holds (preferences, settings, batch selection, file import, recording of a view, the log, the last
 * report and the about dialog), the build jobs and the model view window. Its labels are message keys.
 */
public class MainMenuBar extends JMenuBar {
	private static final long serialVersionUID = 1L;

	private final PanelContext context;

	public MainMenuBar(PanelContext context) {
		this.context = context;
		AppSettings settings = context.getAppSettings();
		JMenu tools = new JMenu(Message.format("menu.tools"));
		addItem(tools, "menu.preferences", () -> new PreferencesDialog(getFrame(), context).showDialog());
		addItem(tools, "menu.settings", () -> new SettingsDialog2(getFrame()).setVisible(true));
		addItem(tools, "menu.batch", () -> new BatchSelectDialog(getFrame(), context.getApplication(), settings).showAt(getFrame()));
		addItem(tools, "menu.import", () -> LocaleStrings.getInstance().open(settings).showOrHide(getFrame(), false));
		addItem(tools, "menu.importFiles", () -> ImportFilesDialog.show(getFrame(), context.getApplication(), settings));
		addItem(tools, "menu.importWaypoints", () -> ImportFileAction.execute(getFrame(), context.getApplication()));
		addItem(tools, "menu.record", () -> new RecordDialog2(getFrame()));
		add(tools);
		// the main window controller's builds and the point-cloud jobs, and the detail window
		JMenu build = new JMenu(Message.format("menu.build"));
		addItem(build, "menu.regroup", () -> controller().regroupItems());
		addItem(build, "menu.supports", () -> controller().useCopies(false));
		addItem(build, "menu.supports.copies", () -> controller().useCopies(true));
		addItem(build, "menu.series", () -> controller().useSpread(false));
		addItem(build, "menu.series.spread", () -> controller().useSpread(true));
		addItem(build, "menu.strips", () -> controller().buildStrips());
		addItem(build, "menu.clusters", () -> controller().planClusters());
		addItem(build, "menu.merge", () -> controller().mergeGroups());
		addItem(build, "menu.index", () -> controller().indexPoints());
		addItem(build, "menu.supports.export", () -> controller().exportSupports());
		addItem(build, "menu.convert", () -> controller().convertCloud());
		addItem(build, "menu.details", this::showDetails);
		addItem(build, "menu.histogram", () -> controller().setupWindows());
		addItem(build, "menu.modelView", () -> new MainFrame(Message.format("menu.modelView"), context.getApplication()).show());
		add(build);
		JMenu help = new JMenu(Message.format("menu.help"));
		addItem(help, "menu.log", this::showLog);
		help.add(new ErrorLogAction(Message.format("menu.errorlog")));
		addItem(help, "menu.report", () -> ReportDialog.show(ReportDialog.findLogFile(settings), settings));
		addItem(help, "menu.about", () -> new AboutDialog(context.getApplication(), getFrame(), settings).setVisible(true));
		add(help);
	}

	private JFrame getFrame() {
		return context.getFrame();
	}

	private MainWindowController controller() {
		return context.getApplication().getWindowController();
	}

	/** Shows the detail window of the open project, made the first time. */
	private void showDetails() {
		MainWindow2 window = MainWindow2.getInstance();
		if (window == null) {
			window = new MainWindow2(AppContext5.getInstance(), new ConfigMap(), AppContext3.getConfig().getPath().toString(), new ConfigMap());
		}
		window.showWindow(true);
	}

	private static void addItem(JMenu menu, String key, Runnable action) {
		JMenuItem item = new JMenuItem(Message.format(key));
		item.addActionListener(e -> action.run());
		menu.add(item);
	}

	/** Shows the log viewer with the log file of the running program. */
	private void showLog() {
		LogDialog dialog = new LogDialog(getFrame());
		if (Log.logFile != null) {
			dialog.append2(Environment.readFile(Log.logFile));
		}
		dialog.setVisible(true);
	}
}
