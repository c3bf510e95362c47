package unnamed;

/**
 * The units of a volume.
 */
public enum VolumeUnit implements Quantity {
	/** The cubic metre. */
	METRE3("m³", 1.0),
	/** The base unit that conversions pass through: the cubic metre. */
	PIVOT("m³", 1.0);

	private final String label;
	private final double factor;

	VolumeUnit(String label, double factor) {
		this.label = label;
		this.factor = factor;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public PrimaryValue getPrimaryValue() {
		return PrimaryValue.VOLUME;
	}

	@Override
	public double getFactor() {
		return factor;
	}
}
