package unnamed;

import javax.swing.Action;

/**
 * Runs an action as a {@link Runnable}.
 */
class ActionRunnable implements Runnable {

    private final Action action;

    ActionRunnable(final Action action) {
        this.action = action;
    }

    @Override
    public void run() {
        action.actionPerformed(new ObservableActionEvent(this, this, 1001, null));
    }
}
