package geometry;

/**
 * A coordinate triple as edited and stored by value fields.
 */
public interface Coordinate extends ClickData {
}
