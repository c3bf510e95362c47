/*
 * A label-only entry whose item is drawn in bold. From ComponentMenuEntry it gets a NO_OP action
 * and false for checked and enabled.
 */
package unnamed;

import annotations.NotNull;

import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class BoldMenuEntry extends ComponentMenuEntry {

    public BoldMenuEntry(@NotNull Message label) {
        this(label, (Icon) null);
    }

    public BoldMenuEntry(@NotNull Message label, String iconFile) {
        this(label, IconLoader3.loadIcon("", iconFile, 16));
    }

    public BoldMenuEntry(@NotNull Message label, Icon icon) {
        super(label, icon);
    }

    @Override
    public JMenuItem createComponent() {
        JMenuItem menuItem = ComponentFactory.createMenuItem(this);
        menuItem.setFont(menuItem.getFont().deriveFont(Font.BOLD));
        // Keeping the item lets a later withLabel update its text.
        this.menuItem = menuItem;
        return menuItem;
    }
}
