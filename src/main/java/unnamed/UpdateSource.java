package unnamed;

/**
 * Who changed a locator.
 */
public interface UpdateSource {
}
