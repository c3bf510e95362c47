package unnamed;

/**
 * What one scene update works with: the view's element, the share of the items to bring in and how they are picked,
 * plus the inflation applied to item bounds when they are tested against the view (a setting of all updates).
 */
public class UpdateContext {

    private static double inflate = 1.0;

    private final Object source;
    private final Element2 world;
    private final Object target;
    private final double ratio;
    private final UpdateMode mode;

    private UpdateContext(Object source, Element2 world, Object target, double ratio, UpdateMode mode) {
        this.source = source;
        this.world = world;
        this.target = target;
        this.ratio = ratio;
        this.mode = mode;
    }

    public static UpdateContext create(Object source, Element2 world, Object target, double ratio, UpdateMode mode) {
        return new UpdateContext(source, world, target, ratio, mode == null ? UpdateMode.DEFAULT : mode);
    }

    public static double inflate() {
        return inflate;
    }

    public static void setInflate(double value) {
        inflate = value;
    }
}
