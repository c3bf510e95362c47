package unnamed;

/** A slab of a building read from a plant model file (a floor, a wall or a roof): a flat box. */
public class SlabElement extends BoxElement {
	public SlabElement() {
		super("slab");
	}
}
