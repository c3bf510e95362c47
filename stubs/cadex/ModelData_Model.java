// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** A CAD model, filled by a reader's Transfer. */
public class ModelData_Model {

	/** Visits the elements of a model; each method does nothing unless overridden. */
	public static class VoidElementVisitor {
		public void Apply(ModelData_Part part) {
		}
	}

	/**
	 * Hands the model's parts to the visitor. Only a reader's Transfer fills a model, and no reader
	 * here can read, so a model holds no parts to visit.
	 */
	public void Accept(VoidElementVisitor visitor) {
	}
}
