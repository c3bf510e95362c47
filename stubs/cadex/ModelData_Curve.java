// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** A curve that edges lie on. */
public abstract class ModelData_Curve {

	public abstract ModelData_CurveType Type();
}
