// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

import java.util.ArrayList;

/** A growing list of {@link ModelData_Point}. */
public class ModelData_PointList extends ArrayList<ModelData_Point> {
	private static final long serialVersionUID = 1L;
}
