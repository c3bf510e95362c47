package unnamed;

/**
 * Base of the program's checked exceptions that carry only a message.
 */
@SuppressWarnings("serial")
public class BaseException extends Exception {

	public BaseException(String message) {
		super(message);
	}

	public BaseException(String message, Throwable cause) {
		super(message, cause);
	}
}
