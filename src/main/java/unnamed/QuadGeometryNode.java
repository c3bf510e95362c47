/*
 * Groups a Java 3D shape, quad array and transform, all initially null.
 */
package unnamed;

import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;

class QuadGeometryNode {

	Shape3D shape;
	QuadArray quads;
	TransformGroup transform;

	public QuadGeometryNode() {}
}
