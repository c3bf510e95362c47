package unnamed;

/** How grave a message to the user is. */
public enum MessageLevel {
	INFO,
	WARNING,
	ERROR
}
