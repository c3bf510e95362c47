// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** A mesh piece: a set of vertices with their appearance. */
public abstract class ModelData_PolyVertexSet {
	private final ModelData_Appearance appearance;

	protected ModelData_PolyVertexSet(ModelData_Appearance appearance) {
		this.appearance = appearance;
	}

	/** @return the id of the kind of set, as GetTypeId() of its class answers it */
	public abstract int TypeId();

	public ModelData_Appearance Appearance() {
		return appearance;
	}
}
