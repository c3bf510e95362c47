package unnamed;

/**
 * The sliders of the position editor of a record: its moves along the three axes and its turns about
 * them. A move spans -100 to 100, a turn -180 to 180 degrees.
 */
public class SliderSpecs {
	public final SliderSpec x = spec("x", 100, 20);
	public final SliderSpec y = spec("y", 100, 20);
	public final SliderSpec z = spec("z", 100, 20);
	public final SliderSpec rotX = spec("rotX", 180, 45);
	public final SliderSpec rotY = spec("rotY", 180, 45);
	public final SliderSpec rotZ = spec("rotZ", 180, 45);

	private static SliderSpec spec(String name, float range, float tickSpacing) {
		SliderSpec spec = new SliderSpec();
		spec.set(name, true, true, -range, range, tickSpacing);
		return spec;
	}
}
