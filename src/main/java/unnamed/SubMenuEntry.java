/*
 * A button entry that builds a JMenu from its child entries. It borrows the action of the first
 * child that is both enabled and checked, and only while this entry itself is checked.
 */
package unnamed;

import annotations.NotNull;

import java.awt.Font;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;

/**
 * A menu entry that opens a submenu of child entries.
 */

public class SubMenuEntry extends ButtonMenuEntry {


    private final List<MenuItem> children;
    /**
     * Created with the field, so every menu built by createComponent gets this same listener
     * instance.
     */
    private final MouseListener mouseListener = new ActionClickListener(this);

    @Override
    public @NotNull Runnable getAction() {
        // isChecked reads the base enabled field, which starts true, so the submenu is active
        // unless withChecked(false) was called.
        if (!isChecked()) {
            return NO_OP;
        }
        // Children are scanned in insertion order; for example, with A enabled but unchecked and B
        // enabled and checked, B's action is returned.
        for (MenuItem entry : children) {
            if (entry.isEnabled()
                    && entry.isChecked()) {
                return entry.getAction();
            }
        }
        return NO_OP;
    }

    public SubMenuEntry(Message label) {
        this(label, (Icon) null);
    }

    public SubMenuEntry(Message label, String iconFile) {
        this(label, IconLoader3.loadIcon("", iconFile, 16));
    }

    public SubMenuEntry(Message label, Icon icon) {
        // No callback is passed, so the inherited callback is NO_OP and getAction here is the only
        // source of an action.
        super(label, false, icon, null);
        this.children = new ArrayList<>();
    }

    public SubMenuEntry addChildren(MenuItem... entries) {
        // addAll copies the entries of this fixed-size view into children.
        return addChildren(Arrays.asList(entries));
    }

    public boolean isEmpty() {
        return children.isEmpty();
    }

    public SubMenuEntry addChildren(Collection<MenuItem> entries) {
        this.children.addAll(entries);
        return this;
    }

    @Override
    public JMenu createComponent() {
        JMenu submenu = new JMenu(getName());
        submenu.setIcon(getIcon());
        // The menu is enabled according to isChecked, not isEnabled.
        submenu.setEnabled(isChecked());

        for (MenuItem entry : children) {
            // addChildren does not reject null children, so they are skipped here.
            if (entry != null) {
                JComponent comp = entry.createComponent();
                submenu.add(comp);
            }
        }
        submenu.addMouseListener(mouseListener);
        // The constructor passes false for this flag, so the menu is bold only after
        // withEnabled(true).
        if (isEnabled()) {
            submenu.setFont(submenu.getFont().deriveFont(Font.BOLD));
        }
        return submenu;
    }
}
