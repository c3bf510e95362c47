// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** A surface that faces lie on. */
public abstract class ModelData_Surface {

	public abstract ModelData_SurfaceType Type();
}
