package unnamed;

/** Thrown by a node for an operation that its kind does not support. */
public class UnsupportedException extends UnsupportedOperationException {
	private static final long serialVersionUID = 1L;

	public UnsupportedException() {
		super();
	}
}
