package unnamed;

/**
 * A solid (a model node or an {@link Identifiable}) whose occlusion values the solver computes, in
 * the space it was asked for, with the factor the values are weighted by.
 */
public class ComputeRequest extends Constraint {

    private final float factor;

    /** @param solid an {@link Identifiable} solid or a model node */
    public ComputeRequest(Object solid, ColorScale space) {
        this(solid, space, 1f);
    }

    public ComputeRequest(Object solid, ColorScale space, float factor) {
        super(solid, space instanceof Project ? (Project) space : AppContext5.findProject(solid), IsolationMode.ISOLATE);
        this.factor = factor;
    }

    public float getFactor() {
        return factor;
    }

    @Override
    protected String getLabel() {
        return String.valueOf(store);
    }

    @Override
    public AbstractSelection attachTo(Identifiable store) {
        return new ComputeRequest(store, context, factor);
    }
}
