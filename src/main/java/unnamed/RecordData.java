/*
 * Plain data holder grouping points, a frame, segments, width, height and two text fields; every
 * field is public and starts null or zero.
 */
package unnamed;

import geometry.Point22;
import geometry.Point3;

import java.util.List;

public class RecordData {

	public List<Point3> points = null;

	public double width = 0;

	public double height = 0;

	public BaseElement frame = null;

	public List<Point22> segments = null;

	public String title = null;

	public String description = null;

}
