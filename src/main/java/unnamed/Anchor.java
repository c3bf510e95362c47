package unnamed;

/**
 * The pick state of a scene object: where the pick is anchored, the kind of the picked element
 * and its index (-1 for none).
 */
public class Anchor {

    public final AnchorKind kind;

    public final PickKind element;

    public final int index;

    private static Anchor[] pool;

    public static void touch(Anchor[] anchors) {
        pool = anchors;
    }

    public Anchor(AnchorKind kind, int index) {
        this(kind, PickKind.NONE, index);
    }

    public Anchor(AnchorKind kind, PickKind element, int index) {
        this.kind = kind;
        this.element = element;
        this.index = index;
    }
}
