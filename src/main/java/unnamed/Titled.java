package unnamed;

/**
 * A document with a display name, a summary and a kind, as records and
 * event participants refer to it.
 */
public interface Titled {

	String getDisplayName();

	String getSummary();

	String getKind();
}
