/*
 * Empty StateListener adapter; subclasses override onStateChanged to react.
 */
package unnamed;

public abstract class AbstractStateListener implements StateListener {
    @Override
    public void onStateChanged(StateEvent event) {
    }
}
