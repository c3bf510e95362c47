package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Checks the typed project name of the project dialog again as the user types. */
class ProjectNameKeyListener extends KeyAdapter {
    final ProjectDialog owner;

    ProjectNameKeyListener(ProjectDialog owner) {
        this.owner = owner;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        owner.onStateChangedInternal();
    }
}
