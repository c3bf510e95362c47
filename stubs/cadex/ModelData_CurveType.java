// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** Kinds of curves. */
public enum ModelData_CurveType {
	ModelData_CT_Line,
	ModelData_CT_Circle,
	ModelData_CT_Ellipse
}
