package unnamed;

import geometry.Point3;

/**
 * A possible hinge link between the ends of two axes: the joint that would connect them, the points
 * it joins, and how far apart they are. The best candidates of each axis become hinges.
 */
public class LinkCandidate {
	/** The hinge that would join the two axes. */
	public HingeJoint joint;
	public Axis axisA;
	public Axis axisB;
	/** Which end of each axis the link starts from. */
	public String sideA;
	public String sideB;
	/** The positions of the two axes in the list that is linked. */
	public int indexA;
	public int indexB;
	/** The mid points of the linked ends. */
	public Point3 pointA;
	public Point3 pointB;
	/** Where the axes are cut back to meet the joint. */
	public Point3 anchorA;
	public Point3 anchorB;
	public Point3 pivot;
	/** The distance between the linked points. */
	public double distance;
	/** The distance from each axis end to the other axis. */
	public double distanceA;
	public double distanceB;
}
