/*
 * Gives every LayerListener callback an empty body, so a subclass overrides only the events it
 * needs and the rest are ignored.
 */
package unnamed;

public abstract class LayerAdapter implements LayerListener {
    @Override
    public void onStart(final LayerEvent source) {
    }

    @Override
    public void onStop(final LayerEvent source) {
    }

    @Override
    public void onResize(final LayerEvent source) {
    }

    @Override
    public void onClose(final LayerEvent source) {
    }

    @Override
    public void onUpdate(final LayerEvent source) {
    }

    @Override
    public void onRender(final LayerEvent source) {
    }
}
