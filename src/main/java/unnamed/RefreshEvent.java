package unnamed;

/**
 * Tells that a file of a project was opened, so the views showing that project or its data refresh.
 */
public class RefreshEvent extends Event2 {

    private final Project owner;
    private final Object data;

    public RefreshEvent(Object source, Project owner, Object data) {
        super(source);
        this.owner = owner;
        this.data = data;
    }

    public Project getOwner() {
        return owner;
    }

    public Object getData() {
        return data;
    }
}
