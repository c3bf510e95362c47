package unnamed;

/**
 * Tells that an item of the model changed, and how: the element, the kind of change and whether more changes of the
 * same edit follow. A listener that has dealt with it may consume it.
 */
public class ChangeKind2 {

    private final Object target;
    private final Node2 element;
    private final Change change;
    private final boolean adjusting;
    private boolean consumed;

    public ChangeKind2(Object target, Node2 element, Change change, boolean adjusting) {
        this.target = target;
        this.element = element;
        this.change = change;
        this.adjusting = adjusting;
    }

    public Object getTarget() {
        return target;
    }

    public Node2 getElement() {
        return element;
    }

    public Change getChange() {
        return change;
    }

    /** Whether this change is part of an edit still going on. */
    public boolean isAdjusting() {
        return adjusting;
    }

    public boolean isConsumed() {
        return consumed;
    }

    public void consume() {
        consumed = true;
    }
}
