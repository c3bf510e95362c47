/*
 * Accepts a viewer but reacts to nothing. Activation and deactivation do nothing, and isConsumed
 * and every key, press, release and drag handler return false.
 */
package unnamed;

import java.awt.event.KeyEvent;

class NoOpInputHandler extends BaseInputHandler {
    NoOpInputHandler(DebugFlags viewer) {
        // The viewer goes only to BaseInputHandler; nothing in this class reads it.
        super(viewer);
    }

    @Override
    public void onActivate() {
    }

    @Override
    public void onDeactivate() {
    }

    @Override
    public boolean isConsumed() {
        return false;
    }

    @Override
    protected boolean handleKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    protected boolean handlePress(PointerEvent event) {
        return false;
    }

    @Override
    protected boolean handleRelease(PointerEvent event) {
        return false;
    }

    @Override
    protected boolean handleDrag(PointerEvent event) {
        return false;
    }
}
