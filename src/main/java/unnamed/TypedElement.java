package unnamed;

/** A building element of another kind read from a plant model file (such as a beam), kept as a box. */
public class TypedElement extends BoxElement {
	/** The element type the file gives. */
	public String kind;

	public TypedElement() {
		super("element");
	}

	@Override
	public String getType() {
		return kind != null ? kind : super.getType();
	}
}
