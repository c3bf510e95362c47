package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Brings the path of the chooser panel up to date as the user types in its field. */
class PathKeyListener extends KeyAdapter {
    final PathChooserPanel owner;

    PathKeyListener(PathChooserPanel owner) {
        this.owner = owner;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        owner.updatePath();
    }
}
