package unnamed;

/** Told when a value read from a hosted licence has been checked. */
public interface ValidationCallback {
}
