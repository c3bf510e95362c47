// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** The look of a shape: its colour, if one is set. */
public class ModelData_Appearance {
	private ModelData_Color color;

	public void Set(ModelData_Color color) {
		this.color = color;
	}

	/**
	 * Copies the appearance's colour into the given one.
	 *
	 * @return false if the appearance has no colour
	 */
	public boolean ToColor(ModelData_Color target) {
		if (color == null) {
			return false;
		}
		target.Set(color.R(), color.G(), color.B(), color.A());
		return true;
	}
}
