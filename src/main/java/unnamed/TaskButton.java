/*
 * Runs a single Swing toolbar button that gathers report entries, lists them in a popup window,
 * and signals new ones by switching and blinking its icon and flashing their backgrounds. Entries
 * are built from argument arrays by the first matching ItemKind, given an id from a shared
 * counter, kept in a map sorted by descending id, and marked pending until cleared. Registering
 * sets the active flag, which drives updateIcon and the repeating blink task on MouseDispatcher;
 * clicking clears the flag and toggles a ComboFilter window that each change refreshes.
 * ensureDirectories queues entries whose action button creates missing directories.
 */
package unnamed;

import annotations.NotNull2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class TaskButton extends ItemFactory {
    private static final String createIconName;
    private static final String createButtonText;
    private static final String errorKey;
    private static final String messageSuffix;
    private static final Color highlightColor;
    /**
     * Passed as the long 500000000 to MouseDispatcher.scheduleRepeating each time the icon blink
     * task is scheduled.
     */
    private static final double blinkDelay = 5.0E8;
    /**
     * Passed as the long 200000000 when highlightEntries reschedules itself.
     */
    private static final double shortDelay = 2.0E8;
    /**
     * Volatile so the unsynchronized first null check in getInstance sees a fully built instance.
     */
    private static volatile TaskButton instance;
    final JButton button;
    private static final int maxBlinkCount = 5;
    private static final int warningMessageType = 2;
    private static final String iconGroup;
    /**
     * Reverse key order makes iteration yield the newest entry first: ids 0, 1, 2 come out as 2,
     * 1, 0.
     */
    final Map<Integer, ItemReport> entries = new TreeMap<>(Collections.reverseOrder());
    /**
     * Holds the screen size taken in the constructor; computeSize derives the popup size from it.
     */
    Dimension size = new Dimension();
    /**
     * The hover popup opened by showPopupFor; while it is non-null, remove and a non-external
     * unregister only close it.
     */
    JPopupMenu popupMenu = null;
    /**
     * Text handed to the list window on every refresh.
     */
    String text = "";
    private static final ImageIcon activeIcon;
    private static final ImageIcon idleIcon;
    public static final Dimension buttonMaxSize;
    public static final Dimension listMaxSize;
    /**
     * Flipped on each highlightEntries pass, so setHighlight alternates between colouring and
     * clearing the pending rows.
     */
    private boolean highlighted = false;
    /**
     * Counts highlight reschedules; reset to zero when the pending ids are cleared.
     */
    private int blinkCount = 0;
    public static final int buttonHeight = 35;
    static Dimension popupSize;
    private static final int retryCount = 3;
    private static final int maxRetryCount = 6;
    /**
     * The open list window, or null when hidden; hidePopup drops it so the next show builds a new
     * one.
     */
    ComboFilter window = null;
    static final AtomicInteger idCounter;
    /**
     * Kept as fields so the same Runnable instance reaches MouseDispatcher, letting findTask
     * recognise an already scheduled task.
     */
    private final Runnable highlightTask = this::highlightEntries;
    private final Runnable blinkTask = this::blinkIcon;
    private final AtomicBoolean active = new AtomicBoolean(false);
    /**
     * Ids registered but not yet flashed and cleared; register adds each id at most once.
     */
    private List<Integer> pendingIds = new ArrayList<>();
    private static final String[] strings;

    static {
        // Decodes the string table from two length-prefixed blocks, each with its own key
        String data = "";
        int dataLength = data.length();
        int blockSize = '!';
        int position = -1;
        int key = 21;
        boolean lastBlock = false;
        int partIndex = 0;
        // Eighteen slots, filled in order by partIndex; later code reads indices 0 to 17.
        strings = new String[18];
        while (true) {
            position++;
            // position points at a block's length character, so the block starts one past it; the
            // first block has no prefix, which is why position starts at -1 with its length given
            // up front.
            char[] chars = data.substring(position, position + blockSize).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 121;
                        break;
                    case 1:
                        mask = 65;
                        break;
                    case 2:
                        mask = 10;
                        break;
                    case 3:
                        mask = 68;
                        break;
                    case 4:
                        mask = 98;
                        break;
                    case 5:
                        mask = 115;
                        break;
                    default:
                        mask = 62;
                        break;
                }
                // Each character is XORed with the block key combined with a mask that cycles
                // through seven values by the character's index inside the block.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[partIndex++] = new String(chars).intern();
            position += blockSize;
            // More data left means the character at position holds the next block's length.
            if (position < dataLength) {
                blockSize = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // Once the first source is used up, the loop restarts on a second source with key 78
            // and a first block length of 19, stopping after that source ends.
            data = "";
            dataLength = data.length();
            blockSize = '\u0013';
            position = -1;
            key = 78;
            lastBlock = true;
        }

        // Frequently used entries get named aliases; the remaining ones are read by index.
        messageSuffix = strings[11];
        errorKey = strings[2];
        createIconName = strings[4];
        iconGroup = strings[15];
        createButtonText = strings[9];


        highlightColor = new Color(159, 204, 255);
        instance = null;
        activeIcon = IconLoader3.loadIcon(strings[15], strings[12], 32);
        idleIcon = IconLoader3.loadIcon(strings[15], strings[16], 32);
        // Caps the button at 40 pixels wide while leaving height unbounded, so a box layout can
        // stretch it only vertically.
        buttonMaxSize = new Dimension(40, Integer.MAX_VALUE);
        listMaxSize = new Dimension(Integer.MAX_VALUE, 250);
        idCounter = new AtomicInteger(0);
    }

    /**
     * Private so the only instance comes from getInstance.
     */
    private TaskButton() {
        this.button = new JButton();
        this.button.setMaximumSize(buttonMaxSize);
        this.updateIcon();
        // A click first refreshes the icon if the flag is set, then clears the flag, which
        // refreshes it again through setActive, and finally toggles the list window.
        this.button.addActionListener(e -> {
            if (this.isActive()) {
                this.updateIcon();
            }

            this.setActive(false);
            this.togglePopup();
        });
        this.size.setSize(Toolkit.getDefaultToolkit().getScreenSize());
        // popupSize is static, so it reflects the instance built here and is shared by
        // getPreferredSize and showPopupFor.
        popupSize = this.computeSize();
    }

    /**
     * For each missing location it queues an entry whose button calls mkdirs; on failure it logs
     * and shows a warning dialog (message type 2), and in every case removes the entry taken from
     * the event source, so that source must be the ItemReport.
     */
    public void ensureDirectories(AppContext2 context) {
        PathResolver r = PathResolver.getInstance();
        StorageType w = AppContext2.getFileWatcher();
        Path basePath = r.getBaseDirectory();
        File baseDir = basePath.toFile();
        if (!baseDir.exists()) {
            ActionListener aL = (al) -> {
                if (!baseDir.mkdirs()) {
                    Log.Log.error(strings[0] + basePath);
                    String msg = Message.format(strings[2]) + "\n" + basePath;
                    JOptionPane.showMessageDialog(context.getFrame(), msg, strings[2], 2);
                }
                this.remove(((ItemReport) al.getSource()));
            };
            // createFromArgs picks the ItemKind that accepts a text and a listener; only a
            // SelectablePanel result gets its button icon and text set and is registered, so any
            // other result is dropped.
            if (this.createFromArgs(new Object[]{strings[3] + basePath + strings[11],
                    aL
            }) instanceof SelectablePanel panel) {
                panel.getActionButton().setIcon(IconLoader3.loadIcon(strings[15], strings[4], 16));
                panel.getActionButton().setText(strings[9]);
                this.register(panel);
            }
        }

        File secondaryDir = r.getSecondaryDirectory().toFile();
        // Checked only when it differs from the base directory, so one path never gets two
        // entries.
        if (!baseDir.equals(secondaryDir) && !secondaryDir.exists()) {
            this.ensureDirectory(context, secondaryDir);
        }

        // The validation path is checked only when a validation process exists, avoiding a null
        // dereference.
        if (w.getValidationProcess() != null) {
            if (!w.getValidationProcess().getFirstPath().toFile().exists()) {
                this.ensureFile(context, w);
            }
        }
    }

    /**
     * Queues an entry whose button creates the validation process's first path with mkdirs,
     * reporting failure like ensureDirectories.
     */
    private void ensureFile(AppContext2 context, StorageType w) {
        File targetDir = w.getValidationProcess().getFirstPath().toFile();
        ActionListener aL = (al) -> {
            if (!targetDir.mkdirs()) {
                Log.Log.error(strings[2] + targetDir.toPath());
                String msg = Message.format(strings[2]) + "\n" + targetDir.toPath();
                JOptionPane.showMessageDialog(context.getFrame(), msg, strings[6], 2);
            }
            this.remove(((ItemReport) al.getSource()));
        };
        if (this.createFromArgs(new Object[]{strings[8] + targetDir.getPath() +
                strings[13],
                aL
        }) instanceof SelectablePanel panel) {
            panel.getActionButton().setIcon(IconLoader3.loadIcon(strings[5], strings[17], 16));
            panel.getActionButton().setText(strings[7]);
            this.register(panel);
        }
    }

    /**
     * Queues the same kind of create-on-click entry for an arbitrary directory, used for the
     * secondary directory.
     */
    private void ensureDirectory(AppContext2 context, File directory) {
        ActionListener aL = (al) -> {
            if (!directory.mkdirs()) {
                Log.Log.error(strings[2] + directory.toPath());
                String msg = Message.format(strings[2]) + "\n" + directory.toPath();
                JOptionPane.showMessageDialog(context.getFrame(), msg, strings[14], 2);
            }
            this.remove(((ItemReport) al.getSource()));
        };
        if (this.createFromArgs(new Object[]{strings[1] + directory.getPath
                () + strings[11],
                aL
        }) instanceof SelectablePanel panel) {
            panel.getActionButton().setIcon(IconLoader3.loadIcon(strings[15], strings[4], 16));
            panel.getActionButton().setText(strings[9]);
            this.register(panel);
        }
    }

    /**
     * Width is the larger of twelve button widths and a sixth of the screen; height is a third of
     * the screen. A 30 pixel button on a 1920 by 1080 screen gives max(360, 320) = 360 by 360.
     */
    final Dimension computeSize() {
        double w = this.button.getPreferredSize().getWidth();
        int width = Math.max((int) w * 12, (int) this.size.getWidth() / 6);
        return new Dimension(width, (int) this.size.getHeight() / 3);
    }

    private synchronized ComboFilter createWindow() {
        return new ComboFilter(this);
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static TaskButton getInstance() {
        if (instance == null) {
            synchronized (TaskButton.class) {
                if (instance == null) {
                    instance = new TaskButton();
                }
            }
        }

        return instance;
    }

    public JButton getButton() {
        return this.button;
    }

    @Override
    public ItemReport createFromFactory(ContentType2 factory, Object... args) {
        // The factory builds the entry with this instance as owner; register then assigns an id
        // and marks it pending.
        return this.register(factory.create(this, args));
    }

    @Override
    public ItemReport register(ItemReport entry) {
        int[] cache = SelectorPanel.getCache();
        if (entry != null) {
            if (entry.getId() < 0) {
                entry.setId(nextId());
            }

            String d = entry.getDebugMessage();
            if (d != null) {
                Log.Log.debug(d);
            }

            if (this.entries.containsKey(entry.getId())) {
                this.entries.replace(entry.getId(), entry);
                if (cache == null) {
                    this.entries.put(entry.getId(), entry);
                }
            }else {
                this.entries.put(entry.getId(), entry);
            }

            if (!this.pendingIds.contains(entry.getId())) {
                this.pendingIds.add(entry.getId());
            }

            // setActive also refreshes the icon, which starts the blink task if none is scheduled.
            this.setActive(true);
            this.updateIcon();
        }

        this.refresh();
        return entry;
    }

    @Override
    public void unregister(ItemReport ret, boolean external) {
        int[] cache = SelectorPanel.getCache();
        if (this.popupMenu != null && !external) {
            this.popupMenu.hide();
            this.popupMenu = null;
            return;
        }

        if (external && this.popupMenu != null) {
            this.popupMenu.hide();
        }

        this.entries.remove(ret.getId());
        // Removing by indexOf position avoids List.remove(int) taking the boxed id as an index.
        if (this.pendingIds.contains(ret.getId())) {
            this.pendingIds.remove(this.pendingIds.indexOf(ret.getId()));
        }

        if (this.entries.isEmpty() && !this.pendingIds.isEmpty()) {
            this.setActive(false);
            if (cache != null) {
                this.refresh();
                return;
            }
        }

        // When no entries remain, pending ids are discarded and the icon returns to its idle
        // state.
        if (this.entries.isEmpty()) {
            this.pendingIds.clear();
            this.setActive(false);
        }

        this.refresh();
    }

    @Override
    public void remove(ItemReport ret) {
        int[] cache = SelectorPanel.getCache();
        if (this.popupMenu != null) {
            this.popupMenu.hide();
            this.popupMenu = null;
            return;
        }

        this.entries.remove(ret.getId());
        if (this.pendingIds.contains(ret.getId())) {
            this.pendingIds.remove(this.pendingIds.indexOf(ret.getId()));
        }

        if (this.entries.isEmpty() && !this.pendingIds.isEmpty()) {
            this.setActive(false);
            if (cache != null) {
                this.refresh();
                return;
            }
        }

        if (this.entries.isEmpty()) {
            this.pendingIds.clear();
            this.setActive(false);
        }

        this.refresh();
    }

    @Override
    public void refresh() {
        if (this.window != null) {
            this.window.refresh(this.text);
        }

    }

    public void getEntry(int id) {
        this.entries.get(id);
    }

    /**
     * Attaches a PopupHoverHandler to the panel; a null panel is ignored.
     */
    public void addHoverListener(ContentPanel dc) {
        if (dc != null) {
            dc.addMouseListener(new PopupHoverHandler(this));
        }

    }

    /**
     * Builds one listener that closes the list window on a mouse press and adds that same listener
     * to the targets drawn from the iterator.
     */
    public void bindListeners(Iterable<DebugFlags> targets) {
        int[] cache = SelectorPanel.getCache();
        PairListener hide = (eR) -> {
            if (eR.getKind() == EventType3.EVT_TYPE_MOUSE_PRESSED) {
                this.hidePopup();
            }

        };
        Iterator<DebugFlags> iterator = targets.iterator();
        if (cache == null) {
            iterator.next().addListener(hide);
        }

        while (iterator.hasNext()) {
            iterator.next().addListener(hide);
        }

    }

    /**
     * Hides the window's menu and forgets the window, so showPopup or togglePopup build a fresh
     * one next time.
     */
    final synchronized void hidePopup() {
        if (this.window != null && this.window.popupMenu != null) {
            this.window.popupMenu.setVisible(false);
        }

        this.window = null;
    }

    /**
     * Creates the window lazily and shows its view, reusing an already open window.
     */
    public synchronized void showPopup() {
        if (this.window == null) {
            this.window = this.createWindow();
        }

        this.window.view.setVisible(true);
    }

    /**
     * An open window is closed first, and whether the call stops there depends on
     * SelectorPanel.getCache(); otherwise any hover popup is closed and a new window is created.
     */
    private synchronized void togglePopup() {
        int[] cache = SelectorPanel.getCache();
        if (this.window != null) {
            this.hidePopup();
            if (cache != null) {
                return;
            }
        }

        if (this.popupMenu != null) {
            this.popupMenu.hide();
            this.popupMenu = null;
        }

        this.window = this.createWindow();
    }

    /**
     * Ids start at 0 and only grow, so later entries sort first in entries.
     */
    private static int nextId() {
        return idCounter.getAndIncrement();
    }

    @Override
    public ActionListener createListener(ItemReport ret) {
        // The listener removes its entry, which first closes any open hover popup.
        return (e) -> this.remove(ret);
    }

    @Override
    public void showPopupFor(ItemReport entry) {
        if (this.window != null) {
            return;
        }

        if (this.popupMenu != null) {
            // The field is cleared at once, but the old menu is hidden later on the event thread
            // through the captured reference.
            JPopupMenu menu = this.popupMenu;
            this.popupMenu = null;
            SwingUtilities.invokeLater(() -> {
                menu.setVisible(false);
            });
        }

        JFrame frame = AppContext2.getInstance().getFrame();
        if (frame != null) {
            if (frame.isVisible()) {
                int width = (int) this.getPreferredSize().getWidth();
                // The hover width is set on the shared HOVER constant before asking the entry for
                // its hover component.
                ButtonState.HOVER.setWidth(width);
                Component p = entry.getComponent(ButtonState.HOVER);
                int width2 = (int) popupSize.getWidth();
                p.getPreferredSize();
                this.button.getPreferredSize();
                Box verticalBox = Box.createVerticalBox();
                verticalBox.add(p);
                // The box is held between 15 and 200 pixels high, and its preferred width is
                // forced to the popup width.
                verticalBox.setMinimumSize(new Dimension(width2, 15));
                verticalBox.setMaximumSize(new Dimension(width2, 200));
                Dimension prefSize = verticalBox.getPreferredSize();
                verticalBox.setPreferredSize(new Dimension(width2, prefSize.height));
                // x = button width minus popup width aligns right edges, and y = minus the popup
                // height places it above the button; a 40 pixel button and a 360 pixel popup give
                // x = -320.
                width = this.button.getWidth() - width2;
                int height = -prefSize.height;
                this.popupMenu = new ContextPopupMenu(this);
                this.popupMenu.add(verticalBox);
                this.popupMenu.show(this.button, width, height);
            }
        }

    }

    /**
     * When the flag is set, the active icon is shown and the blink task is scheduled only if
     * MouseDispatcher finds none for this runnable, so clicks never stack duplicate blink
     * schedules.
     */
    private void updateIcon() {
        int[] cache = SelectorPanel.getCache();
        if (!this.isActive()) {
            this.button.setIcon(idleIcon);
            if (cache != null) {
                this.button.repaint();
                this.button.revalidate();
                return;
            }
        }

        this.button.setIcon(activeIcon);
        if (MouseDispatcher.findTask(this.blinkTask) == null) {
            MouseDispatcher.scheduleRepeating(this.blinkTask, (long) blinkDelay, 0L);
        }

        this.button.repaint();
        this.button.revalidate();
    }

    /**
     * Swaps from the idle to the active icon while the flag is set, otherwise shows the idle icon;
     * it reschedules itself only while active, so blinking stops one step after the flag clears.
     */
    private void blinkIcon() {
        int[] cache = SelectorPanel.getCache();
        if (this.isActive() && idleIcon == this.button.getIcon()) {
            this.button.setIcon(activeIcon);
            if (cache == null) {
                this.button.setIcon(idleIcon);
            }
        }else {
            this.button.setIcon(idleIcon);
        }

        if (this.isActive()) {
            MouseDispatcher.scheduleRepeating(this.blinkTask, (long) blinkDelay, 0L);
        }

    }

    /**
     * Iterates a copy of the pending ids so concurrent changes to the list do not disturb the
     * loop, and stops at the first id whose entry is gone.
     */
    private void highlightEntries() {
        int[] cache = SelectorPanel.getCache();
        List<Integer> ids = new CopyOnWriteArrayList<>(this.pendingIds);
        Iterator<Integer> iterator = ids.iterator();

        Component b;
        boolean checkNext = cache != null;
        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            int id = iterator.next();
            if (this.entries.get(id) == null) {
                return;
            }

            b = this.entries.get(id).getComponent(ButtonState.LIST);
            if (!ids.isEmpty()) {
                this.setHighlight(b);
            }
        }

        this.highlighted = !this.highlighted;
        // Reschedules while ids remain pending and blinkCount is at most 5, allowing six
        // reschedules (counts 0 through 5) before the cleanup below runs.
        if (!this.pendingIds.isEmpty() && this.blinkCount <= 5) {
            MouseDispatcher.scheduleRepeating(this.highlightTask, (long) shortDelay, 0L);
            ++this.blinkCount;
            if (cache != null) {
                return;
            }
        }

        // Final pass resets every pending row's background, then clears the pending ids and the
        // counter.
        iterator = ids.iterator();
        checkNext = cache != null;
        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            int id = iterator.next();
            b = this.entries.get(id).getComponent(ButtonState.LIST);
            if (b instanceof JPanel) {
                ((JPanel) b).setBackground((Color) null);
            }
        }
        this.pendingIds.clear();
        this.blinkCount = 0;
    }

    /**
     * Colours a JPanel with highlightColor when highlighted is false and clears it when true; any
     * other component is left unchanged.
     */
    private void setHighlight(Component component) {
        int[] cache = SelectorPanel.getCache();
        if (!this.highlighted) {
            if (!(component instanceof JPanel)) {
                return;
            }

            ((JPanel) component).setBackground(highlightColor);
            component.revalidate();
            component.repaint();
            if (cache != null) {
                return;
            }
        }

        if (component instanceof JPanel) {
            ((JPanel) component).setBackground((Color) null);
            component.revalidate();
            component.repaint();
        }
    }

    private boolean isActive() {
        return this.active.get();
    }

    /**
     * Every flag change goes through here so the icon always follows the flag.
     */
    private void setActive(boolean isActive) {
        this.active.set(isActive);
        this.updateIcon();
    }

    @Override
    public ItemReport createFromArgs(Object... args) {
        int[] cache = SelectorPanel.getCache();
        if (args.length != 0) {
            ItemKind[] kinds = ItemKind.values();
            int count = kinds.length;

            int index = 0;
            boolean checkBounds = cache != null;
            while (!checkBounds || index < count) {
                checkBounds = true;
                ItemKind kind = kinds[index];
                if (kind.matches(args)) {
                    return kind.create(this, args);
                }
                ++index;
            }
        }

        Log.Log.error(strings[10]);
        return null;
    }

    @Override
    public ItemReport registerFromArgs(Object... args) {
        // A null result reaches register, which then only refreshes the window.
        return this.register(this.createFromArgs(args));
    }

    @Override
    public ItemReport replaceWith(ItemReport original, Object... args) {
        // Copying the original id makes register replace the entry at the same map key rather than
        // add a new one.
        ItemReport refreshed = this.createFromArgs(args);
        refreshed.setId(original.getId());
        return this.register(refreshed);
    }

    @Override
    public ItemReport replaceWithPanel(ItemReport original, ItemReport replacement) {
        // Reuses the original id so the given replacement takes the original's place in entries.
        replacement.setId(original.getId());
        return this.register(replacement);
    }

    @Override
    public Dimension getPreferredSize() {
        // Returns the shared popup size from computeSize, not the button's own size.
        return popupSize;
    }

    /**
     * Registers the message's text as a new entry and, when asked, shows it in the hover popup.
     */
    public static void showFor(@NotNull2 Message msg, boolean show) {
        TaskButton task = getInstance();
        ItemReport result = task.registerFromArgs(new Object[]{msg.toString()});
        if (show) task.showPopupFor(result);
    }
}
