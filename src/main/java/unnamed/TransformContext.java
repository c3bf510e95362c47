package unnamed;

/**
 * Context handed to shapes when they build their transforms; one shared instance.
 */
public final class TransformContext {
    private static final TransformContext INSTANCE = new TransformContext();

    private TransformContext() {
    }

    public static TransformContext getInstance() {
        return INSTANCE;
    }
}
