/*
 * Holds the state shared by the menu entry classes: label, icon, target, two flags and an optional
 * live Swing item. Fluent with* setters return the entry itself so calls can be chained.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import javax.swing.Icon;
import javax.swing.JMenuItem;

abstract class BaseMenuEntry implements MenuItem {

    /**
     * Only withLabel reads this field; once it is set, each label change is pushed to the item's
     * text.
     */
    protected JMenuItem menuItem;
    /**
     * Starts true; isChecked reports this field and withChecked writes it.
     */
    protected boolean enabled = true;
    /**
     * isEnabled reports this field and withEnabled writes it.
     */
    protected boolean selected;
    protected @Nullable Message label;
    protected @Nullable Icon icon;
    protected Alignment2 handler;

    @Override
    public boolean isEnabled() {
        return selected;
    }

    @Override
    public boolean isChecked() {
        return enabled;
    }

    @Override
    public MenuItem withChecked(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    @Override
    public MenuItem withTarget(Alignment2 target) {
        this.handler = target;
        return this;
    }

    @Override
    public Alignment2 getTarget() {
        return handler;
    }

    @Override
    public MenuItem withEnabled(boolean enabled) {
        this.selected = enabled;
        return this;
    }

    @Override
    public final BaseMenuEntry withLabel(@Nullable Message label) {
        this.label = label;
        if (menuItem != null) {
            // getName is used instead of the raw label, so a null label shows as empty text.
            menuItem.setText(getName());
        }
        return this;
    }

    @Override
    public @NotNull String getName() {
        // A null label gives an empty string, never null.
        return label == null ? "" : label.toString();
    }

    @Override
    public MenuItem withIcon(Icon icon) {
        this.icon = icon;
        return this;
    }

    @Override
    public Icon getIcon() {
        return icon;
    }
}
