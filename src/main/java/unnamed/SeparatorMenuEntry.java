/*
 * An entry that is drawn as a Swing popup separator; as a ComponentMenuEntry it has no action and
 * reports unchecked and disabled.
 */
package unnamed;

import annotations.Nullable;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * A separator entry in a menu.
 */

public class SeparatorMenuEntry extends ComponentMenuEntry {

    public SeparatorMenuEntry() {
    }

    public SeparatorMenuEntry(@Nullable Alignment2 target) {
        // The optional target is stored through the base setter, so getTarget returns it.
        this.withTarget(target);
    }

    @Override
    public JComponent createComponent() {
        return new JPopupMenu.Separator();
    }


    /**
     * Ignored by separators.
     */

    public void addLabel(String label, Object... params) {
    }
}
