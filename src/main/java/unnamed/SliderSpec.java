package unnamed;

/**
 * How one slider of the position editor is shown: its name, whether it is used and shown, its
 * range and the spacing of its major ticks.
 */
public class SliderSpec {
	public String name;
	public boolean enabled;
	public boolean visible;
	public float min;
	public float max;
	public float majorTickSpacing;

	public void set(String name, boolean enabled, boolean visible, float min, float max, float majorTickSpacing) {
		this.name = name;
		this.enabled = enabled;
		this.visible = visible;
		this.min = min;
		this.max = max;
		this.majorTickSpacing = majorTickSpacing;
	}
}
