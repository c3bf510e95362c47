/*
 * Plain data holder for one slice of points, filled field by field by groupCandidates before
 * clustering.
 */
package unnamed;

import java.util.List;

import geometry.Shape;

public class Slice {
	public String name;
	public BaseElement frame;
	public List<ColoredPoint> points;
	/**
	 * Parallel to points: each entry is that point's index in groupCandidates' input list.
	 */
	public List<Integer> globals;
	public PointClusterer solver;
	public List<Shape> candidates;
}
