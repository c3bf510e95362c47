package unnamed;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/** Shows the current value of a value spinner again each time the spinner is added to a shown window. */
class AncestorHandler implements AncestorListener {
    final ValueSpinner owner;

    AncestorHandler(ValueSpinner owner) {
        this.owner = owner;
    }

    @Override
    public void ancestorAdded(AncestorEvent event) {
        owner.refreshDisplay();
    }

    @Override
    public void ancestorRemoved(AncestorEvent event) {
    }

    @Override
    public void ancestorMoved(AncestorEvent event) {
    }
}
