/*
 * Base for dockable panels tied to a PanelContext. Subclasses supply the content component and an
 * icon path, and this class builds title icons, a hide button and a checkbox menu entry from them.
 * Showing, hiding and bringing to front go through the dock parent or the controller's station.
 * The static initializer fills a string table once, which holds the key for the hide button and
 * the constructor's null message. It also sets a shared int array, and whether that array is
 * non-null decides if showDockable and the menu action stop after bringing a docked panel to the
 * front.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import bibliothek.gui.dock.DefaultDockable;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.util.Path;

import java.awt.Component;
import java.util.Objects;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

public abstract class ControlledDockable extends DefaultDockable {

    public static final String typeKey;

    private static final String[] STRINGS;

    static {
        // The first unpack call fills slots from index 0 and returns the next free index, and the
        // second call appends from there.
        String[] table = new String[5];
        // Runs before any dockable exists; while this array is non-null, showDockable only brings
        // an already docked panel to the front and does not ask the station to show it.
        setPendingState(new int[2]);
        int count = unpack("", 5, 23, table, 0);
        unpack("", 15, 74, table, count);
        STRINGS = table;
        typeKey = table[4];
    }

    /**
     * Decodes a packed string: each chunk is followed by the length of the next one,
     * and every chunk character is XOR-ed with the key and a position-dependent mask.
     */
    private static int unpack(String packed, int firstLength, int key, String[] table, int count) {
        int[] mask = {71, 26, 29, 9, 54, 98, 13};
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            int j = 0;
            do {
                // The mask index wraps every seven characters, so character 7 of a chunk uses the
                // same mask entry as character 0.
                chars[j] ^= key ^ mask[j % 7];
                j++;
            } while (j < chars.length);
            table[count++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            // The next chunk's length is stored as a raw char value and is not masked.
            length = packed.charAt(pos);
            pos++;
        }
    }

    protected final @Nullable PanelContext controller;
    protected @Deprecated
	Path path;

    public final static int SMALL_ICON_SIZE = 18;

    public final static int LARGE_ICON_SIZE = 24;

    protected ControlledDockable(final PanelContext controller, final Path p) {
        // Throws NullPointerException when no controller is given, so getLayout, hideDockable and
        // showDockable can use it without checking.
        this.controller = Objects.requireNonNull(controller, STRINGS[1]);
        this.path = p;
    }

    public final @NotNull AppContext2 getLayout() {
        return controller.getLayout();
    }

    public final @NotNull PanelContext getController2() {
        return controller;
    }

    public abstract Component createComponent();

    protected @Nullable DefaultDockActionSource createActionSource() {
        return null;
    }

    public void bringToFront() {
        getDockParent().setFrontDockable(this);
    }

    public void hideDockable() {
        getController2().getStation().hide(this);
    }

    public void showDockable() {
    	// Only whether the shared array is null matters here, not its contents.
    	int v[] = getPendingState();
        // When docked, the panel is brought to the front and, while the array is set, the method
        // stops there; with no dock parent the station is asked to show it.
        if (this.getDockParent() != null) {
            getDockParent().setFrontDockable(this);
            if (v != null) return;
        }
        getController2().getStation().show(this);
    }
    
    protected void addButtons(final @NotNull DefaultDockActionSource source) {
        SimpleButtonAction action = new SimpleButtonAction();
        action.setText(SwingMessage.lookup(STRINGS[3]));
        // Size 18 equals SMALL_ICON_SIZE.
        action.setIcon(IconLoader3.loadIcon(STRINGS[2], STRINGS[0], 18));
        action.addActionListener(e -> hideDockable());
        source.add(action);
    }

    public boolean isShowing() {
        return isDockableShowing();
    }

    public String getTitle() {
        return getTitleText();
    }

    public javax.swing.Icon getLargeIcon() {
        return getLargeImageIcon();
    }

    public boolean addToMenu(final @Nullable JMenu toMenu) {
        if (toMenu == null) return false;
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(getTitleText(),getTitleIcon());
        // The checked state reflects whether the panel was docked when the item was built; the
        // popup listener registered below is also given the item.
        item.setSelected(getDockParent() != null);
        item.addActionListener(event -> {
            int v[] = getPendingState();
        	// While the shared array is set, a click hides a showing panel that is in front,
        	// brings a showing panel that is behind to the front, and shows a hidden one.
        	if (isDockableShowing()) {
                if (isFrontDockable()) {
                    hideDockable();
                    if (v != null) return;
                }
                getDockParent().setFrontDockable(this);
                if (v != null) return;
            }
            showDockable();
        });
        toMenu.getPopupMenu().addPopupMenuListener(new MenuSyncListener2(this,item));
        toMenu.add(item);
        return true;
    }
    
    protected boolean isFrontDockable() {
        // Requires a dock parent.
        return getDockParent().getFrontDockable() == ControlledDockable.this;
    }

    protected String getLabel() {
        return this.getTitleText();
    }

    protected boolean isEnabledByDefault() {
        return true;
    }
    
    protected boolean isDraggable() {
    	return true;
    }

    public Path getPath() {
        return path;
    }

    public int getSmallIconSize() {
        return SMALL_ICON_SIZE;
    }

    public int getLargeIconSize() {
        return LARGE_ICON_SIZE;
    }

    public final ImageIcon getSmallImageIcon() {
        return IconLoader3.loadIcon(getIconPath(),getSmallIconSize());
    }

    public final ImageIcon getLargeImageIcon() {
        return IconLoader3.loadIcon(getIconPath(),getLargeIconSize());
    }

    protected abstract @Nullable java.nio.file.Path getIconPath();
    
    protected final void updateTitleIcon() {
        ImageIcon icon = getSmallImageIcon();
        // When no icon is loaded, the previous title icon stays.
        if (null != icon) {
            setTitleIcon(icon);
        }
    }

    public void refreshTitle() {
        setTitleText(getTitleText());
    }

    /** Loads the dockable's icon afresh. */
    public void reload() {
        updateTitleIcon();
    }

    /** Brings the dockable's title up to date with its content. */
    public void refreshDockable() {
        refreshTitle();
    }

    private static int[] pendingState;

	public static void setPendingState(int[] newState) {
		pendingState = newState; 
	}

	public static int[] getPendingState() {
		return pendingState;
	}
}
