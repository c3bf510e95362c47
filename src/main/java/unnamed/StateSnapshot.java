/*
 * Holds a source plus two values that start null and are set later; unlike StateEvent,
 * construction touches no shared state.
 */
package unnamed;

public class StateSnapshot {

    private Object source;

    private Object first;

    private Object second;

    public StateSnapshot(Object source) {
        this.source = null;
        this.first = null;
        this.second = null;
        this.source = source;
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
