package unnamed;

/**
 * Thrown when a value read from the options of a file or a dialog cannot be taken, such as a number
 * that does not parse.
 */
public class InvalidValueException extends BaseException {
	private static final long serialVersionUID = 1L;

	public InvalidValueException(String message) {
		super(message);
	}

	public InvalidValueException(String message, Throwable cause) {
		super(message, cause);
	}
}
