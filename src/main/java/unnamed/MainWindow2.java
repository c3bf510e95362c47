/*
 * A window that shows a filtered tree table of session data, optionally beside a detail panel that
 * follows the tree selection. The constructor reads user settings, builds the model and
 * ColumnTreeTable, registers a TreeController with the session and registries, and lays out a
 * toolbar, a search panel and the table. View changes go to setSelected and then
 * updateDetailSelection, which sends the chosen node, its parent or both to the detail panel
 * depending on the include flags. Task progress events are turned into UI updates posted with
 * invokeLater. A table of strings built at class load supplies map keys, labels and layout
 * constraints. The static sessionArgs value changes several branches.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class MainWindow2 extends JFrame implements TaskListener,KeyHandler,ViewHandle,RowListener,ViewChangeListener{
	public static final double HALF_RATIO = 0.5;
	/**
	 * Taken from entry 4 of the string table, once that table is built.
	 */
	public static final String APP_TITLE_KEY;
	public static final int DEFAULT_MODE = 0;
	/**
	 * Set to the most recently constructed window.
	 */
	private static MainWindow2 instance;
	private WalkViewPanel detailPanel;
	/**
	 * Null unless the last node given to setSelected was non-null and selectable.
	 */
	private Node2 selected;
	/**
	 * Set only when the selected node's parent is itself a Node2; otherwise null.
	 */
	private Node2 selectedParent;
	public TreeController controller;
	AppContext5 session;
	Details store;
	private String filePath;
	/**
	 * onTaskEvent posts UI updates only while this is non-null.
	 */
	Cancellation tracker;
	/**
	 * When true, matches claims the navigation keys; the constructor starts it at false.
	 */
	boolean arrowKeysConsumed;
	long lastUpdate;
	private ConfigMap options;
	private JRadioButton radioOne;
	private JRadioButton radioTwo;
	private JRadioButton radioThree;
	/**
	 * These three flags start true; updateDetailSelection reads the selection and parent flags,
	 * and the radio buttons show their initial state.
	 */
	private boolean includeSelection;
	private boolean includeHighlight;
	private boolean includeParent;
	/**
	 * Cache for getSwitchMap; volatile so a table built on one thread is seen by others, and
	 * concurrent builds produce equal tables.
	 */
	private static volatile int[] switchMap;
	/**
	 * Static and shared by every window; the static block resets it to null.
	 */
	private static Registry[] sessionArgs;
	/**
	 * Filled with 27 entries by the static block.
	 */
	private static final String[] strings;

	// Decodes the string table from two encoded blobs
	static {
	    String[] parts = new String[27];
	    int index = 0;
	    String blob = "";
	    int total = "".length();
	    setSessionArgs(null);
	    // The first piece's length is given here; after each piece, the char that follows holds
	    // the length of the next piece.
	    char stride = '\u0018';
	    int pos = -1;
	    int key = 46;
	    boolean secondBlob = false;
	    while (true) {
	        pos++;
	        char[] data = blob.substring(pos, pos + stride).toCharArray();
	        int cursor = 0;
	        do {
	            int offs;
	            // The offset cycles every seven chars, and each char is XORed with key ^ offs.
	            switch (cursor % 7) {
	                case 0:
	                    offs = 52;
	                    break;
	                case 1:
	                    offs = 112;
	                    break;
	                case 2:
	                    offs = 55;
	                    break;
	                case 3:
	                    offs = 49;
	                    break;
	                case 4:
	                    offs = 116;
	                    break;
	                case 5:
	                    offs = 111;
	                    break;
	                default:
	                    offs = 56;
	                    break;
	            }
	            data[cursor] = (char) (data[cursor] ^ (key ^ offs));
	            cursor++;
	        } while (cursor < data.length);
	        parts[index++] = new String(data).intern();
	        pos += stride;
	        // More pieces remain, so read the next length; the pos++ at the loop top then steps
	        // past that length char.
	        if (pos < total) {
	            stride = blob.charAt(pos);
	            continue;
	        }
	        if (secondBlob) {
	            break;
	        }
	        // After the first blob ends, switch to the second blob with its own first length and
	        // key, and stop when it too ends.
	        blob = "";
	        total = "".length();
	        stride = ')';
	        pos = -1;
	        key = 8;
	        secondBlob = true;
	    }
	    strings = parts;
	    APP_TITLE_KEY = strings[4];
	}

	public static MainWindow2 getInstance() {
		return instance;
	}

	public Node2 getSelected() {
		return selected;
	}

	public Node2 getSelectedParent() {
		return selectedParent;
	}

	public AppContext5 getSession() {
		return session;
	}

	public String getFilePath() {
		return filePath;
	}

	public boolean getIncludeSelection() {
		return includeSelection;
	}

	public boolean getIncludeHighlight() {
		return includeHighlight;
	}

	public boolean getIncludeParent() {
		return includeParent;
	}

	public void setIncludeSelection(final boolean selected) {
		includeSelection = selected;
	}

	public void setIncludeHighlight(final boolean selected) {
		includeHighlight = selected;
	}

	public void setIncludeParent(final boolean selected) {
		includeParent = selected;
	}

	public MainWindow2(AppContext5 s, ConfigMap si, String path, ConfigMap options) {
		super();
		// sessionArgs is read once here so every branch in this constructor sees the same value.
		Registry[] argsCopy = getSessionArgs();
		// Defaults are set first; the session, path and options are then replaced by the arguments
		// below.
		this.session = null;
		this.store = new Details();
		this.filePath = "";
		this.tracker = new Cancellation();
		this.arrowKeysConsumed = false;
		this.options = new ConfigMap();
		this.radioOne = null;
		this.radioTwo = null;
		this.radioThree = null;
		this.includeSelection = true;
		this.includeHighlight = true;
		this.includeParent = true;
		DataStore dataStore = AppContext2.getInstance().getDataStore();
		Log.Log.info(MainWindow2.strings[11]);
		// Published before the window is built, so getInstance may return a window still under
		// construction.
		instance = this;
		this.setAlwaysOnTop(false);
		this.session = s;
		this.filePath = path;
		this.options = options;
		this.addWindowFocusListener(new WindowFocusTracker(this));
		
		// Set Icon Image
		URL iconURL = ResourceLocator2.getBaseResource(MainWindow2.strings[26]);
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(iconURL));
		
		// The controller is registered with the session and the model registry and linked to this
		// window and data store before its layout is used for the table model.
		this.controller = new TreeController(this.session, this);
		this.session.registerController(this.controller);
		Registry2.getInstance().addModelListener((ModelListener)this.controller);
		this.controller.setWindow(this);
		this.controller.setDataStore(dataStore);
		Layout rl = this.controller.getLayout();
		// the user's column lines (GlobalConfig.getUserStrings), none when no configuration gives them
		Settings3.reload();
		String[] disfilters = Settings3.getOptions();
		String filterString = "";
		// When no option lines exist, filterString stays empty and the log line carries no
		// options.
		if (disfilters != null) {
			if (argsCopy != null) {
				Registry.setArgs(new Registry[1]);
			}
			for (String f : disfilters) {
				// Each line gets a trailing newline, e.g. {"a", "b"} gives "a\nb\n".
				filterString = String.valueOf(filterString) + f + "\n";
			}
		}
		Log.Log.info(String.valueOf(MainWindow2.strings[9]) + filterString);
		final boolean replaceParams = GlobalConfig.isUserActive();
		final int levels = GlobalConfig.getUserLimit();
		// The same option lines are parsed twice, once as a map and once as an integer map, and
		// both go to the table.
		final PropertyMap disexclusions = ConfigParser.parseMap(disfilters);
		final PropertyMap displaceExclusions = ConfigParser.parseIntMap(disfilters);
		final ArrayList columnFilter = GlobalConfig.getUserGroups();
		final PropertyMap svs = GlobalConfig.getUserProfile();
		final FilteredTreeTableModel model = new FilteredTreeTableModel(rl, disfilters);
		model.addTreeModelListener(new TreeModelHandler());
		final ColumnTreeTable ttt = new ColumnTreeTable(this.controller, model, this.options, replaceParams, levels, disexclusions, displaceExclusions, columnFilter, svs);
		this.controller.setTreeTable(ttt);
		AppContext4.getDefault().registerTable(ttt);
		// Saved table state from the session is applied before the row sorter is enabled.
		ttt.applyState(this.session.getTableState());
		ttt.setAutoCreateRowSorter(true);
		String[] availableCategories = this.session.getCategories();
		final String filterConfig = GlobalConfig.getUserRegion();
		// A configured region replaces the session's categories; split("") yields single
		// characters, e.g. "ab" gives {"a", "b"}.
		if (filterConfig != null) {
			availableCategories = filterConfig.split("");
		}
		final SearchFilterPanel spv = new SearchFilterPanel(this.session, availableCategories);
		spv.setTable(ttt);
		final JPanel treePanel = new JPanel(new BorderLayout());
		// The layout constraints for these add calls come from the string table.
		treePanel.add(spv, MainWindow2.strings[22]);
		treePanel.add(new JScrollPane(ttt), MainWindow2.strings[12]);
		final JToolBar toolBar = this.createToolBar();
		this.getContentPane().add(MainWindow2.strings[16], toolBar);
		// With the detail panel enabled, the tree goes on the left of a horizontal split, since 1
		// is JSplitPane.HORIZONTAL_SPLIT.
		if (GlobalConfig.enabled) {
			this.initDetailPanel();
			final JSplitPane split = new JSplitPane(1, treePanel, this.detailPanel);
			split.setOneTouchExpandable(true);
			// The divider starts at 60% of the width, and the left side takes a quarter of any
			// later extra space.
			split.setDividerLocation(0.6);
			split.setResizeWeight(0.25);
			this.getContentPane().add(MainWindow2.strings[13], split);
			// When sessionArgs is set, the tree panel is added straight to the content pane under
			// the same constraint.
			if (argsCopy != null) {
				this.getContentPane().add(MainWindow2.strings[13], treePanel);
			}
		} 
		else {
			this.getContentPane().add(MainWindow2.strings[13], treePanel);
		}
		this.setTitle(Messages.format(MainWindow2.strings[25], new Object[0]));
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// pack lays out the children, then the size is forced to 1300 by 800 and centred on the
		// session's main frame.
		this.pack();
		this.setSize(1300, 800);
		this.setLocationRelativeTo(s.getMainFrame());
	}

	/**
	 * Runs only when GlobalConfig.enabled; otherwise detailPanel stays null, and applyBounds,
	 * showWindow and updateDetailSelection all check for that. The panel is read-only in manual
	 * sync mode and shows only its status bar. It is registered with the session as an event
	 * handler, an overlay source and a view panel.
	 */
	private void initDetailPanel() {
		this.detailPanel = new HighlightController(this, AppContext4.getActive(), SyncMode.MANUAL, true, null);
		this.detailPanel.flagProperty(MainWindow2.strings[24]);
		this.detailPanel.setEditable(false);
		this.detailPanel.setFilter(FilterItem.SCAN, false, true);
		this.detailPanel.setFilter(FilterItem.UHD, false, true);
		this.detailPanel.setFilter(FilterItem.SCANUHD, false, true);
		this.detailPanel.setLegendVisible(false);
		this.detailPanel.setGridVisible(false);
		this.detailPanel.setStatusVisible(true);
		this.detailPanel.setTooltipsVisible(false);
		// A small minimum lets the split divider shrink the panel almost away.
		this.detailPanel.setMinimumSize(new Dimension(20, 20));
		this.detailPanel.setPrimaryLabel(MainWindow2.strings[5]);
		this.detailPanel.setSecondaryLabel(MainWindow2.strings[1]);
		this.detailPanel.setAutoFit(true);
		this.session.addEventHandler((EventHandler)this.detailPanel);
		this.detailPanel.getMapView().setDisplayMode(ViewMode.ESON);
		this.detailPanel.getMapView().setInteractive(false);
		this.session.addOverlay(this.detailPanel.getMapView().getOverlay());
		this.session.addViewPanel(this.detailPanel);
	}

	/**
	 * Does nothing when there is no detail panel.
	 */
	public void applyBounds(final Bounds2 gu) {
		if(detailPanel!= null){
			detailPanel.applyBounds(gu);
		}
	}

	public void showWindow(final boolean visible) {
		final AppContext2 k = AppContext2.getInstance();
		// Before the window is shown, the detail panel is put into navigating mode and given the
		// global context.
		if (visible && this.detailPanel != null) {
			this.detailPanel.setNavigating(visible);
			this.detailPanel.setContext(k);
		}
		this.setVisible(visible);
	}

	/**
	 * Three radio buttons share one bordered sub-bar, each starting from its include flag, and an
	 * export button sits in a second sub-bar; 0 makes the outer bar horizontal.
	 */
	private JToolBar createToolBar() {
		final JToolBar toolBar = new JToolBar(0);
		toolBar.setFloatable(false);
		final String iconName = MainWindow2.strings[2];
		JRadioButton button = null;
		final int size = 26;
		// Radio
		JToolBar radioToolBar = new JToolBar();
		radioToolBar.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));
		button = ButtonFactory.createRadioButton(Messages.NONE, MainWindow2.strings[8], MainWindow2.strings[21], MainWindow2.strings[21], MainWindow2.strings[21], MainWindow2.strings[2], null, new ToggleOneAction(this, ""), (Messages) null, size);
		radioToolBar.add(button);
		radioOne = button;
		radioOne.setSelected(getIncludeSelection());
		button = ButtonFactory.createRadioButton(Messages.NONE, MainWindow2.strings[10], MainWindow2.strings[10], MainWindow2.strings[10], MainWindow2.strings[10], MainWindow2.strings[2], null, new ToggleTwoAction(this, ""), (Messages) null, size);
		radioToolBar.add(button);
		radioTwo = button;
		radioTwo.setSelected(getIncludeHighlight());
		button = ButtonFactory.createRadioButton(Messages.NONE, MainWindow2.strings[14], MainWindow2.strings[0], MainWindow2.strings[19], MainWindow2.strings[17], MainWindow2.strings[2], null, new ToggleThreeAction(this, ""), (Messages) null, size);
		radioToolBar.add(button);
		radioThree = button;
		radioThree.setSelected(getIncludeParent());
		toolBar.add(radioToolBar);
		toolBar.addSeparator();
		JToolBar toolBarTwo = new JToolBar();
		toolBarTwo.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));
		final ExportAction action = new ExportAction(this, "");
		toolBarTwo.add(ButtonFactory.createButton(null, ButtonFactory.listOf(new String[]{MainWindow2.strings[7]}), iconName, null, action, (Messages) null, size));
		toolBar.add(toolBarTwo);
		toolBar.addSeparator();
		toolBar.invalidate();
		return toolBar;
	}

	/**
	 * Each map value is cast directly, so a missing or wrong-typed entry throws. For phase 3 with
	 * no sessionArgs, only the report task is posted. Otherwise the panel and progress tasks are
	 * posted, with the progress as a truncated percentage, e.g. 0.427 gives 42. The value is
	 * written back to the map on every path.
	 */
	@Override
	public void onTaskEvent(TaskEvent event) {
		Registry[] argsCopy = getSessionArgs();
		final ConfigMap si = event.getData();
		final TaskRunner screenLabel = (TaskRunner)si.get(MainWindow2.strings[3]);
		final int count = (Integer)si.get(MainWindow2.strings[6]);
		final int phase = (Integer)si.get(MainWindow2.strings[23]);
		final int max = (Integer)si.get(MainWindow2.strings[15]);
		final double value = (Double)si.get(MainWindow2.strings[20]);
		if (this.tracker != null) {
			if (phase == 3) {
				SwingUtilities.invokeLater(new ReportOpenTask(this));
				if(argsCopy == null) {
					si.put(MainWindow2.strings[18], value);
					return;
				}
			}
			SwingUtilities.invokeLater(new ShowPanelTask(this));
			SwingUtilities.invokeLater(new SetProgressTask(this, (int)(100.0 * value)));
		}
		si.put(MainWindow2.strings[18], value);
	}

	/**
	 * The window registers as a key handler while shown and unregisters when hidden. When
	 * sessionArgs is set, it is removed again right after being added.
	 */
	@Override
	public void setVisible(final boolean vis) {
		Registry[] argsCopy = getSessionArgs();
		if (vis) {
			AppContext5.getKeyDispatcher().addKeyHandler(this);
			if(argsCopy != null) {
				AppContext5.getKeyDispatcher().removeKeyHandler(this);
			}
		} 
		else {
			AppContext5.getKeyDispatcher().removeKeyHandler(this);
		}
		super.setVisible(vis);
	}

	@Override
	public boolean matches(final KeyEvent e) {
		// Codes 35 to 40 are KeyEvent.VK_END, VK_HOME, VK_LEFT, VK_UP, VK_RIGHT and VK_DOWN.
		if (this.arrowKeysConsumed) {
			switch (e.getKeyCode()) {
				case 35:
				case 36:
				case 37:
				case 38:
				case 39:
				case 40: {
					return true;
				}
				default: {
					return false;
				}
			}
		} 
		else {
			return false;
		}
	}

	/**
	 * A null or non-selectable node clears both the selection and its parent; the detail panel is
	 * then refreshed with centre-zoom.
	 */
	public void setSelected(final Node2 node) {
		this.selected = ((node != null && node.isSelectable()) ? node : null);
		this.selectedParent = ((this.selected != null && this.selected.getParentNode() instanceof Node2) ? (Node2) this.selected.getParentNode() : null);
		this.updateDetailSelection(true);
	}

	public void updateDetailSelection(final boolean centreZoom) {
		if (this.detailPanel == null) {
			return;
		}
		// If both flags are off or nothing is selected, the set stays empty and the panel shows no
		// nodes; the HashSet drops a duplicate when the parent equals the node.
		final Set lastSelected = new HashSet();
		if (this.selected != null) {
			if (this.includeSelection) {
				lastSelected.add(this.selected);
			}
			if (this.includeParent && this.selectedParent != null) {
				lastSelected.add(this.selectedParent);
			}
		}
		// With no selection, the global context is used.
		final AppContext4 k = (this.selected != null) ? this.selected.getContext() : AppContext2.getInstance();
		this.detailPanel.showNodes(lastSelected, k, false);
		if (centreZoom) {
			this.detailPanel.getMapView().setCentreZoom(true);
		}
	}

	@Override
	public void onViewChange(final ViewChangeEvent event) {
		// The switch map turns the event kind into a case number; only 1, SELECTION_CHANGED, acts,
		// selecting the event's first item.
		switch (getSwitchMap()[event.getKind().ordinal()]) {
			case 1: {
				this.setSelected(CollectionUtils.first(event.getItems()));
			}
		}
	}

	/**
	 * Row events are accepted and ignored.
	 */
	@Override
	public void onRowChanged(RowEvent row) {
	}

	@Override
	public void onRowSelected(RowEvent row) {
	}

	@Override
	public void onRowDeselected(RowEvent row) {
	}

	@Override
	public void onRowRemoved(RowEvent row) {
	}

	@Override
	public void onRowRepaint(RowEvent row) {
	}

	/**
	 * Built on first use. Each assignment is guarded, so an enum constant that is missing at
	 * runtime leaves its slot at 0, and that kind then matches no case.
	 */
	static int[] getSwitchMap() {
		try {
			if (MainWindow2.switchMap != null) {
				return MainWindow2.switchMap;
			}
		} catch (NoSuchFieldError noSuchFieldError) {
			throw toError(noSuchFieldError);
		}
		final int[] switchMap = new int[ViewEventType.values().length];
		try {
			switchMap[ViewEventType.HOVER_CHANGED.ordinal()] = 2;
		} catch (NoSuchFieldError noSuchFieldError2) {
		}
		try {
			switchMap[ViewEventType.SELECTION_CHANGED.ordinal()] = 1;
		} catch (NoSuchFieldError noSuchFieldError3) {
		}
		try {
			switchMap[ViewEventType.UNDEFINED.ordinal()] = 4;
		} catch (NoSuchFieldError noSuchFieldError4) {
		}
		try {
			switchMap[ViewEventType.VIEW_CHANGED.ordinal()] = 3;
		} catch (NoSuchFieldError noSuchFieldError5) {
		}
		return MainWindow2.switchMap = switchMap;
	}

	public static void setSessionArgs(Registry[] sessionArgs) {
		MainWindow2.sessionArgs = sessionArgs;
	}

	public static Registry[] getSessionArgs() {
		return sessionArgs;
	}

	/**
	 * Returns its argument so the caller can throw it.
	 */
	private static NoSuchFieldError toError(NoSuchFieldError noSuchFieldError) {
		return noSuchFieldError;
	}
}
