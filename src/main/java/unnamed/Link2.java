package unnamed;

/**
 * The view a toolbar's view is linked to, so both show the same place.
 */
public interface Link2 {
}
