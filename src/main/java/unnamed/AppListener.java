package unnamed;

import java.util.EventListener;

/**
 * Registered by an item selection with its application context: when the context closes, the selection lets go of
 * its items and of the context.
 */
class AppListener implements EventListener {

    final ItemSelectionManager owner;

    AppListener(ItemSelectionManager owner) {
        this.owner = owner;
    }

    public void onContextClosed() {
        owner.release();
    }
}
