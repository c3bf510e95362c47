/*
 * An action entry tied to an Alignment2 target that keeps its own selectable flag. Its view is
 * built by a DataPopupMenu instead of its own createComponent.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import javax.swing.JComponent;

public class ToggleMenuEntry extends ActionMenuEntry {

    /**
     * getTarget and withTarget use this field, not the base handler field.
     */
    public @Nullable Alignment2 data;
    public boolean selected2;

    @Override
    public boolean isSelectable() {
        return selected2;
    }

    public ToggleMenuEntry setSelected(boolean selected) {
        this.selected2 = selected;
        return this;
    }

    @Override
    public Alignment2 getTarget() {
        return data;
    }

    @Override
    public ToggleMenuEntry withTarget(@Nullable Alignment2 data) {
        this.data = data;
        return this;
    }

    public ToggleMenuEntry(@NotNull Alignment2 data, @Nullable Message label,
                           @Nullable Runnable callback, boolean selected) {
        // Passes false as the enabled flag and no icon; the selection and target are set
        // afterwards.
        super(label, false, null, callback);
        this.selected2 = selected;
        this.data = data;
    }


    /**
     * Builds this entry's component through the given popup menu.
     */

    @Override
    public JComponent createView(DataPopupMenu popupMenu) {
        // getSecondaryAction returns the stored callback, which is NO_OP when none was given.
        JComponent component = popupMenu.createItem(getName(), icon, getSecondaryAction());
        component.setOpaque(false);
        return component;
    }
}
