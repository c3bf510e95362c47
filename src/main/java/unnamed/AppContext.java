package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

/**
 * Main application window holding the tabbed views.
 */
public class AppContext extends JFrame implements NodeEventListener {

	/** Closes the windows of the pool that are open; empty places are skipped. */
	public static void disposeWindowPool(AppContext[] pool) {
		for (AppContext window : pool) {
			if (window != null) {
				window.dispose();
			}
		}
	}
	//objects used by the view
	private AppContext2 session = null;
	Defaults mainView = null;
	private JScrollPane scrollPane;

	public Defaults getMainView() {
		return mainView;
	}

	public AppContext2 getSession() {
		return session;
	}

	public Project2 getController() {
		return controller;
	}

	public PropertyMap getProperties() {
		return properties;
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	public HashMap<String, Integer> getTabIndexes() {
		return tabIndexes;
	}

	public SelectableTreeTableView getStatusTable() {
		return statusTable;
	}

	public ModuleTree getEventTable() {
		return eventTable;
	}

	public FieldTreePanel getQueueTable() {
		return queueTable;
	}

	public SelectionTree getOrderTable() {
		return orderTable;
	}

	public ItemTreeTable getTradeTable() {
		return tradeTable;
	}

	public CalendarTimelinePanel getSummaryView() {
		return summaryView;
	}

	public PlaybackClock getRefreshTimer() {
		return refreshTimer;
	}

	public ObjectTreePanel getAlertTable() {
		return alertTable;
	}

	public SelectableTreeTableView getLogTable() {
		return logTable;
	}

	public ClassTreePanel getExtendedTable() {
		return extendedTable;
	}

	public JTabbedPane getTabs() {
		return tabs;
	}

	/** Whether the timelines show their label column (the names left of the time axis). */
	private boolean labelColumnVisible = true;

	public boolean isLabelColumnVisible() {
		return labelColumnVisible;
	}

	public void setLabelColumnVisible(boolean visible) {
		this.labelColumnVisible = visible;
		if (mainView != null) {
			mainView.repaint();
		}
	}

	public boolean isInitialized() {
		return initialized;
	}

	//objects for the view
	Project2 controller = null;
	JRadioButton alwaysOnTopBox = null;
	private PropertyMap properties = new PropertyMap();

	//some class variables
	boolean initialized = false;
	private JTabbedPane tabs;
	private HashMap<String, Integer> tabIndexes = new HashMap<>();

	//Default Columns for search tables
	protected static final String[] defaultHeaders;
	protected static final String[] extraHeaders;

	public static final FileFilter dataFilter;
	public static final FileFilter archiveFilter;
	public static final FileFilter reportFilter;
	public static final FileFilter exportFilter;
	public static final FileFilter logFilter;
	public static final FileFilter imageFilter;

	// Tab views
	private SelectableTreeTableView statusTable;
	private ModuleTree eventTable;
	private FieldTreePanel queueTable;
	private SelectionTree orderTable;
	private ItemTreeTable tradeTable;
	CalendarTimelinePanel summaryView = null;

	private PlaybackClock refreshTimer;
	TimerSettingsFrame poller;
	private FilteredTreeTableModel treeModel;
	private ObjectTreePanel alertTable;
	private SelectableTreeTableView logTable;
	private ClassTreePanel extendedTable;
	JButton toggleButton;

	// Scroll panel information
	public static int scrollIncrement;

	private long intervalNanos = 16666667L;
	private static AppContext instance = null;

	private static final String[] strings;

	static {
		// decodes the string table, which is stored in two encoded blocks
		String[] decoded = new String[204];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0004';
		int position = -1;
		int key = 39;
		boolean secondBlock = false;

		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int charIndex = 0;
			do {
				int mask;
				switch (charIndex % 7) {
					case 0:
						mask = 92;
						break;
					case 1:
						mask = 29;
						break;
					case 2:
						mask = 102;
						break;
					case 3:
						mask = 3;
						break;
					case 4:
						mask = 22;
						break;
					case 5:
						mask = 54;
						break;
					default:
						mask = 21;
						break;
				}
				chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
				charIndex++;
			} while (charIndex < chars.length);

			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = 'A';
			position = -1;
			key = 24;
			secondBlock = true;
		}

		strings = decoded;
		scrollIncrement = 30;
		dataFilter = new FileNameExtensionFilter(strings[20], strings[15]);
		archiveFilter = new FileNameExtensionFilter(strings[153], strings[37], strings[24]);
		reportFilter = new FileNameExtensionFilter(strings[21], strings[57]);
		exportFilter = new FileNameExtensionFilter(strings[34], strings[48]);
		logFilter = new FileNameExtensionFilter(strings[160], strings[146]);
		imageFilter = new FileNameExtensionFilter(strings[135], strings[37]);
		defaultHeaders = new String[]{strings[43], strings[80]};
		extraHeaders = new String[]{strings[59]};
	}

	public String lastSegmentOf(String key) {
		String path = ((String) properties.get(key)).replace("", "");
		String[] parts = path.split(strings[145]);

		return parts[parts.length - 1];
	}

	public String joinParts(String key) {
		String path = ((String) properties.get(key)).replace("", "");
		String[] parts = path.split(strings[36]);
		String result = parts[0];

		for (int i = 1; i < parts.length - 1; i++) {
			result += "" + parts[i];
		}

		return result + "";
	}

	/**
	 * Returns the single instance of this window.
	 */
	public static AppContext getInstance() {
		return instance;
	}

	public static AppContext current() {
		return instance;
	}

	/** The factory of the task items shown in this window. */
	public ItemFactory getItemFactory() {
		return ItemFactory.getDefault();
	}

	/**
	 * Returns the licence the program runs under.
	 */
	public LicenseManager2 getCurrent() {
		return AppSettings.getInstance().getCurrent();
	}

	/** The version of the program, as its jar names it; "" when it runs from its classes. */
	public String getProductVersion() {
		Package pkg = AppContext.class.getPackage();
		String version = pkg != null ? pkg.getImplementationVersion() : null;
		return version != null ? version : "";
	}

	/**
	 * Returns the name of the licensed product, or "" without a licence.
	 */
	public String getProductName() {
		LicenseManager2 license = getCurrent();
		return license == null ? "" : license.getProductName();
	}

	/** The listeners of the window's settings, by the text of the setting's message. */
	private static final HashMap<String, java.util.List<java.util.function.Consumer<AppContext>>> settingListeners = new HashMap<>();

	/**
	 * Registers the listener of the setting named by the message and applies it to the open window, if there is
	 * one.
	 */
	public static synchronized void subscribe(java.util.function.Consumer<AppContext> listener, Message setting) {
		settingListeners.computeIfAbsent(String.valueOf(setting), k -> new ArrayList<>()).add(listener);
		if (instance != null) {
			listener.accept(instance);
		}
	}

	/** The size, in pixels, of the points the views draw (the {@code pointSize} setting, 1 by default). */
	public float getPointSize() {
		PropertyMap properties = getProperties();
		return properties != null ? (float) properties.getDouble("pointSize", 1.0) : 1f;
	}

	public AppContext(AppContext2 session, PropertyMap configMap) {
		synchronized (AppContext.class) {
			if (instance != null)
				throw new IllegalStateException(strings[108]);
			else
				instance = this;
		}
		properties = configMap;
		this.session = session;

		// initialize
		//create the controller
		this.controller = new Project2(this.session);
		this.session.setController(controller);
		AppContext5.getInstance().setController(controller);

		controller.addListener(this);

		setBounds(0, 0, 1000, 1000);
		setTitle(strings[12]);
		URL iconUrl = ResourceLocator2.getResource2(strings[113]);
		setIconImage(Toolkit.getDefaultToolkit().getImage(iconUrl));
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		this.setRefreshRate(30.0f);

		// initialize status and tabs.
		EventModel eventModel = controller.getEventModel();
		BoundingVolume view = eventModel.buildTree();
		
		String[] initialColumns10 = Settings6.getCharsFirst();
		boolean tableVisibilities10 = Settings6.isActiveFirst();
		int selection10 = Settings6.getLimitFirst();
		Settings6.getNameFirst();
		PropertyMap initialTypes10 = ConfigParser.parseMap(initialColumns10);
		PropertyMap initialTextWrap10 = ConfigParser.parseIntMap(initialColumns10);
		ArrayList filters10 = Settings6.getEntriesFirst();
		PropertyMap sortOrder10 = Settings6.getSectionFirst();
		FilteredTreeTableModel statusTableModel = new FilteredTreeTableModel(view, initialColumns10);
		statusTableModel.addTreeModelListener(new TreeModelHandler());

		SettingsTree settings = new SettingsTree(eventModel, statusTableModel, initialColumns10, Settings6.config, tableVisibilities10, selection10, initialTypes10, initialTextWrap10, filters10, sortOrder10);
		int progressColumn = settings.getProgressColumn();

		if (progressColumn != -1) {
			TreeProgressCellRenderer progressRenderer = new TreeProgressCellRenderer(settings);
			try {
				settings.getColumnModel().getColumn(progressColumn).setCellRenderer(progressRenderer);
			} catch (Exception e) {
				Log.logger.debug(Log.getStackTrace(e));
			}
		}

		controller.registerTable(settings);
		
		settings.setExpandedIcon(TextRenderer.loadIcon(ResourceLocator2.getResource2((String) this.session.getUiProperties().get(strings[82])), 20));
		
		settings.setCollapsedIcon(TextRenderer.loadIcon(ResourceLocator2.getResource2((String) this.session.getUiProperties().get(strings[126])), 20));
		settings.setAutoCreateRowSorter(true);
		String[] headers10 = defaultHeaders;
		String initialHeaders10 = (String) Settings6.config.get(strings[7]);
		if (initialHeaders10 != null) {
			headers10 = initialHeaders10.split("");
		}

		SearchFilterPanel searchAndFiltersA = new SearchFilterPanel(this.session, headers10);
		searchAndFiltersA.setTable(settings);

		JPanel selectionReporterWithSearchAndFiltersA = new JPanel(new BorderLayout());
		selectionReporterWithSearchAndFiltersA.add(searchAndFiltersA, strings[109]);
		selectionReporterWithSearchAndFiltersA.add(new JScrollPane(settings), strings[53]);
		
		//queue table
		FieldTreeOwner aTreeTableOwner = controller.getFieldTree();
		BoundingVolume view1 = aTreeTableOwner.getTree();
		String[] initialColumns1 = Settings6.getCharsSecond();
		boolean tableVisibilities1 = Settings6.isActiveSecond();
		int selection1 = Settings6.getLimitSecond();
		Settings6.getNameSecond();
		PropertyMap initialTypes1 = ConfigParser.parseMap(initialColumns1);
		PropertyMap initialTextWrap1 = ConfigParser.parseIntMap(initialColumns1);
		Settings6.getEntriesSecond();
		Settings6.getSectionFirst();
		treeModel = new FilteredTreeTableModel(view1, initialColumns1);
		treeModel.addTreeModelListener(new TreeModelHandler());

		this.queueTable = new FieldTreePanel(aTreeTableOwner, treeModel, initialColumns1, Settings6.config, tableVisibilities1, selection1, initialTypes1, initialTextWrap1, null, null);
		int progressColumn1 = this.queueTable.getProgressColumn();

		if (progressColumn1 != -1) {
			TreeProgressCellRenderer progressRenderer1 = new TreeProgressCellRenderer(this.queueTable);
			try {
				this.queueTable.getColumnModel().getColumn(progressColumn1).setCellRenderer(progressRenderer1);
			} catch (Exception e) {
				Log.logger.debug(Log.getStackTrace(e));
			}
		}

		this.controller.registerTable(this.queueTable);
		this.queueTable.setExpandedIcon(TextRenderer.loadIcon(ResourceLocator2.getResource2((String) this.session.getUiProperties().get(strings[174])), 20));
		this.queueTable.setCollapsedIcon(TextRenderer.loadIcon(ResourceLocator2.getResource2((String) this.session.getUiProperties().get(strings[11])), 20));
		this.queueTable.setAutoCreateRowSorter(true);
		String[] headers1 = extraHeaders;
		String initialHeaders1 = (String) Settings6.config.get(strings[3]);
		if (initialHeaders1 != null) {
			headers1 = initialHeaders1.split("");
		}
		
		SearchFilterPanel searchAndFiltersB = new SearchFilterPanel(this.session, headers1);
		searchAndFiltersB.setTable(this.queueTable);

		JPanel selectionReporterWithSearchAndFiltersB = new JPanel(new BorderLayout());
		selectionReporterWithSearchAndFiltersB.add(searchAndFiltersB, strings[109]);
		selectionReporterWithSearchAndFiltersB.add(new JScrollPane(this.queueTable), strings[53]);
	
		//event table
		RecordCollection queueTree = controller.getRecordCollection();
		BoundingVolume viewQueue = queueTree.buildTree();
		String[] initialColumns2 = Settings6.getCharsThird();
		boolean tableVisibilities2 = Settings6.isActiveThird();
		int selection2 = Settings6.getLimitThird();
		Settings6.getNameThird();
		PropertyMap initialTypes2 = ConfigParser.parseMap(initialColumns2);
		PropertyMap initialTextWrap2 = ConfigParser.parseIntMap(initialColumns2);
		Settings6.getEntriesSecond();
		Settings6.getSectionFirst();
		treeModel = new FilteredTreeTableModel(viewQueue, initialColumns2);
		treeModel.addTreeModelListener(new TreeModelHandler());

		this.eventTable = new ModuleTree(queueTree, treeModel, initialColumns2, Settings6.config, tableVisibilities2, selection2, initialTypes2, initialTextWrap2, null, null);
		int progressColumn2 = this.eventTable.getProgressColumn();

		if (progressColumn2 != -1) {
			TreeProgressCellRenderer progressRenderer2 = new TreeProgressCellRenderer(this.eventTable);
			try {
				this.eventTable.getColumnModel().getColumn(progressColumn2).setCellRenderer(progressRenderer2);
			} catch (Exception e) {
				Log.logger.debug(Log.getStackTrace(e));
			}
		}

		this.controller.registerTable(this.eventTable);
		this.eventTable.setExpandedIcon(TextRenderer.loadIcon(ResourceLocator2.getResource2((String) this.session.getUiProperties().get(strings[174])), 20));
		this.eventTable.setCollapsedIcon(TextRenderer.loadIcon(ResourceLocator2.getResource2((String) this.session.getUiProperties().get(strings[11])), 20));
		this.eventTable.setAutoCreateRowSorter(true);
		String[] headersQueue = extraHeaders;
		String initialHeadersQueue = (String) Settings6.config.get(strings[118]);
		if (initialHeadersQueue != null) {
			headersQueue = initialHeadersQueue.split("");
		}

		SearchFilterPanel searchAndFiltersC = new SearchFilterPanel(this.session, headersQueue);
		searchAndFiltersC.setTable(this.eventTable);

		JPanel selectionReporterWithSearchAndFiltersC = new JPanel(new BorderLayout());
		selectionReporterWithSearchAndFiltersC.add(searchAndFiltersC, strings[109]);
		selectionReporterWithSearchAndFiltersC.add(new JScrollPane(this.eventTable), strings[53]);

		//status table
		SceneModel statusTree = controller.getSceneModel();
		this.controller.registerTree(statusTree);
		BoundingVolume view2 = statusTree.getBounds();
		String[] initialColumns3 = Settings6.getCharsFourth();
		boolean tableVisibilities3 = Settings6.isActiveFourth();
		int selection3 = Settings6.getLimitFourth();
		Settings6.getNameFourth();
		PropertyMap initialTypes3 = ConfigParser.parseMap(initialColumns3);
		PropertyMap initialTextWrap3 = ConfigParser.parseIntMap(initialColumns3);
		ArrayList filters3 = Settings6.getEntriesFourth();
		Settings6.getSectionFirst();
		FilteredTreeTableModel statusTreeModel = new FilteredTreeTableModel(view2, initialColumns3);
		statusTreeModel.addTreeModelListener(new TreeModelHandler());

		this.statusTable = new SelectableTreeTableView(statusTree, statusTreeModel, initialColumns3, Settings6.config, tableVisibilities3, selection3, initialTypes3, initialTextWrap3, filters3, null);
		int progressColumn3 = statusTable.getProgressColumn();

		if (progressColumn3 != -1) {
			TreeProgressCellRenderer progressRenderer3 = new TreeProgressCellRenderer(this.statusTable);
			try {
				this.statusTable.getColumnModel().getColumn(progressColumn3).setCellRenderer(progressRenderer3);
			} catch (Exception e) {
				Log.logger.debug(Log.getStackTrace(e));
			}
		}

		statusTree.addListener(statusTable);
		statusTable.setExpandedIcon(TextRenderer.loadIcon(ResourceLocator2.getResource2((String) this.session.getUiProperties().get(strings[174])), 20));
		statusTable.setCollapsedIcon(TextRenderer.loadIcon(ResourceLocator2.getResource2((String) this.session.getUiProperties().get(strings[11])), 20));
		statusTable.setAutoCreateRowSorter(true);
		String[] headersC = extraHeaders;
		String initialHeadersC = (String) Settings6.config.get(strings[62]);
		if (initialHeadersC != null) {
			headersC = initialHeadersC.split("");
		}

		SearchFilterPanel searchAndFiltersD = new SearchFilterPanel(this.session, headersC);
		searchAndFiltersD.setTable(this.statusTable);

		JPanel selectionReporterWithSearchAndFiltersD = new JPanel(new BorderLayout());
		selectionReporterWithSearchAndFiltersD.add(searchAndFiltersD, strings[109]);
		selectionReporterWithSearchAndFiltersD.add(new JScrollPane(this.statusTable), strings[53]);

		//definitions table
		NodeTreeModel definitionsTree = controller.getDefinitionTree();
		controller.registerTree(definitionsTree);
		BoundingVolume view3 = definitionsTree.buildTree();
		String[] initialColumns4 = Settings6.getCharsFifth();
		boolean tableVisibilities4 = Settings6.isActiveFifth();
		int selection4 = Settings6.getLimitFifth();
		Settings6.getNameFifth();
		PropertyMap initialTypes4 = ConfigParser.parseMap(initialColumns4);
		PropertyMap initialTextWrap4 = ConfigParser.parseIntMap(initialColumns4);
		ArrayList filters4 = Settings6.getEntriesFifth();
		PropertyMap sortOrder4 = Settings6.getSectionFifth();
		FilteredTreeTableModel definitionsTableModel = new FilteredTreeTableModel(view3, initialColumns4);
		definitionsTableModel.addTreeModelListener(new TreeModelHandler());

		this.orderTable = new SelectionTree(definitionsTree, definitionsTableModel, initialColumns4, Settings6.config, tableVisibilities4, selection4, initialTypes4, initialTextWrap4, filters4, sortOrder4);
		int progressColumn4 = this.orderTable.getProgressColumn();

		if (progressColumn4 != -1) {
			TreeProgressCellRenderer progressRenderer4 = new TreeProgressCellRenderer(this.orderTable);
			try {
				this.orderTable.getColumnModel().getColumn(progressColumn4).setCellRenderer(progressRenderer4);
			} catch (Exception e) {
				Log.logger.debug(Log.getStackTrace(e));
			}
		}

		definitionsTree.addListener(this.orderTable);
		this.orderTable.setExpandedIcon(TextRenderer.loadIcon(ResourceLocator2.getResource2((String) this.session.getUiProperties().get(strings[174])), 20));
		this.orderTable.setCollapsedIcon(TextRenderer.loadIcon(ResourceLocator2.getResource2((String) this.session.getUiProperties().get(strings[11])), 20));
		this.orderTable.setAutoCreateRowSorter(true);
		String[] headersD = extraHeaders;
		String initialHeadersD = (String) Settings6.config.get(strings[176]);
		if (initialHeadersD != null) {
			headersD = initialHeadersD.split("");
		}

		SearchFilterPanel searchAndFiltersE = new SearchFilterPanel(this.session, headersD);
		searchAndFiltersE.setTable(this.orderTable);

		JPanel selectionReporterWithSearchAndFiltersE = new JPanel(new BorderLayout());
		selectionReporterWithSearchAndFiltersE.add(searchAndFiltersE, strings[109]);
		selectionReporterWithSearchAndFiltersE.add(new JScrollPane(this.orderTable), strings[53]);

		//runs table
		DockEventHub runsTree = controller.getRunTree();
		controller.registerTree(runsTree);
		BoundingVolume view4 = runsTree.captureLayout();
		String[] initialColumns5 = Settings6.getCharsSixth();
		boolean tableVisibilities5 = Settings6.isActiveSixth();
		int selection5 = Settings6.getLimitSixth();
		Settings6.getNameSixth();
		PropertyMap initialTypes5 = ConfigParser.parseMap(initialColumns5);
		PropertyMap initialTextWrap5 = ConfigParser.parseIntMap(initialColumns5);
		ArrayList filters5 = Settings6.getEntriesSixth();
		Settings6.getSectionFirst();
		FilteredTreeTableModel runsTableModel = new FilteredTreeTableModel(view4, initialColumns5);
		runsTableModel.addTreeModelListener(new TreeModelHandler());

		tradeTable = new ItemTreeTable(runsTree, runsTableModel, initialColumns5, Settings6.config, tableVisibilities5, selection5, initialTypes5, initialTextWrap5, filters5, null);
		int progressColumn5 = tradeTable.getProgressColumn();

		if (progressColumn5 != -1) {
			TreeProgressCellRenderer progressRenderer5 = new TreeProgressCellRenderer(tradeTable);
			try {
				tradeTable.getColumnModel().getColumn(progressColumn5).setCellRenderer(progressRenderer5);
			} catch(Exception e) {
				Log.logger.debug(Log.getStackTrace(e));
			}
		}

		runsTree.addListener(tradeTable);
		tradeTable.setExpandedIcon(TextRenderer.loadIcon(ResourceLocator2.getResource2((String) this.session.getUiProperties().get(strings[174])), 20));
		tradeTable.setCollapsedIcon(TextRenderer.loadIcon(ResourceLocator2.getResource2((String) this.session.getUiProperties().get(strings[11])), 20));
		tradeTable.setAutoCreateRowSorter(true);
		String[] headersE = extraHeaders;
		String initialHeadersE = (String) Settings6.config.get(strings[18]);
		if (initialHeadersE != null) {
			headersE = initialHeadersE.split("");
		}

		SearchFilterPanel searchAndFiltersF = new SearchFilterPanel(this.session, headersE);
		searchAndFiltersF.setTable(tradeTable);

		JPanel selectionReporterWithSearchAndFiltersF = new JPanel(new BorderLayout());
		selectionReporterWithSearchAndFiltersF.add(searchAndFiltersF, strings[109]);
		selectionReporterWithSearchAndFiltersF.add(new JScrollPane(tradeTable), strings[53]);

		//alerts table
		ProjectModel alertsTree = controller.getAlertTree();
		controller.registerTree(alertsTree);
		BoundingVolume view5 = alertsTree.getTree();
		String[] initialColumns6 = Settings6.getCharsSeventh();
		boolean tableVisibilities6 = Settings6.isActiveSeventh();
		int selection6 = Settings6.getLimitSeventh();
		Settings6.getNameSeventh();
		PropertyMap initialTypes6 = ConfigParser.parseMap(initialColumns6);
		PropertyMap initialTextWrap6 = ConfigParser.parseIntMap(initialColumns6);
		ArrayList filters6 = Settings6.getEntriesSeventh();
		Settings6.getSectionFirst();
		FilteredTreeTableModel alertsTableModel = new FilteredTreeTableModel(view5, initialColumns6);
		alertsTableModel.addTreeModelListener(new TreeModelHandler());

		alertTable = new ObjectTreePanel(alertsTree, alertsTableModel, initialColumns6, Settings6.config, tableVisibilities6, selection6, initialTypes6, initialTextWrap6, filters6, null);
		int progressColumn6 = alertTable.getProgressColumn();

		if(progressColumn6 != -1) {
			TreeProgressCellRenderer progressRenderer6 = new TreeProgressCellRenderer(alertTable);
			try {
				alertTable.getColumnModel().getColumn(progressColumn6).setCellRenderer(progressRenderer6);
			} catch (Exception e) {
				Log.logger.debug(Log.getStackTrace(e));
			}
		}

		alertsTree.addListener(alertTable);
		alertTable.setExpandedIcon(TextRenderer.loadIcon(ResourceLocator2.getResource2((String) this.session.getUiProperties().get(strings[174])), 20));
		alertTable.setCollapsedIcon(TextRenderer.loadIcon(ResourceLocator2.getResource2((String) this.session.getUiProperties().get(strings[11])), 20));
		alertTable.setAutoCreateRowSorter(true);
		String[] headersF = extraHeaders;
		String initialHeadersF = (String) Settings6.config.get(strings[56]);
		if (initialHeadersF != null) {
			headersF = initialHeadersF.split("");
		}

		SearchFilterPanel searchAndFiltersG = new SearchFilterPanel(this.session, headersF);
		searchAndFiltersG.setTable(alertTable);

		JPanel selectionReporterWithSearchAndFiltersG = new JPanel(new BorderLayout());
		selectionReporterWithSearchAndFiltersG.add(searchAndFiltersG, strings[109]);
		selectionReporterWithSearchAndFiltersG.add(new JScrollPane(alertTable), strings[53]);

		//log table
		SceneModel logTree = controller.getLogTree();
		controller.registerTree(logTree);
		BoundingVolume view6 = logTree.getBounds();
		String[] initialColumns7 = Settings6.getCharsEighth();
		Settings6.isActiveEighth();
		int selection7 = Settings6.getLimitEighth();
		Settings6.getNameEighth();
		PropertyMap initialTypes7 = ConfigParser.parseMap(initialColumns7);
		PropertyMap initialTextWrap7 = ConfigParser.parseIntMap(initialColumns7);
		ArrayList filters7 = Settings6.getEntriesEighth();
		PropertyMap sortOrder7 = Settings6.getSectionEighth();
		FilteredTreeTableModel objectTableModel = new FilteredTreeTableModel(view6, initialColumns7);
		objectTableModel.addTreeModelListener(new TreeModelHandler());

		logTable = new SelectableTreeTableView(
			logTree, 
			objectTableModel, 
			initialColumns7, 
			Settings6.config, 
			tableVisibilities6, 
			selection7, 
			initialTypes7, 
			initialTextWrap7, 
			filters7, 
			sortOrder7
		);
			
		int progressColumn7 = logTable.getProgressColumn();

		if (progressColumn7 != -1) {
			TreeProgressCellRenderer progressRenderer7 = new TreeProgressCellRenderer(logTable);
			try {
				logTable.getColumnModel().getColumn(progressColumn7).setCellRenderer(progressRenderer7);
			} catch (Exception e) {
				Log.logger.debug(Log.getStackTrace(e));
			}
		}

		logTree.addListener(logTable);
		logTable.setExpandedIcon(TextRenderer.loadIcon(ResourceLocator2.getResource2((String) this.session.getUiProperties().get(strings[174])), 20));
		logTable.setCollapsedIcon(TextRenderer.loadIcon(ResourceLocator2.getResource2((String) this.session.getUiProperties().get(strings[11])), 20));
		logTable.setAutoCreateRowSorter(true);
		logTable.setHorizontalScrollEnabled(true);
		
		String[] headersJ = extraHeaders;
		String initialHeadersJ = (String) Settings6.config.get(strings[186]);
		if (initialHeadersJ != null) {
			headersJ = initialHeadersJ.split("");
		}

		SearchFilterPanel searchAndFiltersJ = new SearchFilterPanel(this.session, headersJ);
		searchAndFiltersJ.setTable(logTable);

		JPanel selectionReporterWithSearchAndFiltersJ = new JPanel(new BorderLayout());
		selectionReporterWithSearchAndFiltersJ.add(searchAndFiltersJ, strings[109]);
		selectionReporterWithSearchAndFiltersJ.add(new JScrollPane(logTable), strings[53]);

		JPanel selectionReporterWithSearchAndFiltersM = null;

		if (FeatureFlags.MY4D_EXTENDED.isEnabled()) {
			//extended table
			TreeModel2 extendedTree = controller.getObservableOwner();
			controller.registerTree(extendedTree);
			BoundingVolume view7 = extendedTree.snapshot();
			String[] initialColumns8 = Settings6.getCharsNinth();
			Settings6.isActiveNinth();
			int selection8 = Settings6.getLimitNinth();
			Settings6.getNameNinth();
			PropertyMap initialTypes8 = ConfigParser.parseMap(initialColumns8);
			PropertyMap initialTextWrap8 = ConfigParser.parseIntMap(initialColumns8);
			ArrayList filters8 = Settings6.getEntriesEighth();
			PropertyMap sortOrder8 = Settings6.getSectionNinth();
			FilteredTreeTableModel extendedTableModel = new FilteredTreeTableModel(view7, initialColumns8);
			extendedTableModel.addTreeModelListener(new TreeModelHandler());

			extendedTable = new ClassTreePanel(extendedTree, extendedTableModel, initialColumns8, Settings6.config, tableVisibilities6, selection8, initialTypes8, initialTextWrap8, filters8, sortOrder8);
			int progressColumn8 = extendedTable.getProgressColumn();

			if (progressColumn8 != -1) {
				TreeProgressCellRenderer progressRenderer8 = new TreeProgressCellRenderer(extendedTable);
				try {
					extendedTable.getColumnModel().getColumn(progressColumn8).setCellRenderer(progressRenderer8);
				} catch (Exception e) {
					Log.logger.debug(Log.getStackTrace(e));
				}
			}

			extendedTree.addListener(extendedTable);
			extendedTable.setExpandedIcon(TextRenderer.loadIcon(ResourceLocator2.getResource2((String) this.session.getUiProperties().get(strings[174])), 20));
			extendedTable.setCollapsedIcon(TextRenderer.loadIcon(ResourceLocator2.getResource2((String) this.session.getUiProperties().get(strings[11])), 20));
			extendedTable.setAutoCreateRowSorter(true);
		
			String[] headersM = extraHeaders;
			String initialHeadersM = (String) Settings6.config.get(strings[130]);
			if (initialHeadersM != null) {
				headersM = initialHeadersM.split("");
			}

			SearchFilterPanel searchAndFiltersM = new SearchFilterPanel(this.session, headersM);
			searchAndFiltersM.setTable(extendedTable);

			selectionReporterWithSearchAndFiltersM = new JPanel(new BorderLayout());
			selectionReporterWithSearchAndFiltersM.add(searchAndFiltersM, strings[109]);
			selectionReporterWithSearchAndFiltersM.add(new JScrollPane(extendedTable), strings[53]);
		}

		// instantiate the main view for this context
		this.mainView = new Defaults(this);
		
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new MigLayout("", strings[46], strings[132]));

		// place the main view on a scroll panel and add it to the context
		scrollPane = new JScrollPane(this.mainView);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		this.mainView.setScrollPane(scrollPane);
		this.mainView.getContentHeight();
		
		Dimension size = new Dimension(getWidth(), getHeight());
		scrollPane.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
		scrollPane.setSize(size);
		mainPanel.add(scrollPane, strings[147]);

		//button toolbar
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		JButton centerButton = new JButton(strings[187]);
		
		centerButton.addActionListener(event -> {
			if(getController().isTracking())
			{
				getController().setTracking(false);
				centerButton.setText(strings[154]);
			} else {
				getController().setTracking(true);
				centerButton.setText(strings[196]);
			}
			
			controller.updateView(Defaults.viewBounds, Defaults.viewPosition, Defaults.viewOrientation, Defaults.viewZoom, Defaults.viewStart, Defaults.viewEnd);
			int newHeight = mainView.getContentHeight();
			Dimension newDimension = new Dimension(getWidth(), newHeight);
			mainView.setPreferredSize(newDimension);
			this.repaint();
			
		});
		toolBar.add(centerButton);
		mainPanel.add(toolBar, strings[74]);
		this.mainView.setPreferredSize(size);

		//summary view
		this.summaryView = null;
		this.controller.setActiveNode((GroupNode2) null);
		
		this.summaryView = new CalendarTimelinePanel(this, null);
		JScrollPane scrollPane2 = new JScrollPane(this.summaryView);
		scrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		this.summaryView.setScrollPane(scrollPane2);
		int newHeight = this.summaryView.getContentHeight();
		size = new Dimension(getWidth(), newHeight);
		scrollPane2.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
		this.summaryView.setPreferredSize(size);

		//tabs toolbar
		JToolBar tabsToolbar = createToolBar();

		//tabs panel
		JPanel tabsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		tabsPanel.setLayout(new MigLayout("", strings[138], strings[124]));
		this.tabs = new JTabbedPane();

		this.tabs.addTab(strings[200], null, mainPanel, strings[149]);
		this.tabIndexes.put(strings[200], 0);

		this.tabs.addTab(strings[193], null, scrollPane2, strings[182]);
		this.tabIndexes.put(strings[193], 1);

		this.tabs.addTab(strings[66], null, selectionReporterWithSearchAndFiltersA, strings[45]);
		this.tabIndexes.put(strings[66], 2);

		this.tabs.addTab(strings[194], null, selectionReporterWithSearchAndFiltersB, strings[71]);
		this.tabIndexes.put(strings[194], 3);

		this.tabs.addTab(strings[83], null, selectionReporterWithSearchAndFiltersC, strings[52]);
		this.tabIndexes.put(strings[83], 4);

		this.tabs.addTab(strings[125], null, selectionReporterWithSearchAndFiltersD, strings[22]);
		this.tabIndexes.put(strings[125], 5);

		this.tabs.addTab(strings[128], null, selectionReporterWithSearchAndFiltersF, strings[47]);
		this.tabIndexes.put(strings[128], 6);

		this.tabs.addTab(strings[61], null, selectionReporterWithSearchAndFiltersE, strings[142]);
		this.tabIndexes.put(strings[61], 7);

		this.tabs.addTab(strings[110], null, selectionReporterWithSearchAndFiltersG, strings[86]);
		this.tabIndexes.put(strings[110], 8);

		this.tabs.addTab(strings[60], null, selectionReporterWithSearchAndFiltersJ, strings[78]);
		this.tabIndexes.put(strings[60], 9);

		if (FeatureFlags.MY4D_EXTENDED.isEnabled()) {
			this.tabs.addTab(strings[169], null, selectionReporterWithSearchAndFiltersM, strings[32]);
			this.tabIndexes.put(strings[192], 10);
		}

		this.tabs.addChangeListener(new TooltipUpdater(this));
		tabsPanel.add(this.tabs, strings[55]);
		String buttonIcon = strings[23];
		String tooltip = strings[111];
		Message statusMessage = new Message(null, buildStatusText());
		this.toggleButton = ButtonFactory.createButton(null, buttonIcon, buttonIcon, buttonIcon, buttonIcon, tooltip, null, new PollToggleAction(this, ""), statusMessage, 32);
		this.toggleButton.setSelected(false);
		tabsPanel.add(this.toggleButton, strings[112]);

		// instantiate the ticker, a timer that pulses on the set interval
		long milliseconds = this.intervalNanos / 1000000L;
		this.refreshTimer = new PlaybackClock(milliseconds);
		this.updateTimes();
		Executors.newSingleThreadScheduledExecutor(runnable -> {
			Thread thread = new Thread(runnable);
			thread.setName(strings[19]);
			return thread;
		}).scheduleAtFixedRate(this.refreshTimer, 0L, milliseconds, TimeUnit.MILLISECONDS);
		
		//initialize the refresh poller 
		this.poller = new TimerSettingsFrame(refreshTimer, this, strings[17]);
		this.refreshTimer.addListener(this.getMainView());
		this.refreshTimer.addListener(this.getSummaryView());

		if (AppContext3.getInstance().getComputeContext() != null) {
			OpenClOcclusionSolver solver = OpenClOcclusionSolver.getInstance();
			this.refreshTimer.addListener(solver);
		}

		//create the main panel
		JPanel panelMain10 = new JPanel();
		panelMain10.setLayout(new BorderLayout());
		panelMain10.add(strings[109], tabsToolbar);
		panelMain10.add(strings[53], tabsPanel);

		//set the main panel as the content of this window
		this.setContentPane(panelMain10);
		
		this.tabs.getSelectedIndex();
		size = new Dimension(this.getWidth(), 4000);
		this.setPreferredSize(size);
		this.setFocusable(true);
		requestFocusInWindow();
	}

	/**
	 * Builds the status text, which depends on the selected tab.
	 *
	 * @return statusText
	 */
	public String buildStatusText() {
		String status = strings[152];
		String statusText = strings[170] + strings[179];

		if (status != null) {
			statusText += strings[172] + status + strings[177];
		}

		if (tabs.getSelectedIndex() == tabIndexes.get(strings[104])) {
			statusText += strings[167] + strings[171] + strings[183] + strings[133] + strings[40] + strings[2] + strings[107]
				+ strings[189] + strings[119] + strings[2] + strings[107]
				+ strings[63] + strings[1] + strings[90] + strings[107]
				+ strings[31] + strings[88] + strings[107]
				+ strings[102] + strings[178] + strings[89] + strings[107];
		} else if (tabs.getSelectedIndex() == tabIndexes.get(strings[203])) {
			statusText += strings[131] + strings[2] + strings[107]
				+ strings[38] + strings[148] + strings[2] + strings[107]
				+ strings[87] + strings[103] + strings[191] + strings[107]
				+ strings[44] + strings[49] + strings[107];
		} else if (tabs.getSelectedIndex() == tabIndexes.get(strings[94])) {
			statusText += strings[91] + strings[35] + strings[107];
			statusText += strings[181] + strings[39] + strings[107];
		} else if (tabs.getSelectedIndex() == tabIndexes.get(strings[134])) {
			statusText += strings[155] + strings[127] + strings[107];
			statusText += strings[26] + strings[184] + strings[107];
		} else if (tabs.getSelectedIndex() == tabIndexes.get(strings[201])) {
			statusText += strings[81] + strings[199] + strings[107];
		} else if (tabs.getSelectedIndex() == tabIndexes.get(strings[162])) {
			statusText += strings[69] + strings[14] + strings[107];
			statusText += strings[168] + strings[156] + strings[107];
			statusText += strings[164] + strings[67] + strings[107];
		} else if (tabs.getSelectedIndex() == tabIndexes.get(strings[16])) {
			statusText += strings[202] + strings[58] + strings[107];
			statusText += strings[185] + strings[10] + strings[107];
			statusText += strings[4] + strings[100] + strings[107];
		} else if (tabs.getSelectedIndex() == tabIndexes.get(strings[198])) {
			statusText += strings[95] + strings[99] + strings[107];
			statusText += strings[30] + strings[165] + strings[107];
			statusText += strings[143] + strings[163] + strings[107];
			statusText += strings[54] + strings[64] + strings[107];
			statusText += strings[27] + strings[139] + strings[107];
		} else if (tabs.getSelectedIndex() == tabIndexes.get(strings[41])) {
			statusText += strings[5] + strings[25] + strings[107];
		} else if (tabs.getSelectedIndex() == tabIndexes.get(strings[151])) {
			statusText += strings[166] + strings[173] + strings[107];
		}

		statusText += strings[85];
		statusText += strings[121];

		return statusText;
	}

	/**
	 * Creates the view's tool bar.
	 */
	private JToolBar createToolBar() {
		JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
		toolBar.setFloatable(false);

		//create the buttons that are on the toolbar
		Message alwaysOnTopMessage = new Message(strings[140]);
		this.alwaysOnTopBox = ButtonFactory.createRadioButton(null,
			strings[116],
			strings[72],
			strings[114],
			strings[101],
			strings[70],
			null,
			new AlwaysOnTopAction(this, "", this),
			alwaysOnTopMessage,
			32
		);

		this.alwaysOnTopBox.setSelected(this.isAlwaysOnTop());
		toolBar.add(this.alwaysOnTopBox);

		JButton breakButton = ButtonFactory.createButton(Message.NONE, "", "", "", "", "", "", null, null, 32);
		breakButton.setEnabled(false);
		toolBar.add(breakButton);

		String searchIcon = lastSegmentOf(strings[159]);
		String searchPath = joinParts(strings[197]);
		Message searchMessage = new Message(strings[9]);
		SearchAction searchAction = new SearchAction(this, "", this);
		toolBar.add(ButtonFactory.createButton(Message.NONE, searchIcon, searchIcon, searchIcon, searchIcon, searchPath, null, searchAction, searchMessage, 32));

		String loadIcon = lastSegmentOf(strings[150]);
		String loadPath = joinParts(strings[157]);
		Message loadMessage = new Message(strings[190]);
		LoadProjectAction loadAction = new LoadProjectAction(this, "", this);
		toolBar.add(ButtonFactory.createButton(Message.NONE, loadIcon, loadIcon, loadIcon, loadIcon, loadPath, null, loadAction, loadMessage, 32));

		String saveIcon = lastSegmentOf(strings[180]);
		String savePath = joinParts(strings[29]);
		Message saveMessage = new Message(strings[68]);
		SaveProjectAction saveAction = new SaveProjectAction(this, "", this);
		toolBar.add(ButtonFactory.createButton(Message.NONE, saveIcon, saveIcon, saveIcon, saveIcon, savePath, null, saveAction, saveMessage, 32));

		String saveAsIcon = lastSegmentOf(strings[129]);
		String saveAsPath = joinParts(strings[97]);
		Message saveAsMessage = new Message(strings[195]);
		SaveProjectAction2 saveAsAction = new SaveProjectAction2(this, "", this);
		toolBar.add(ButtonFactory.createButton(Message.NONE, saveAsIcon, saveAsIcon, saveAsIcon, saveAsIcon, saveAsPath, null, saveAsAction, saveAsMessage, 32));

		String exportIcon = lastSegmentOf(strings[13]);
		String exportPath = joinParts(strings[158]);
		Message exportMessage = new Message(strings[188]);
		ExportDocumentAction exportAction = new ExportDocumentAction(this, "", this);
		toolBar.add(ButtonFactory.createButton(Message.NONE, exportIcon, exportIcon, exportIcon, exportIcon, exportPath, null, exportAction, exportMessage, 32));

		String resetIcon = lastSegmentOf(strings[75]);
		String resetPath = joinParts(strings[105]);
		Message resetMessage = new Message(strings[79]);
		ResetLayoutAction resetAction = new ResetLayoutAction(this, "");
		toolBar.add(ButtonFactory.createButton(Message.NONE, resetIcon, resetIcon, resetIcon, resetIcon, resetPath, null, resetAction, resetMessage, 32));

		String closeIcon = lastSegmentOf(strings[33]);
		String closePath = joinParts(strings[96]);
		Message closeMessage = new Message(strings[77]);
		CloseViewAction closeAction = new CloseViewAction(this, "", this);
		toolBar.add(ButtonFactory.createButton(Message.NONE, closeIcon, closeIcon, closeIcon, closeIcon, closePath, null, closeAction, closeMessage, 32));

		if (FeatureFlags.MY4D_EXTENDED.isEnabled()) {
			String updateIcon = lastSegmentOf(strings[96]);
			String updatePath = joinParts(strings[96]);
			Message updateMessage = new Message(strings[115]);
			UpdateAction updateAction = new UpdateAction(this, "", this);
			toolBar.add(ButtonFactory.createButton(Message.NONE, updateIcon, updateIcon, updateIcon, updateIcon, updatePath, null, updateAction, updateMessage, 32));

			String deployIcon = lastSegmentOf(strings[96]);
			String deployPath = joinParts(strings[96]);
			Message deployMessage = new Message(strings[42]);
			DeployAction deployAction = new DeployAction(this, "", this);
			toolBar.add(ButtonFactory.createButton(Message.NONE, deployIcon, deployIcon, deployIcon, deployIcon, deployPath, null, deployAction, deployMessage, 32));
		}

		String openIcon = lastSegmentOf(strings[137]);
		String openPath = joinParts(strings[92]);
		Message openMessage = new Message(strings[76]);
		OpenFileAction openAction = new OpenFileAction(this, "");
		toolBar.add(ButtonFactory.createButton(Message.NONE, openIcon, openIcon, openIcon, openIcon, openPath, null, openAction, openMessage, 32));

		String deleteIcon = lastSegmentOf(strings[144]);
		String deletePath = joinParts(strings[106]);
		Message deleteMessage = new Message(strings[161]);
		DeleteAction deleteAction = new DeleteAction(this, "");
		toolBar.add(ButtonFactory.createButton(Message.NONE, deleteIcon, deleteIcon, deleteIcon, deleteIcon, deletePath, null, deleteAction, deleteMessage, 32));

		String copyIcon = lastSegmentOf(strings[8]);
		String copyPath = joinParts(strings[50]);
		Message copyMessage = new Message(strings[84]);
		CopyAction copyAction = new CopyAction(this, "");
		toolBar.add(ButtonFactory.createButton(Message.NONE, copyIcon, copyIcon, copyIcon, copyIcon, copyPath, null, copyAction, copyMessage, 32));

		String pasteIcon = lastSegmentOf(strings[141]);
		String pastePath = joinParts(strings[65]);
		Message pasteMessage = new Message(strings[73]);
		PasteAction pasteAction = new PasteAction(this, "");
		toolBar.add(ButtonFactory.createButton(Message.NONE, pasteIcon, pasteIcon, pasteIcon, pasteIcon, pastePath, null, pasteAction, pasteMessage, 32));

		return toolBar;
	}

	private static JButton createButton(String iconPath, String message1, ActionListener listener) {
		JButton button = new JButton(iconPath);
		button.setToolTipText(message1);
		button.addActionListener(listener);
		return button;
	}
			
	public void setRefreshRate(float framesPerSecond) {
		float clampedFramesPerSecond = CollectionUtils.clamp(framesPerSecond, 0.1f, 60.0f);
		intervalNanos = (long) ((1.0f / clampedFramesPerSecond) * 1000_000_000.0f);
	}

	public void updateTimes() {
		ArrayList<GroupNode2> selection = getController().getSelection();

		// use the clock's default time when nothing is selected
		this.refreshTimer.setStartTime(selection.size() == 0 ? this.refreshTimer.getDefaultTime() : getController().getSelectionStart());
		this.refreshTimer.setEndTime(selection.size() == 0 ? this.refreshTimer.getDefaultTime() : getController().getSelectionEnd());

		this.refreshTimer.setCurrentTime(this.refreshTimer.getStartTime().getTime());
		this.refreshTimer.setDisplayedTime(this.refreshTimer.getStartTime().getTime());
		repaint();
	}

	public boolean applySelection(String id) {
		boolean outcome = controller.select(id);

		if(mainView != null) {
			controller.updateView(Defaults.viewBounds, Defaults.viewPosition, Defaults.viewOrientation, Defaults.viewZoom, Defaults.viewStart, Defaults.viewEnd);
		}

		return outcome;
	}

	public void showOrderDialog(Object fullResponse) {
		System.out.println(strings[175]);

		PropertyMap newResponse = (PropertyMap) fullResponse;
		ArrayList<Event3> features = (ArrayList<Event3>) newResponse.get(strings[98]);
		controller.setEvents(features);

		String[] columns = {strings[28], strings[51], strings[6], strings[120], strings[93], strings[136]};
		DefaultTableModel tableData = new DefaultTableModel(null, columns);
		JFrame frame = new JFrame(strings[122]);
		JTable table = new EventTable(this, tableData);
		table.setPreferredScrollableViewportSize(table.getPreferredSize());
		JScrollPane tableScroll = new JScrollPane(table);

		JButton loadButton = new JButton(strings[0]);
		loadButton.addActionListener(event -> {
			for(int row = 0; row < tableData.getRowCount(); row++) {
				if((Boolean) tableData.getValueAt(row, 5)) {
					Node2 selectedObject = ((GroupNode2) features.get(row).getParticipants().get(0))
						.getNode();
					session.loadNode(selectedObject, null, false, OptionsManager.LOAD_DEFAULT);

					frame.dispose();
				}
			}
		});

		JPanel framePanel = new JPanel();
		framePanel.setLayout(new BorderLayout());
		framePanel.add(strings[123], tableScroll);
		framePanel.add(strings[117], loadButton);
		framePanel.setPreferredSize(new Dimension(1000, 1000));

		for(int index = 0; index < features.size(); index++) {
			Event3 currentFeature = features.get(index);
			Item3 startArea = ((Item3) currentFeature.getTags().get(0));
			Item3 endArea = ((Item3) currentFeature.getTags().get(1));
		
			tableData.addRow(
				new Object[] {
					currentFeature.getName(),
					startArea.getParent().getName() + " " + startArea.getName(),
					endArea.getParent().getName() + " " + endArea.getName(),
					((GroupNode2) currentFeature.getParticipants().get(0)).getNode().getLabel(),
					currentFeature.getParticipants().size() >= 2
						? ((GroupNode2) currentFeature.getParticipants().get(1)).getNode().getLabel()
						: ((GroupNode2) currentFeature.getParticipants().get(0)).getNode().getLabel(),
					false
				}
			);
		}

		frame.add(framePanel);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.pack();
		frame.setLocation(150, 150);
		frame.setVisible(true);
	}

	@Override
	public void onNodeAdded(EventContext event) {
		Calendar calendar = controller.getLatestTime();

		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		int minutes = calendar.get(Calendar.MINUTE);
		int seconds = calendar.get(Calendar.SECOND);

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		mainView.cursorCalendar().set(year, month, day, hours, minutes, seconds);

		int newHeight = mainView.getContentHeight();
		Dimension newDimension = new Dimension(getWidth(), newHeight);
		scrollPane.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
		mainView.setPreferredSize(newDimension);
		mainView.revalidate();

		return;
	}

	@Override
	public void onNodeChangedC(EventContext event) {
		return;
	}

	@Override
	public void onNodeChangedD(EventContext event) {
		return;
	}

	@Override
	public void onNodeChangedF(EventContext event) {
		return;
	}

	@Override
	public void onNodeChangedG(EventContext event) {
		return;
	}

	@Override
	public void onNodeChangedH(EventContext event) {
		return;
	}

	@Override
	public void onNodeChangedV(EventContext event) {
		return;
	}

	@Override
	public void onNodeChangedW(EventContext event) {
		return;
	}
	
	@Override
	public void onNodeRemoved(EventContext event) {
		Calendar calendar = controller.getLatestTime();

		if (calendar == null) {
			calendar = Calendar.getInstance();
		}

		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		int minutes = calendar.get(Calendar.MINUTE);
		int seconds = calendar.get(Calendar.SECOND);

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		mainView.cursorCalendar().set(year, month, day, hours, minutes, seconds);

		int newHeight = mainView.getContentHeight();
		Dimension newDimension = new Dimension(getWidth(), newHeight);
		scrollPane.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
		mainView.setPreferredSize(newDimension);
		mainView.revalidate();
		
		return;
	}

	@Override
	public void onNodeChangedI(EventContext event) {
		return;
	}

	@Override
	public void onNodeChangedJ(EventContext event) {
		return;
	}

	@Override
	public void onNodeChangedL(EventContext event) {
		return;
	}

	@Override
	public void onNodeChangedM(EventContext event) {
		return;
	}

	@Override
	public void onNodeChangedN(EventContext event) {
		return;
	}

	@Override
	public void onNodeChangedO(EventContext event) {
		return;
	}

	@Override
	public void onNodeChangedK(EventContext event) {
		return;
	}

	@Override
	public void onNodeChangedE(EventContext event) {
		return;
	}

	@Override
	public void onNodeChangedP(EventContext event) {
		return;
	}

	@Override
	public void onNodeChangedQ(EventContext event) {
		return;
	}

	@Override
	public void onNodeChangedR(EventContext event) {
		return;
	}

	@Override
	public void onNodeChangedS(EventContext event) {
		return;
	}

	@Override
	public void onNodeChangedT(EventContext event) {
		return;
	}

	@Override
	public void onNodeChangedU(EventContext event) {
		return;
	}
}
