/*
 * Base for entries that only display something. Checked and enabled report false and the action is
 * NO_OP, so a subclass mainly supplies createComponent.
 */
package unnamed;

import annotations.Nullable;

import javax.swing.Icon;

abstract class ComponentMenuEntry extends BaseMenuEntry{

    /**
     * For subclasses that set their own label and icon, or need none.
     */
    ComponentMenuEntry(){
    }

    public ComponentMenuEntry(@Nullable Message label, String iconFile) {
        withLabel(label);
        withIcon(IconLoader3.loadIcon("", iconFile, 16));
    }

    public ComponentMenuEntry(@Nullable Message label, Icon icon) {
        withLabel(label);
        withIcon(icon);
    }

    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public Runnable getAction() {
        return MenuItem.NO_OP;
    }
}
