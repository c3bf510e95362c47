package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Checks the typed path of the path field again as the user types. */
class PathFieldKeyListener extends KeyAdapter {
    final PathChooserField owner;

    PathFieldKeyListener(PathChooserField owner) {
        this.owner = owner;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        owner.refreshState();
    }
}
