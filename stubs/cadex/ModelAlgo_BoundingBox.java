// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** Bounding boxes of shapes. */
public final class ModelAlgo_BoundingBox {

	private ModelAlgo_BoundingBox() {
	}

	/** Puts the face's range in its surface's parameters into the box. */
	public static void Compute(ModelData_Face face, ModelData_Box2d box) {
		box.minCorner = face.parameterMin;
		box.maxCorner = face.parameterMax;
	}
}
