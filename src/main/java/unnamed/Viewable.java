package unnamed;

/**
 * Something a viewer shows.
 */
public interface Viewable {
}
