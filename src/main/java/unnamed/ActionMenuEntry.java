/*
 * Turns a Runnable into a clickable Swing menu item. The constructor stores the label, the flag
 * and the icon, and replaces a null callback with NO_OP. createComponent then registers this entry
 * as the item's listener, so a click runs getAction.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

public abstract class ActionMenuEntry extends BaseMenuEntry implements ActionListener {

    protected final @NotNull Runnable callback;

    public ActionMenuEntry(@Nullable Message label, boolean enabled, @Nullable Icon icon, @Nullable Runnable callback) {
        withLabel(label);
        // The base class's isEnabled reports this selected field.
        this.selected = enabled;
        this.icon = icon;

        // Because null is replaced with NO_OP, isVisible can spot a missing callback by comparing
        // references.
        this.callback = callback == null ? NO_OP : callback;
    }

    @Override
    public @Nullable Runnable getSecondaryAction() {
        return callback;
    }

    @Override
    public @NotNull Runnable getAction() {
        return callback == null ? NO_OP : callback;
    }

    @Override
    public boolean isVisible() {
        return getAction() != NO_OP;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        this.getAction().run();
    }

    @Override
    public JComponent createComponent() {
        JMenuItem menuItem = ComponentFactory.createMenuItem(this);
        menuItem.addActionListener(this);
        // An entry built with a null callback gives a disabled item.
        menuItem.setEnabled(this.isVisible());
        return menuItem;
    }

}
