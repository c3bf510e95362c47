/*
 * A popup menu built from a ComponentGroup and placed next to the mouse, flipping left or up when
 * it would run past the anchor component. A static map keeps at most one registered popup per
 * MenuSize, and whenever visibility changes, the registered popup with the highest-ordinal size is
 * shown. setPopupData rebuilds the children: plain items are added one by one with separators
 * between target changes, and in debug mode selectable items are grouped into panels.
 * positionAndShow records the anchor point in screen coordinates so that isOutside can test
 * pointer positions against the popup plus that point.
 */
package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class DataPopupMenu extends JPopupMenu {

    private static final int SHOW_DELAY = 100000000;
    /**
     * This gap is used between the cursor and the popup, and it is also the slack added around the
     * popup in isOutside.
     */
    private static final int MARGIN_X = 20;
    private static final int MARGIN_Y = 20;
    protected final int MAX_TEXT_LENGTH = 1_000;
    final Font font = new Font(strings[0], Font.PLAIN, 10);
    protected int hideDelay = 4_000;
    protected final MenuSize size;
    @Nullable
    private ComponentGroup popupData;
    /**
     * The screen position of the anchor point from the last positionAndShow call, read by
     * isOutside.
     */
    private int screenX;
    private int screenY;
    /**
     * Holds one popup per MenuSize. EnumMap iterates in ordinal order, which setVisible uses to
     * pick the popup to show.
     */
    static EnumMap<MenuSize, DataPopupMenu> instances;
    private static boolean debugMode;
    private static final String[] strings;

    // Decodes the string constants, which are stored in two encoded blobs.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        char chunkLength = 5;
        int pos = -1;
        int key = 124;
        boolean lastBlob = false;
        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 63;
                        break;
                    case 2:
                        mask = 108;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    case 4:
                        mask = 109;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 65;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            if (lastBlob)
                break;
            lastBlob = true;
            blob = "";
            blobLength = blob.length();
            chunkLength = 3;
            pos = -1;
            key = 102;
        }
        strings = decoded;
        instances = new EnumMap<>(MenuSize.class);
    }

    /**
     * This may return null after clearData.
     */
    public @Nullable
    ComponentGroup getPopupData() {
        return popupData;
    }

    public void clearData() {
        popupData = null;
    }

    /**
     * setPopupData runs before size is assigned, which works only because the rebuild does not
     * read size.
     */
    public DataPopupMenu(@NotNull2 ComponentGroup popupModel, MenuSize size) {
        setPopupData(popupModel);
        this.size = size;
        setBorderPainted(false);
    }

    public DataPopupMenu(ComponentGroup popupModel) {
        this(popupModel, MenuSize.MEDIUM);
    }

    /**
     * This shows the popup without touching the instances registry, unlike the setVisible
     * override.
     */
    protected void showPopup() {
        super.setVisible(true);
    }

    /**
     * Showing first registers this popup under its size, replacing any earlier popup of that size.
     * Hiding unregisters it only if it is still the registered one. Then the registered entry with
     * the highest MenuSize ordinal is shown. For example, if a SMALL and a larger popup are both
     * registered, setVisible(true) on SMALL still brings up the larger one.
     */
    @Override
    public void setVisible(boolean visible) {
        String[] data = Checks.getFlags();
        if (visible) {
            instances.put(size, this);
        }
        if (!visible || data != null) {
            if (instances.remove(size, this))
                super.setVisible(false);
        }
        instances.keySet().stream()
                .sorted(Comparator.reverseOrder())
                .findFirst()
                .map(instances::get).ifPresent(DataPopupMenu::showPopup);
    }

    /**
     * Passing the same reference again does nothing, so changes made inside the existing group are
     * not picked up.
     */
    public final void setPopupData(@NotNull2 ComponentGroup popupModel) {
        if (popupModel == this.popupData)
            return;
        this.popupData = popupModel;
        removeAll();
        // This forces a heavyweight popup window, so the menu can extend outside the owner's
        // bounds.
        setDefaultLightWeightPopupEnabled(false);
        rebuildItems();
        setFont(font);
        updateUI();
    }

    /**
     * Only non-selectable items are added directly. Selectable items reach the menu only in debug
     * mode, through addItemGroup.
     */
    private final void rebuildItems() {
        String[] data = Checks.getFlags();
        if (popupData == null)
            return;
        List<MenuItem> items = popupData.getItems();
        ArrayList<MenuItem> group = new ArrayList<>();
        Alignment2 p2 = null;
        for (MenuItem item : items) {
            if (!item.isVisible() || !popupData.isEnabled() || data != null) {
                if (debugMode) {
                    addItemGroup(group, item);
                }
                if (!item.isSelectable()) {
                    // p2 holds the previous item's target, so a separator goes only between
                    // consecutive items whose targets differ, never before the first one.
                    if (p2 != null && p2 != item.getTarget()) {
                        addSeparator();
                    }
                    add(item.createView(this));
                }
                p2 = item.getTarget();
            }
        }
        if (debugMode) {
            // Passing null flushes any selectable items still waiting in the group.
            addItemGroup(group, null);
        }
    }

    /**
     * The pending group is turned into a panel and emptied when the new item is null or has a
     * different target than the group's first item. After that, a selectable item is added to the
     * group, so items with the same target end up sharing one panel.
     */
    private void addItemGroup(@NotNull2 List<MenuItem> group, @Nullable MenuItem item) {
        String[] data = Checks.getFlags();
        if (item != null || !group.isEmpty()) {
            JPanel panel = new JPanel(
                    new LayoutBuilder().layout(strings[2]).columns(strings[1]).rows(strings[4])
                            .build());
            if (!group.isEmpty())
                if (!(item != null && item.getTarget() == group.get(0).getTarget())) {
                    for (MenuItem i2 : group) {
                        panel.add(i2.createView(this));
                    }
                    add(panel);
                    group.clear();
                }
            if (item != null && item.isSelectable()) {
                group.add(item);
            }
        }
    }

    /**
     * The flag is static and is read only while items are rebuilt, so menus that already exist
     * keep their current layout until setPopupData rebuilds them.
     */
    public static boolean toggleDebugMode() {
        debugMode = !debugMode;
        return isDebugMode();
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Every show request goes through positionAndShow, so the margins and flipping apply to direct
     * show calls too.
     */
    @Override
    public void show(Component component, int x, int y) {
        positionAndShow(component, x, y, true);
    }

    /**
     * If the mouse is not over the component, getMousePosition returns null and nothing is shown.
     * Otherwise the showing is deferred to the event dispatch thread.
     */
    public void showForComponent(Component component) {
        Point mousePosition = component.getMousePosition();
        if (mousePosition != null)
            SwingUtilities
                .invokeLater(() -> positionAndShow(component, mousePosition.x, mousePosition.y, true));
    }

    /**
     * This shows the popup at once and also schedules a task that keeps following the mouse while
     * the popup stays visible.
     */
    public void showAfterDelay(Component component) {
        MouseDispatcher.scheduleRepeating(createShowTask(component), SHOW_DELAY, 1000L);
        Point mousePosition = component.getMousePosition();
        if (mousePosition != null)
            positionAndShow(component, mousePosition.x, mousePosition.y, true);
    }

    /**
     * Each run moves a visible popup to the current mouse point without calling show, then
     * schedules a fresh task. Once the popup is hidden, the chain stops because nothing is
     * rescheduled.
     */
    private Runnable createShowTask(Component component) {
        return () -> {
            if (isVisible()) {
                Point mousePosition = component.getMousePosition();
                if (mousePosition != null)
                    SwingUtilities.invokeLater(() -> positionAndShow(component, mousePosition.x,
                            mousePosition.y, false));
                MouseDispatcher.scheduleRepeating(createShowTask(component), SHOW_DELAY,
                        1000L);
            }
        };
    }

    private void positionAndShow(Component component, int x, int y, boolean show) {
        String[] data = Checks.getFlags();
        // The cursor gap applies only when the popup data is enabled; otherwise the popup sits
        // right at the point.
        int i = popupData.isEnabled() ? MARGIN_Y : 0;
        int yOffset = i;
        int j = popupData.isEnabled() ? MARGIN_X : 0;
        int xOffset = j;
        if (component == null)
            component = AppContext4.getInstance().getMainComponent();
        Point locationOnScreen = component.getLocationOnScreen();
        Dimension d = component.getSize();
        screenX = x + locationOnScreen.x;
        screenY = y + locationOnScreen.y;
        Dimension mySize = getSize();
        // The popup goes right of the point if it fits inside the component, and otherwise to its
        // left. Example: with a component 400 wide, a popup 150 wide and x = 300, 300 + 20 + 150 =
        // 470 does not fit, so x = 300 − 20 − 150 = 130.
        if (x + xOffset + mySize.width < d.width) {
            x += xOffset;
            if (data != null)
                x -= xOffset + mySize.width;
        } else {
            x -= xOffset + mySize.width;
        }
        if (y + yOffset + mySize.height < d.height) {
            y += yOffset;
            if (data != null)
                y -= yOffset + mySize.height;
        } else {
            y -= yOffset + mySize.height;
        }
        // When show is false, the popup is only moved, through setLocation.
        if (show) {
            super.show(component, x, y);
            if (data == null)
                return;
        }
        setLocation(x, y);
    }

    private Point computeTextLocation(Graphics g, String text, Rectangle area) {
        FontMetrics fm = g.getFontMetrics();
        int textWidth = fm.charsWidth(text.toCharArray(), 0, text.length());
        int textHeight = fm.charsWidth(text.toCharArray(), 0, text.length());
        if (textWidth >= (int) area.getWidth()) {
            String cutMax = text.substring(0, MAX_TEXT_LENGTH);
            cutMax += strings[3];
            textWidth = fm.charsWidth(cutMax.toCharArray(), 0, cutMax.length());
        }
        return new Point((int) ((area.getWidth() - textWidth) / 2),
                (int) ((area.getHeight() - textHeight) / 2));
    }

    /**
     * A hidden popup counts every point as outside. Otherwise the popup's screen bounds are
     * stretched to cover the anchor point and grown by the margins. Example: a 50×50 popup at
     * (100,100) with its anchor at (90,90) covers (70,70)–(170,170), so (60,60) is outside.
     */
    public boolean isOutside(float x, float y) {
        boolean b;
        if (isVisible() && isShowing()) {
            Rectangle bounds = getBounds();
            Point locationOnScreen = getLocationOnScreen();
            bounds.setLocation(locationOnScreen.x, locationOnScreen.y);
            bounds.add(screenX, screenY);
            bounds.grow(MARGIN_X, MARGIN_Y);
            b = !bounds.contains(x, y);
        } else b = true;
        return b;
    }

    /**
     * Text, icon and action may each be null; they are passed unchanged to ActionMenuItem.
     */
    public JComponent createItem(@Nullable String text, @Nullable Icon icon, @Nullable Runnable action) {
        return new ActionMenuItem(this, text, icon, action);
    }

}
