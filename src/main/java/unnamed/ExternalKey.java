package unnamed;

/** A property key that a node does not handle itself; it is shown with the default text, without an error. */
public interface ExternalKey extends PropertyKey3 {
}
