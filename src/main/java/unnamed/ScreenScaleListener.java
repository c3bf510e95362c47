package unnamed;

import java.util.EventListener;

/**
 * Repaints a model view when the scale of the screen it is shown on changes.
 */
class ScreenScaleListener implements EventListener {

    final ModelViewPanel owner;

    ScreenScaleListener(ModelViewPanel owner) {
        this.owner = owner;
    }

    public void onScreenScaleChanged() {
        owner.repaint();
    }
}
