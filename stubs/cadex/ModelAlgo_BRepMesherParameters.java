// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** Settings of the mesher. */
public class ModelAlgo_BRepMesherParameters {
	private final ModelAlgo_BRepMesherParameters$Granularity granularity;

	public ModelAlgo_BRepMesherParameters(ModelAlgo_BRepMesherParameters$Granularity granularity) {
		this.granularity = granularity;
	}
}
