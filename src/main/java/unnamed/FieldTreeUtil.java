package unnamed;

/**
 * An entry of the item list of a timeline's filter state.
 */
public interface FieldTreeUtil {
}
