package unnamed;

/**
 * The units of an angle.
 */
public enum AngleUnit implements Quantity {
	/** The radian. */
	RADIAN("rad", 1.0),
	/** The degree. */
	DEGREE("°", Math.PI / 180.0),
	/** The base unit that conversions pass through: the radian. */
	PIVOT("rad", 1.0);

	private final String label;
	private final double factor;

	AngleUnit(String label, double factor) {
		this.label = label;
		this.factor = factor;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public PrimaryValue getPrimaryValue() {
		return PrimaryValue.ANGLE;
	}

	@Override
	public double getFactor() {
		return factor;
	}
}
