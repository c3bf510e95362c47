// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** Kinds of bodies. */
public enum ModelData_BodyType {
	ModelData_BT_Wireframe,
	ModelData_BT_Sheet,
	ModelData_BT_Solid
}
