// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The B-rep of a part: its bodies and the appearance given to each. */
public class ModelData_BRepRepresentation {
	private final List<ModelData_Body> bodies = new ArrayList<>();
	private final Map<ModelData_Body, ModelData_Appearance> appearances = new HashMap<>();

	public ModelData_BRepRepresentation(ModelData_Body body) {
		bodies.add(body);
	}

	public ModelData_BodyList Get() {
		return new ModelData_BodyList(bodies);
	}

	/** @return the appearance given to the body, or null */
	public ModelData_Appearance Appearance(ModelData_Body body) {
		return appearances.get(body);
	}
}
