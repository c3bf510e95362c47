package unnamed;

/** A column of a building read from a plant model file: a box standing on its cross-section. */
public class ColumnElement extends BoxElement {
	public ColumnElement() {
		super("column");
	}
}
