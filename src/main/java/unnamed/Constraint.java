package unnamed;

/**
 * A solid that limits a point search: points inside it are kept (ISOLATE) or left out (EXCLUDE).
 */
public class Constraint extends AbstractSelection implements Limit {

    private final IsolationMode mode;

    /** @param solid an {@link Identifiable} solid or a model node */
    public Constraint(Object solid) {
        this(solid, IsolationMode.ISOLATE);
    }

    public Constraint(Object solid, IsolationMode mode) {
        this(solid, AppContext5.findProject(solid instanceof Node2 ? ((Node2) solid).getConfig() : solid), mode);
    }

    /** A solid given in the space of the project. */
    protected Constraint(Object solid, Project context, IsolationMode mode) {
        super(solidOf(solid), context);
        this.mode = mode;
    }

    private static Identifiable solidOf(Object solid) {
        return solid instanceof Identifiable ? (Identifiable) solid : new NodeSolid((Node2) solid);
    }

    /** The model node of the solid, also when it is seen through a {@link NodeSolid}. */
    @Override
    public Node2 getFc() {
        return store instanceof NodeSolid ? ((NodeSolid) store).getNode() : super.getFc();
    }

    public IsolationMode getMode() {
        return mode;
    }

    @Override
    protected String describe(boolean count) {
        return count ? getLabel() + " (" + getCount() + ")" : getLabel();
    }

    @Override
    public boolean isReady() {
        return enabled;
    }

    @Override
    protected String getLabel() {
        return mode + " " + store;
    }

    @Override
    public AbstractSelection attachTo(Identifiable store) {
        return new Constraint(store, mode);
    }

    @Override
    public Object getProperty(String key) {
        return null;
    }
}
