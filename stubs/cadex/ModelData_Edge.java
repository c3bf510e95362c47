// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** An edge: a piece of a curve between two parameters. */
public class ModelData_Edge extends ModelData_Shape {
	private final ModelData_Curve curve;
	private final double first;
	private final double last;
	private final boolean degenerated;

	public ModelData_Edge(ModelData_Curve curve, double first, double last, boolean degenerated) {
		this.curve = curve;
		this.first = first;
		this.last = last;
		this.degenerated = degenerated;
	}

	public static ModelData_Edge Cast(ModelData_Shape shape) {
		return (ModelData_Edge) shape;
	}

	public boolean IsDegenerated() {
		return degenerated;
	}

	/** @return the curve; its parameter range goes into first[0] and last[0] */
	public ModelData_Curve Curve(double[] first, double[] last) {
		first[0] = this.first;
		last[0] = this.last;
		return curve;
	}
}
