package unnamed;

/** The kind of a message box: an error, a warning, or a question to answer. */
public enum MessageType {
	ERROR,
	WARNING,
	QUESTION
}
