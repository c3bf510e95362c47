package unnamed;

/**
 * The pick state of a scene object: where the pick is anchored and the index of the picked
 * element (-1 for none).
 */
public class Anchor {

    public final AnchorKind kind;

    public final int index;

    public Anchor(AnchorKind kind, int index) {
        this.kind = kind;
        this.index = index;
    }
}
