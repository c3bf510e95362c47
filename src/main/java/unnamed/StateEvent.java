/*
 * Mutable event carrying a source and two optional values that start null and are filled through
 * setters.
 */
package unnamed;

public class StateEvent {

    private Object source;

    private Object first;

    private Object second;

    public StateEvent(Object source) {
        int[] guard = PathChooserPanel.getGuard();
        this.source = null;
        first = null;
        second = null;
        this.source = source;
        // When the guard is non-null, constructing an event replaces the shared ObservableNode
        // pool with a new four-slot array, a global side effect.
        if (guard != null) {
            ObservableNode.setPool(new ObservableNode[4]);
        }

    }

    public Object getSource() {
        return this.source;
    }


    public Object getFirst() {
        return this.first;
    }

    public Object getSecond() {
        return this.second;
    }


    public void setFirst(Object first) {
        this.first = first;
    }


    public void setSecond(Object second) {
        this.second = second;
    }
}
