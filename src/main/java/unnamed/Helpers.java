/*
 * Builds and runs one tool window that shows a searchable, filterable tree table of nodes from the
 * shared data store, with a toolbar for scanning a directory or importing a file of entries into a
 * new session. launch creates the single Helpers instance on first use and then shows its frame.
 * The constructor wires the table, search panel and toolbar, and publishes them through
 * Settings3.panelContents. Toolbar actions call processDirectory and importFromFile; both get a
 * fresh session from createSession and hand the real work to the FileContext controller. Static
 * fields keep window state across openings, and the static initializer fills the labels array that
 * many methods index.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.logging.log4j.Logger;

/**
 * Acts as a KeyHandler that claims navigation keys while suspended, and as a Supplier that hands
 * out the frame it builds.
 */
public class Helpers implements KeyHandler, Supplier<JFrame> {
    /**
     * Starting folder for both file choosers; only processDirectory updates it, and only after the
     * user has picked an existing directory.
     */
    private static File lastDirectory;
    /**
     * Static, so the setting outlives any one frame; read when the frame is configured and when
     * the radio button's selected state is set.
     */
    static boolean alwaysOnTop;
    /**
     * Applied after pack, so it replaces the packed size; the static initializer sets it to 1000
     * by 800.
     */
    static Dimension windowSize;
    /**
     * One-element array built from labels[14] in the static initializer; the search panel gets it
     * when Settings3 supplies no tag text.
     */
    private static final String[] defaultTags;
    /**
     * Application context used for table state, the reporter behind the progress panel, and the
     * controller; the constructor sets it from AppContext5.getApp().
     */
    private AppContext3 host;
    /**
     * While true, matches claims End, Home and the arrow keys, and allowsRepeat returns false.
     */
    boolean suspended;
    JRadioButton selectionButton;
    /**
     * Created lazily by launch; later launches reuse it and only show the same frame again.
     */
    private static Helpers instance;
    JFrame frame;
    private FileContext controller;
    /**
     * Only refreshToolBar assigns this; the bar the constructor adds to the frame is never stored
     * here.
     */
    private JToolBar toolBar;
    /**
     * Reset to false every time createToolBar runs, updated by the toolbar checkbox, and passed to
     * scanDirectory when a directory scan starts.
     */
    private boolean flagChecked;


    public AppContext3 getHost() {
        return host;
    }

    /**
     * If the constructor throws, instance stays null and the next call tries again. The catch
     * rethrows the same NumberFormatException, because unwrapError returns its argument.
     */
    public static void launch(AppContext5 app) {
        try {
            if (instance == null) {
                instance = new Helpers(app);
            }
        } catch (NumberFormatException e) {
            throw unwrapError(e);
        }
        instance.showWindow();
    }

    /**
     * The app argument is used only for the parent frame that centers the window; host comes from
     * AppContext5.getApp() instead.
     */
    private Helpers(AppContext5 app) {
        String[] defaults = getStrings();
        this.host = null;
        this.suspended = false;
        this.selectionButton = null;
        AppContext2 context = AppContext2.getInstance();
        DataStore store = context.getDataStore();
        // Brings the shared context up to date before the selection controller and data store are
        // read below.
        context.update();
        context.refresh();
        JFrame parent = app.getMainFrame();
        // TrackedFrame receives this Helpers, and the focus listener added next is tied to it as
        // well.
        this.frame = new TrackedFrame(this);
        this.host = AppContext5.getApp();
        this.frame.addWindowFocusListener(new WindowFocusHandler(this));

        controller = new FileContext(this.host, context);
        String[] lbl = Helpers.labels;
        // One base image URL is rendered at six sizes, 10 to 20 in steps of 2, so setIconImages
        // can pick the closest size for each place an icon is shown.
        URL url = ResourceLocator2.getBaseResource(lbl[37]);

        ArrayList list = new ArrayList<>();
        list.add(ImageLoader.renderUrl(url, 10));
        list.add(ImageLoader.renderUrl(url, 12));
        String[] defaults1 = defaults;
        list.add(ImageLoader.renderUrl(url, 14));
        list.add(ImageLoader.renderUrl(url, 16));
        list.add(ImageLoader.renderUrl(url, 18));
        list.add(ImageLoader.renderUrl(url, 20));
        this.frame.setIconImages(list);

        String about = Messages.format(lbl[78]);
        String label = lbl[106];
        NodeSelectionController tracker = store.getSelectionController();
        // Nodes are collected before getSnapshot, so the table is built from the collected set
        // rather than an earlier one.
        tracker.collectNodes(true);
        Layout layout = tracker.getSnapshot();
        String[] options = Settings3.getOptions();
        boolean flag = Settings3.getFlag();
        int mode = Settings3.getMode();
        // reload runs after options, flag and mode have been read, so this table keeps the values
        // from before the reload.
        Settings3.reload();

        // The same options array is parsed twice: once into a map keyed by name and once keyed by
        // integer index. Both maps go to the table.
        PropertyMap byName = ConfigParser.parseMap(options);
        PropertyMap byIndex = ConfigParser.parseIntMap(options);
        ArrayList filters = Settings3.getFilters();
        ConfigMap extra = Settings3.getExtra();

        FilteredTreeTableModel model = new FilteredTreeTableModel(layout, options);
        model.addTreeModelListener(new TreeModelHandler());
        SearchableTreeTable table = new SearchableTreeTable(tracker, model, Settings3.iconPaths, flag, mode, byName, byIndex, filters, extra);
        // The table is registered with both registries before its saved state is applied. Sorting,
        // horizontal scrolling and expandAll come last, so every row starts expanded.
        AppContext4.getTableRegistry().register(table);
        Registry2.getInstance().attach(table);
        table.applyState(this.host.getTableState());
        table.setAutoCreateRowSorter(true);
        table.setHorizontalScrollEnabled(true);
        table.expandAll();

        String[] tags = Helpers.defaultTags;
        String tagText = Settings3.getTagText();
        // Without tag text from Settings3, the search panel gets defaultTags.
        if (tagText != null) {
            tags = tagText.split("");
        }

        SearchFilterPanel searchPanel = new SearchFilterPanel(this.host, tags);
        searchPanel.setTable(table);
        JPanel panel = new JPanel(new BorderLayout());
        String[] lbl12 = Helpers.labels;
        panel.add(searchPanel, lbl12[72]);
        panel.add(new JScrollPane(table), lbl12[55]);

        // The map replaces any earlier Settings3.panelContents, giving other code access to the
        // tracker, table, panel, about text and label under fixed label keys.
        ConfigMap contents = new ConfigMap();
        contents.put(lbl12[8], tracker);
        contents.put(lbl12[94], table);
        contents.put(lbl12[68], panel);
        contents.put((Object) lbl12[0], (Object) about);
        contents.put((Object) lbl12[51], (Object) label);
        Settings3.panelContents = contents;

        // Passes no node to the tracker before the toolbar is built, so the window opens with
        // nothing selected.
        tracker.notifyNodeSelected((ResourceNode) null);
        JToolBar bar = createToolBar();
        // With no results yet, this disables every toolbar component whose name is the very same
        // String object as labels[20]; == compares identity, so an equal name held in a different
        // object is left enabled. pending alternates between the bound check and handling one
        // component, and getStrings() decides which step comes first.
        if (controller.getResults() == null) {
            Component[] components = bar.getComponents();
            Component[] components1 = components;
            int count = components.length;
            int index = 0;
            boolean pending;
            if (defaults1 != null) {
                pending = false;
            } else {
                pending = true;
            }
            while (true) {
                if (pending) {
                    if (index >= count) {
                        break;
                    }
                    pending = false;
                    continue;
                }
                Component component = components1[index];
                if (component.getName() == Helpers.labels[20]) {
                    component.setEnabled(false);
                }
                index++;
                pending = true;
            }
        }

        Container contentPane = this.frame.getContentPane();
        String[] lbl2 = Helpers.labels;
        contentPane.add(lbl2[72], bar);
        this.frame.getContentPane().add(lbl2[52], panel);
        this.frame.setTitle(Messages.format(lbl2[70]));
        // The value 2 is DISPOSE_ON_CLOSE. Closing disposes the frame, but the singleton keeps it,
        // and a later launch makes it visible again.
        this.frame.setDefaultCloseOperation(2);
        this.frame.pack();
        // Replaces the size pack just chose; by default the frame ends up 1000 by 800.
        this.frame.setSize(windowSize);
        // Centers the frame over the application's main frame; a null parent centers it on the
        // screen.
        this.frame.setLocationRelativeTo(parent);
        this.frame.setAlwaysOnTop(alwaysOnTop);
        this.frame.toFront();
    }

    /**
     * Takes the previous bar out before adding the new one, so bars never pile up in the content
     * pane; this is also the only place the toolBar field is set.
     */
    final void refreshToolBar() {
        try {
            if (toolBar != null) {
                frame.getContentPane().remove(toolBar);
            }
        } catch (NumberFormatException e) {
            throw unwrapError(e);
        }
        toolBar = createToolBar();
        frame.getContentPane().add(Helpers.labels[41], toolBar);
    }

    /**
     * revalidate and repaint after setVisible make sure content changed while the frame was
     * hidden, such as a replaced toolbar, is laid out and drawn.
     */
    public void showWindow() {
        frame.setVisible(true);
        frame.revalidate();
        frame.repaint();
    }

    /**
     * Builds the bar left to right: the always-on-top radio button, the directory and optional
     * import buttons, the results button and checkbox, then glue, two spinners and a final button.
     */
    private JToolBar createToolBar() {
        // Orientation 0 is SwingConstants.HORIZONTAL.
        JToolBar bar = new JToolBar(0);
        bar.setFloatable(false);
        String tooltip = Helpers.labels[95];
        String noText = null;
        int iconSize = SystemInfo.getIconSize();
        // A non-positive size from SystemInfo falls back to 32, so every button is built with a
        // usable icon size.
        if (iconSize <= 0) {
            iconSize = 32;
        }
        String[] lbl0 = Helpers.labels;
        String title = lbl0[53];
        String tip = lbl0[71];
        String shortcut = lbl0[26];
        String group = lbl0[22];
        Messages msg = new Messages(lbl0[60]);
        AlwaysOnTopAction handler = new AlwaysOnTopAction(this, "");
        this.selectionButton = ButtonFactory.createRadioButton(Messages.NONE, title, tip, shortcut, group, tooltip, noText, handler, msg, iconSize);
        // Mirrors the static alwaysOnTop, so a rebuilt bar shows the current setting.
        this.selectionButton.setSelected(alwaysOnTop);
        bar.add(this.selectionButton);
        bar.add(createSeparator());
        String title2 = lbl0[80];
        String tip2 = lbl0[107];
        String shortcut2 = lbl0[50];
        String group2 = lbl0[38];
        Messages msg1 = new Messages(lbl0[6]);
        // Directory scan button. The import button below reuses the same four texts but has its
        // own Messages and action.
        bar.add(ButtonFactory.createButton(null, title2, tip2, shortcut2, group2, tooltip, noText, ButtonFactory.actionOf(this::processDirectory), msg1, iconSize));
        // Checked only when the bar is built, so a change to this setting shows up after
        // refreshToolBar rebuilds the bar.
        if (Config5.isFileImportEnabled()) {
            Messages msg2 = new Messages(lbl0[105]);
            bar.add(ButtonFactory.createButton(null, title2, tip2, shortcut2, group2, tooltip, noText, ButtonFactory.actionOf(this::importFromFile), msg2, iconSize));
        }
        bar.add(createSeparator());
        String[] lbl1 = Helpers.labels;
        String title3 = lbl1[63];
        String tip3 = lbl1[13];
        String shortcut3 = lbl1[92];
        String group3 = lbl1[76];
        Messages msg3 = new Messages(lbl1[79]);
        JButton button = ButtonFactory.createButton(null, title3, tip3, shortcut3, group3, tooltip, noText, ButtonFactory.actionOf(() -> new FileInfoDialog(frame, controller).show()), msg3, iconSize);
        try {
            // Names the results button so the name-matching loops can find it, and keeps it
            // disabled until the controller has results.
            button.setName(lbl1[24]);
            if (this.controller.getResults() == null) {
                button.setEnabled(false);
            }
        } catch (NumberFormatException e) {
            throw unwrapError(e);
        }
        bar.add(button);
        this.flagChecked = false;
        String[] lbl2 = Helpers.labels;
        JCheckBox box = new JCheckBox(lbl2[83]);
        // Reads the checkbox on every click, so flagChecked always matches what is shown until the
        // bar is rebuilt.
        box.addActionListener(event -> flagChecked = box.isSelected());
        bar.add(box);
        // Glue takes the spare width, pushing the spinners and last button to the right edge.
        bar.add(Box.createHorizontalGlue());
        double scale = ViewSettings.getScale();
        // SpinnerNumberModel throws IllegalArgumentException if the starting value lies outside
        // its bounds, so ViewSettings.getScale must return 1 to 10. Each change sends the Double's
        // text, for example "4.0", to applySecondValue, which parses it back to 4.0.
        SpinnerNumberModel model = new SpinnerNumberModel(scale, 1.0, 10.0, 1.0);
        model.addChangeListener(event -> applySecondValue(model.getValue().toString()));
        bar.add(new JLabel(lbl2[61]));
        JSpinner spinner = new JSpinner(model);
        spinner.setMaximumSize(new Dimension(150, 25));
        bar.add(spinner);
        double range = ViewSettings.getRange();
        // Same pattern for the range, with bounds 1 to 20; for example, a value of 7.0 arrives as
        // "7.0".
        SpinnerNumberModel model1 = new SpinnerNumberModel(range, 1.0, 20.0, 1.0);
        model1.addChangeListener(event -> applyFirstValue(model1.getValue().toString()));
        bar.add(new JLabel(lbl2[57]));
        JSpinner spinner1 = new JSpinner(model1);
        spinner1.setMaximumSize(new Dimension(150, 25));
        bar.add(spinner1);
        String title4 = lbl2[73];
        String tip4 = lbl2[35];
        String shortcut4 = lbl2[35];
        String group4 = lbl2[35];
        Messages msg4 = new Messages(lbl2[33]);
        // Built with a null action, unlike the other buttons.
        bar.add(ButtonFactory.createButton(Messages.NONE, title4, tip4, shortcut4, group4, tooltip, noText, null, msg4, iconSize));
        return bar;
    }

    /**
     * Stores the range spinner's value in ViewSettings. Text that will not parse is logged
     * together with the text instead of being thrown into the spinner's listener.
     */
    private void applyFirstValue(String s) {
        try {
            ViewSettings.setRange(Double.parseDouble(s));
        } catch (NumberFormatException e) {
            Logger logger = Log.Log;
            String[] lbl = Helpers.labels;
            logger.error(new StringBuilder(lbl[18]).append(s).append(lbl[100]).toString());
        }
    }

    /**
     * Counterpart of applyFirstValue for the scale spinner; it writes ViewSettings.setScale and
     * logs parse failures the same way.
     */
    private void applySecondValue(String s) {
        try {
            ViewSettings.setScale(Double.parseDouble(s));
        } catch (NumberFormatException e) {
            Logger logger = Log.Log;
            String[] lbl = Helpers.labels;
            logger.error(new StringBuilder(lbl[86]).append(s).append(lbl[31]).toString());
        }
    }

    /**
     * Fixed 30 by 10 gap used between button groups.
     */
    private JToolBar.Separator createSeparator() {
        return new JToolBar.Separator(new Dimension(30, 10));
    }

    /**
     * Codes 35 to 40 are KeyEvent.VK_END, VK_HOME, VK_LEFT, VK_UP, VK_RIGHT and VK_DOWN. For
     * example, VK_LEFT (37) while suspended gives true, and any key while not suspended gives
     * false.
     */
    @Override
    public boolean matches(KeyEvent event) {
        try {
            if (!suspended) return false;
            switch (event.getKeyCode()) {
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                    return true;
                default:
                    return false;
            }
        } catch (NumberFormatException e) {
            throw unwrapError(e);
        }
    }

    @Override
    public boolean allowsRepeat() {
        try {
            return !suspended;
        } catch (NumberFormatException e) {
            throw unwrapError(e);
        }
    }

    @Override
    public JFrame get() {
        return frame;
    }

    /**
     * Reads entries from a chosen file, passes each one to the controller with a shared map,
     * applies every DataType to a new session, logs a summary and fires one structure change. An
     * empty read only logs an error.
     */
    private void importFromFile() {
        String[] defaults = getStrings();
        FileChooser chooser = new FileChooser(lastDirectory);
        String[] defaults1 = defaults;
        String[] lbl = Helpers.labels;
        chooser.setDialogTitle(lbl[17]);
        chooser.setFileSelectionMode(0);
        chooser.setAcceptAllFileFilterUsed(false);
        // The all-files filter is off, so only files matching the two extensions from labels are
        // listed.
        chooser.addChoosableFileFilter(new FileNameExtensionFilter(lbl[64], lbl[1], lbl[44]));
        if (chooser.showDialog(frame, lbl[91]) == 0) {
            AppContext2 context = AppContext2.getInstance();
            File selectedFile = chooser.getSelectedFile();
            try {
                // Returns quietly unless the choice is an existing regular file; unlike
                // processDirectory, this does not update lastDirectory.
                if (selectedFile == null || !selectedFile.isFile() || !selectedFile.exists()) {
                    return;
                }
            } catch (NumberFormatException e) {
                throw unwrapError(e);
            }

            // An empty result, as judged by CollectionUtils.isEmpty, jumps to the error log at the
            // end without creating a session.
            List list = ImportEntry.readAll(selectedFile.toPath());
            NumberFormatException e;
            if (!CollectionUtils.isEmpty((Collection) list)) {
                // The same map goes to every importEntry call and is read back by DataType key
                // after all entries are done.
                Map map = new HashMap<>();
                Session session = createSession(context);
                List imported = new ArrayList<>();
                int skipped = 0;
                Iterator iterator = list.iterator();
                boolean checkNext;
                if (defaults1 != null) {
                    checkNext = false;
                } else {
                    checkNext = true;
                }
                while (true) {
                    if (!checkNext) {
                        ImportEntry entry = (ImportEntry) iterator.next();
                        NumberFormatException e1;
                        NumberFormatException e2;
                        l2:
                        {
                            // A null entry only raises the skipped count, which is reported as a
                            // warning later.
                            if (entry == null) {
                                try {
                                    skipped++;
                                    if (defaults1 == null) {
                                        checkNext = true;
                                        continue;
                                    }
                                } catch (NumberFormatException e3) {
                                    e1 = e3;
                                    break l2;
                                }
                            }
                            try {
                                try {
                                    // A true result moves straight to the next entry; a false
                                    // result records the entry's name in imported. For example, if
                                    // three entries return false, false and true, imported holds
                                    // two names.
                                    if (controller.importEntry(entry, context, map)) {
                                        checkNext = true;
                                        continue;
                                    }
                                } catch (NumberFormatException e3) {
                                    e1 = e3;
                                    break l2;
                                }
                                imported.add(entry.getName());
                            } catch (NumberFormatException e3) {
                                e2 = e3;
                                throw unwrapError(e2);
                            }
                            checkNext = true;
                            continue;
                        }
                        try {
                            throw unwrapError(e1);
                        } catch (NumberFormatException e3) {
                            e2 = e3;
                        }
                        throw unwrapError(e2);
                    }
                    // Once the iterator is exhausted, every DataType value is applied in
                    // declaration order with its list from the map. map.get gives null for a kind
                    // that has no list.
                    if (!iterator.hasNext()) {
                        DataType[] kinds;
                        int kindCount = (kinds = DataType.values()).length;
                        int kindIndex = 0;
                        boolean checkNextKind;
                        if (defaults1 != null) {
                            checkNextKind = false;
                        } else {
                            checkNextKind = true;
                        }
                        while (true) {
                            if (checkNextKind) {
                                if (kindIndex >= kindCount) {
                                    try {
                                        // Reported only when at least one null entry was seen.
                                        if (skipped > 0) {
                                            Log.Log.warn(new StringBuilder(String.valueOf(skipped)).append(Helpers.labels[28]).toString());
                                        }
                                    } catch (NumberFormatException e1) {
                                        throw unwrapError(e1);
                                    }
                                    int size = imported.size();
                                    l4:
                                    {
                                        if (size > 0) {
                                            Logger logger = Log.Log;
                                            StringBuilder builder = new StringBuilder(String.valueOf(size));
                                            String[] lbl1 = Helpers.labels;
                                            logger.warn(builder.append(lbl1[43]).toString());
                                            // The preview holds at most the first five names. For
                                            // example, with 8 names the format call receives those
                                            // five and the remaining count, 8 - 5 = 3.
                                            String preview = (String) imported.stream().limit(5L).collect(Collectors.joining(lbl1[39]));

                                            try {
                                                if (size > 5) {
                                                    Log.Log.warn(CollectionUtils.format(lbl1[3], new Object[]{preview, Integer.valueOf(size - 5)}));
                                                    if (defaults1 == null) {
                                                        break l4;
                                                    }
                                                }
                                            } catch (NumberFormatException e2) {
                                                try {
                                                    throw unwrapError(e2);
                                                } catch (NumberFormatException e3) {
                                                    NumberFormatException e1 = e3;
                                                    throw unwrapError(e1);
                                                }
                                            }

                                            try {
                                                Log.Log.warn(new StringBuilder(Helpers.labels[5]).append(preview).append("").toString());
                                            } catch (NumberFormatException e2) {
                                                NumberFormatException e1 = e2;
                                                throw unwrapError(e1);
                                            }
                                        }
                                    }
                                    // The file is logged first, then STRUCTURE_MODIFIED is fired
                                    // once on the session's notifier, after every kind has been
                                    // applied rather than per entry.
                                    Log.Log.info(new StringBuilder(Helpers.labels[77]).append(selectedFile.toString()).toString());
                                    ObserverRegistry notifier = session.getNotifier();

                                    try {
                                        notifier.fire(ChangeKind.STRUCTURE_MODIFIED, session, false, null);
                                        if (defaults1 != null) {
                                            Log.Log.error(CollectionUtils.format(Helpers.labels[27], new Object[]{selectedFile}));
                                        }
                                    } catch (NumberFormatException e1) {
                                        e = e1;
                                        throw unwrapError(e);
                                    }
                                    return;
                                }
                                checkNextKind = false;
                                continue;
                            }
                            DataType kind = kinds[kindIndex];
                            List list2 = (List) map.get(kind);
                            controller.applyKind(kind, session, list2);
                            kindIndex++;
                            checkNextKind = true;
                        }
                    }
                    checkNext = false;
                }
            }
            try {
                // Reached when the read list is empty; it logs the file and leaves the data store
                // untouched.
                Log.Log.error(CollectionUtils.format(Helpers.labels[27], new Object[]{selectedFile}));
                return;
            } catch (NumberFormatException e1) {
                e = e1;
            }
            throw unwrapError(e);
        }
    }

    /**
     * Scans a chosen directory into a new session in the background, showing progress in a
     * notification panel. When the scan finishes, it opens the results dialog, pushes the counts
     * into the results and re-enables the results button.
     */
    private void processDirectory() {
        FileChooser chooser = new FileChooser(lastDirectory);
        String[] lbl = Helpers.labels;
        chooser.setDialogTitle(lbl[93]);
        // Mode 1 lets the chooser return directories; anything else is rejected by the check
        // below.
        chooser.setFileSelectionMode(1);
        chooser.setAcceptAllFileFilterUsed(false);
        if (chooser.showDialog(frame, lbl[36]) == 0) {
            File selectedFile = chooser.getSelectedFile();
            try {
                if (selectedFile == null || !selectedFile.isDirectory()) {
                    return;
                }
            } catch (NumberFormatException e) {
                throw unwrapError(e);
            }

            AppContext2 context = AppContext2.getInstance();
            // Refreshes the shared context before the session is created, as the constructor does
            // before reading it.
            context.update();
            context.refresh();
            lastDirectory = selectedFile;
            Session session = createSession(context);
            ItemFactory statusBar = this.host.getReporter();
            NotificationPanel panel = new NotificationPanel(statusBar);
            panel.setTitle(Messages.format(Helpers.labels[11]));
            // Receives progress as a Float and updates both the bar and the panel's text on each
            // report.
            Consumer consumer = (Consumer<Float>) percent -> {
                panel.setProgress(percent);
                panel.setText4(Messages.format(Helpers.labels[111]));
            };
            try {
                // With no controller, nothing is registered or started, and the chosen directory
                // only updates lastDirectory.
                if (controller != null) {
                    statusBar.register(panel);
                    panel.requestRemove();
                    // runAsync uses the common fork-join pool, and flagChecked is read when the
                    // task starts on that thread. If scanDirectory throws, the follow-up stage is
                    // skipped, so no dialog appears and the panel is never removed.
                    CompletableFuture.runAsync(() -> controller.scanDirectory(selectedFile, session, flagChecked, consumer)).thenApplyAsync(ignored -> {
                        // This stage also runs on a pool thread, not the Swing event thread. It
                        // shows the dialog and copies the controller's imported, skipped and error
                        // counts into the results.
                        String[] defaults = getStrings();
                        new FileInfoDialog(frame, controller).show();
                        String[] defaults1 = defaults;
                        controller.getResults().update(controller.getImportedCount(), controller.getSkippedCount(), controller.getErrorCount());
                        // Walks the bar held in the toolBar field, which is the one from the most
                        // recent refreshToolBar call.
                        Component[] components = toolBar.getComponents();
                        Component[] components1 = components;
                        int count = components.length;
                        int index = 0;
                        boolean pending;
                        if (defaults1 != null) {
                            pending = false;
                        } else {
                            pending = true;
                        }
                        while (true) {
                            if (pending) {
                                if (index >= count) {
                                    break;
                                }
                                pending = false;
                                continue;
                            }
                            Component component = components1[index];
                            // Unnamed tool bar components have a null name.
                            if (lbl[20].equals(component.getName())) {
                                try {
                                    if (!component.isEnabled()) {
                                        component.setEnabled(true);
                                    }
                                } catch (NumberFormatException e) {
                                    throw unwrapError(e);
                                }
                            }
                            index++;
                            pending = true;
                        }
                        // Sets the final text before removing the panel from the reporter. The
                        // true result is discarded, because the returned future is not kept.
                        panel.setText4(Messages.format(lbl[49]));
                        statusBar.remove(panel);
                        return true;
                    });
                }
            } catch (NumberFormatException e) {
                throw unwrapError(e);
            }
        }
    }

    /**
     * Each call adds a new data-store entry named after FileCategory.TagElements, with 0L and
     * flags built for that category, and returns its session. As a result, every import and every
     * scan writes into a session of its own.
     */
    private Session createSession(AppContext2 context) {
        FileCategory importStep = FileCategory.TagElements;
        PropertyMap flags = Charsets.buildFlags(importStep);
        return context.getDataStore().createEntry(importStep.name(), importStep.toString(), 0L, flags).getSession();
    }

    /**
     * Builds the about text by appending label pieces in a fixed order. sep, which is indent plus
     * labels[87], separates the sections; icon descriptions and the two formatted limits are
     * spliced in, and each formatted limit is used twice.
     */
    public String getAboutText() {
        String[] lbl = Helpers.labels;
        String title = lbl[102];
        String indent = lbl[30];
        String sep = new StringBuilder(String.valueOf(indent)).append(lbl[87]).toString();
        String part3 = lbl[88];
        String part4 = new StringBuilder(String.valueOf(part3)).append(lbl[96]).toString();
        String part5 = new StringBuilder(String.valueOf(part4)).append(lbl[75]).toString();
        String part6 = new StringBuilder(String.valueOf(part5)).append(lbl[23]).toString();
        String part7 = new StringBuilder(String.valueOf(part6)).append(lbl[99]).toString();
        String part8 = new StringBuilder(String.valueOf(part7)).append(lbl[42]).toString();
        String part9 = new StringBuilder(String.valueOf(part8)).append(lbl[74]).toString();
        String[] defaults = getStrings();
        String part10 = new StringBuilder(String.valueOf(part9)).append(lbl[7]).toString();
        String part11 = new StringBuilder(String.valueOf(part10)).append(lbl[54]).append(title).append(lbl[29]).toString();
        String part12 = new StringBuilder(String.valueOf(part11)).append(lbl[46]).toString();
        String part13 = new StringBuilder(String.valueOf(part12)).append(lbl[103]).toString();
        String part14 = new StringBuilder(String.valueOf(part13)).append(lbl[62]).toString();
        String part15 = new StringBuilder(String.valueOf(part14)).append(sep).toString();
        String part16 = new StringBuilder(String.valueOf(part15)).append(lbl[108]).toString();
        // String.format throws IllegalFormatException if the label's format specifiers do not fit
        // a single Double argument.
        String part17 = String.format(lbl[15], Double.valueOf(Settings3.getFirstLimit()));
        String part18 = String.format(lbl[40], Double.valueOf(Settings3.getSecondLimit()));
        String part19 = getIconDescription(lbl[12]);
        String part20 = new StringBuilder(String.valueOf(part16)).append(lbl[82]).append(part19).append(lbl[84]).append(indent).toString();
        String part21 = new StringBuilder(String.valueOf(part20)).append(lbl[32]).toString();
        String part22 = new StringBuilder(String.valueOf(part21)).append(lbl[47]).append(part18).append(lbl[69]).toString();
        String[] defaults1 = defaults;
        String part23 = new StringBuilder(String.valueOf(part22)).append(sep).toString();
        String part24 = getIconDescription(lbl[81]);
        String part25 = new StringBuilder(String.valueOf(part23)).append(lbl[66]).append(part24).append(lbl[16]).append(indent).toString();
        String part26 = new StringBuilder(String.valueOf(part25)).append(lbl[34]).append(part17).append(lbl[104]).append(part18).append(lbl[48]).toString();
        String part27 = new StringBuilder(String.valueOf(part26)).append(lbl[110]).toString();
        String part28 = new StringBuilder(String.valueOf(part27)).append(sep).toString();
        String part29 = getIconDescription(lbl[21]);
        String part30 = new StringBuilder(String.valueOf(part28)).append(lbl[66]).append(part29).append(lbl[16]).append(indent).toString();
        String part31 = new StringBuilder(String.valueOf(part30)).append(lbl[25]).append(part17).append(lbl[4]).toString();
        String part32 = new StringBuilder(String.valueOf(part31)).append(sep).toString();
        String part33 = new StringBuilder(String.valueOf(part32)).append(lbl[58]).toString();
        String part34 = new StringBuilder(String.valueOf(part33)).append(lbl[85]).toString();
        String part35 = new StringBuilder(String.valueOf(part34)).append(lbl[97]).toString();
        String part36 = new StringBuilder(String.valueOf(part35)).append(lbl[109]).toString();
        String part37 = new StringBuilder(String.valueOf(part36)).append(lbl[90]).toString();
        String part38 = new StringBuilder(String.valueOf(part37)).append(sep).toString();
        String part39 = new StringBuilder(String.valueOf(part38)).append(lbl[56]).toString();
        String part40 = getIconDescription(lbl[19]);
        String part41 = new StringBuilder(String.valueOf(part39)).append(lbl[66]).append(part40).append(lbl[16]).append(indent).toString();
        String part42 = new StringBuilder(String.valueOf(part41)).append(lbl[2]).toString();
        String part43 = new StringBuilder(String.valueOf(part42)).append(sep).toString();
        String part44 = getIconDescription(lbl[98]);
        String part45 = new StringBuilder(String.valueOf(part43)).append(lbl[66]).append(part44).append(lbl[16]).append(indent).toString();
        String part46 = new StringBuilder(String.valueOf(part45)).append(lbl[9]).toString();
        String part47 = new StringBuilder(String.valueOf(part46)).append(sep).toString();
        String part48 = new StringBuilder(String.valueOf(part47)).append(lbl[85]).toString();
        String part49 = new StringBuilder(String.valueOf(part48)).append(lbl[85]).toString();
        String part50 = new StringBuilder(String.valueOf(part49)).append(lbl[97]).toString();
        String part51 = new StringBuilder(String.valueOf(part50)).append(lbl[109]).toString();
        String part52 = new StringBuilder(String.valueOf(part51)).append(lbl[67]).toString();
        String part53 = new StringBuilder(String.valueOf(part52)).append(lbl[85]).toString();
        String part54 = new StringBuilder(String.valueOf(part53)).append(lbl[10]).toString();
        String part55 = new StringBuilder(String.valueOf(part54)).append(sep).toString();
        String part56 = new StringBuilder(String.valueOf(part55)).append(lbl[65]).toString();
        String result = new StringBuilder(String.valueOf(part56)).append(lbl[89]).toString();

        try {
            if (defaults1 != null) {
                Registry.setPool(new Registry[2]);
            }
        } catch (NumberFormatException e) {
            throw unwrapError(e);
        }
        return result;
    }

    /**
     * Looks up the icon path for key s in Settings3.iconPaths, loads the icon at size 32 and
     * returns its description with labels[101] replaced by labels[59]. A null description is
     * logged with the key and gives an empty string.
     */
    private String getIconDescription(String s) {
        ImageIcon icon = IconLoader.loadIcon("", (String) Settings3.iconPaths.lookup(s), 32);
        String[] defaults = getStrings();
        String description = icon.getDescription();
        String[] defaults1 = defaults;
        String result;

        if (description != null) {
            String[] lbl = Helpers.labels;
            result = description.replace(lbl[101], lbl[59]);
            if (defaults1 == null) {
                return result;
            }
        }

        Log.Log.error(new StringBuilder(Helpers.labels[45]).append(s).toString());
        result = "";
        return result;
    }


    /**
     * Filled once by the static initializer with 112 entries; each index has a fixed meaning, so
     * callers depend on position, not content.
     */
    private static final String[] labels;

    /**
     * Nulled at the start of the static initializer. Several methods copy getStrings() into a
     * local, and whether it is null decides the order of steps in their loops.
     */
    private static String[] strings;

    // Decodes the label table used throughout the class.
    static {
        // Room for 112 entries; index moves forward by one each time an entry is stored.
        String[] decoded = new String[112];
        int index = 0;
        String text = "";
        int textLength = text.length();
        char shift = 5;
        int pos = -1;
        // Runs before any label is built, so getStrings returns null until setStrings is called
        // elsewhere.
        setStrings(null);
        l1:
        while (true) {
            int seed = 126;
            pos++;
            String chunk = text.substring(pos, pos + shift);
            int state = -1;
            while (true) {
                int mode = state;
                int copy = state;
                char[] chars = chunk.toCharArray();
                int chunkLength = chars.length;
                int charIndex = 0;
                int count = chunkLength;
                char[] chars1 = chars;
                int limit2 = seed;
                boolean again;
                if (chunkLength <= 1) {
                    again = false;
                } else {
                    again = true;
                }
                while (true) {
                    if (again) {
                        int count2 = count;
                        char[] chars2 = chars1;
                        int charIndex2 = limit2;
                        count = count2;
                        if (count2 <= charIndex) {
                            String entry = new String(chars1).intern();
                            int count3 = count;
                            switch (mode) {
                                case 0:
                                    decoded[index++] = entry;
                                    if ((pos += shift) < textLength) {
                                        shift = text.charAt(pos);
                                        break;
                                    } else {
                                        // The other static fields are assigned only after the last
                                        // entry is stored, because defaultTags needs labels[14] to
                                        // exist.
                                        labels = decoded;
                                        lastDirectory = null;
                                        alwaysOnTop = false;
                                        // Default frame size that the constructor applies after
                                        // pack.
                                        windowSize = new Dimension(1000, 800);
                                        defaultTags = new String[]{labels[14]};
                                        break l1;
                                    }
                                default:
                                    decoded[index++] = entry;
                                    if ((pos += shift) < textLength) {
                                        shift = text.charAt(pos);
                                        continue l1;
                                    } else {
                                        // The end of the first text starts a second pass with
                                        // another seed and mode 0; that pass ends in the
                                        // assignments above.
                                        text = "";
                                        textLength = text.length();
                                        shift = 'M';
                                        pos = -1;
                                        break;
                                    }
                            }
                            seed = 79;
                            pos++;
                            chunk = text.substring(pos, pos + shift);
                            state = 0;
                            break;
                        }
                        again = false;
                        continue;
                    }
                    int limit3 = limit2;
                    char[] chars4 = chars1;
                    int index4 = charIndex;
                    while (true) {
                        char[] chars5 = chars4;
                        int index5 = index4;
                        int key = limit3;
                        char ch = chars4[index4];
                        int mask;
                        switch (charIndex % 7) {
                            case 0:
                                mask = 3;
                                break;
                            case 1:
                                mask = 119;
                                break;
                            case 2:
                                mask = 66;
                                break;
                            case 3:
                                mask = 84;
                                break;
                            case 4:
                                mask = 107;
                                break;
                            case 5:
                                mask = 82;
                                break;
                            default:
                                mask = 109;
                                break;
                        }
                        // Each character is XORed with the pass seed combined with a mask chosen
                        // by its position modulo 7.
                        chars5[index5] = (char) (ch ^ (key ^ mask));
                        charIndex++;
                        if (limit2 != 0) {
                            again = true;
                            break;
                        }
                        limit3 = limit2;
                        chars4 = chars1;
                        index4 = limit2;
                    }
                }
            }
        }
    }

    /**
     * Replaces the shared array that getStrings returns, which changes the loop order in methods
     * that check it.
     */
    public static void setStrings(String[] strings) {
        Helpers.strings = strings;
    }

    public static String[] getStrings() {
        return strings;
    }

    /**
     * Returns its argument unchanged, so throw unwrapError(e) rethrows the original exception with
     * its stack trace.
     */
    private static NumberFormatException unwrapError(NumberFormatException e) {
        return e;
    }
}
