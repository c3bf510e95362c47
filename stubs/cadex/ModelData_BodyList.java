// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

import java.util.List;

/** A list of bodies. */
public class ModelData_BodyList {
	private final List<ModelData_Body> bodies;

	public ModelData_BodyList(List<ModelData_Body> bodies) {
		this.bodies = bodies;
	}

	public long Size() {
		return bodies.size();
	}

	public ModelData_Body Access(long index) {
		return bodies.get((int) index);
	}
}
