// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** A box in a surface's parameter plane. */
public class ModelData_Box2d {
	ModelData_Point2d minCorner;
	ModelData_Point2d maxCorner;

	public ModelData_Point2d MinCorner() {
		return minCorner;
	}

	public ModelData_Point2d MaxCorner() {
		return maxCorner;
	}
}
