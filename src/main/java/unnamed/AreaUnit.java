package unnamed;

/**
 * The units of an area.
 */
public enum AreaUnit implements Quantity {
	/** The square metre. */
	METRE2("m²", 1.0),
	/** The base unit that conversions pass through: the square metre. */
	PIVOT("m²", 1.0);

	private final String label;
	private final double factor;

	AreaUnit(String label, double factor) {
		this.label = label;
		this.factor = factor;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public PrimaryValue getPrimaryValue() {
		return PrimaryValue.SURFACE;
	}

	@Override
	public double getFactor() {
		return factor;
	}
}
