package unnamed;

/**
 * What changed on a locator.
 */
public interface UpdateKind {
}
