/*
 * A clickable entry with a preferred height. Its constructors pass a label, a flag, an icon and a
 * callback on to ActionMenuEntry, and load the icon from a file name when one is given.
 */
package unnamed;

import annotations.Nullable;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class ButtonMenuEntry extends ActionMenuEntry {

    /**
     * Preferred height in pixels; by default, icon files are loaded at 16.
     */
    private int size = 20;

    @Deprecated
    protected ButtonMenuEntry(String label, boolean enabled, Icon icon, Runnable callback, Object... params) {
        // A String label is wrapped in a Message together with the given params.
        super(new Message(label, params), enabled, icon, callback);
    }

    @Deprecated
    public ButtonMenuEntry(String label, boolean enabled, String iconFile, Runnable callback) {
        this(label, enabled, IconLoader3.loadIcon("", iconFile, 16), callback);
    }

    @Deprecated
    public ButtonMenuEntry(String label, Runnable callback) {
        // The explicit empty array selects the protected varargs constructor instead of the one
        // taking a String icon file.
        this(label, false, null, callback, new Object[0]);
    }

    public ButtonMenuEntry(Message label, Runnable callback) {
        // The cast selects the Icon constructor; a bare null would match the String iconFile one
        // as well.
        this(label, false, (Icon) null, callback);
    }

    public ButtonMenuEntry(Message label, String iconFile) {
        // With no callback, the action becomes NO_OP and the item is created disabled.
        this(label, false, iconFile, null);
    }

    public ButtonMenuEntry(Message label,
                           boolean enabled,
                           @Nullable Icon icon,
                           @Nullable Runnable callback) {
        super(label, enabled, icon, callback);
    }

    @Deprecated
    public ButtonMenuEntry(String label, String iconFile, @Nullable Runnable callback) {
        this(label, false, iconFile, callback);
    }

    public ButtonMenuEntry(Message label, @Nullable String iconFile, @Nullable Runnable callback) {
        this(label, false, iconFile, callback);
    }

    public ButtonMenuEntry(Message label,
                           boolean enabled,
                           @Nullable String iconFile, @Nullable Runnable callback) {
        this(label, enabled, IconLoader3.loadIcon("", iconFile, 16), callback);
    }

    public ButtonMenuEntry(Message label,
                           boolean enabled,
                           @Nullable String iconFile, @Nullable Runnable callback, int size) {
        // The icon is 4 pixels smaller than the row: a size of 24 loads a 20-pixel icon.
        this(label, enabled, IconLoader3.loadIcon("", iconFile, size - 4), callback);
        // This is assigned after delegating because this(...) must come first, and it replaces the
        // default of 20.
        this.size = size;
    }

    @Override
    public void setPreferredHeight(int pixelHeight) {
        this.size = pixelHeight;
    }

    @Override
    public int getPreferredHeight() {
        return size;
    }

    public static MenuItem wrap(JMenuItem item) {
        // Adapts an existing Swing item so it can be placed in a menu as a MenuItem.
        return new WrappedMenuItemEntry(item);
    }
}
