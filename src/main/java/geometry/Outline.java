package geometry;

import java.util.ArrayList;

/**
 * The outline of an item: its corner points in drawing order.
 */
public class Outline extends ArrayList<Point3> {
	private static final long serialVersionUID = 1L;
}
