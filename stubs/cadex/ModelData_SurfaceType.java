// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** Kinds of surfaces. */
public enum ModelData_SurfaceType {
	ModelData_ST_Plane,
	ModelData_ST_Cylinder,
	ModelData_ST_Trimmed
}
