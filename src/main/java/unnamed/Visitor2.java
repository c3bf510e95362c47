package unnamed;

/** Hands a value, and the data that goes with it, to each element of a model that accepts it. */
public class Visitor2 {
	private final Object value;
	private final Object data;

	public Visitor2(Object value, Object data) {
		this.value = value;
		this.data = data;
	}

	public Object getValue() {
		return value;
	}

	public Object getData() {
		return data;
	}
}
