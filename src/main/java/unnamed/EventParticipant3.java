package unnamed;

/**
 * A participant of an event: the document that takes part in it.
 */
public interface EventParticipant3 {

	Titled getDocument();
}
