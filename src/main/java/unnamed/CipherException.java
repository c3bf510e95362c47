package unnamed;

/** An encryption or decryption that failed, with the error that made it fail. */
public class CipherException extends RuntimeException {

	public CipherException(String message, Throwable cause) {
		super(message, cause);
	}
}
