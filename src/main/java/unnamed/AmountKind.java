package unnamed;

/**
 * The unit of plain numbers, such as the components of a direction or a pixel position.
 */
public enum AmountKind implements Quantity {
	/** A number without a unit. */
	SCALAR;

	@Override
	public String getLabel() {
		return "";
	}

	@Override
	public PrimaryValue getPrimaryValue() {
		return PrimaryValue.NONE;
	}

	@Override
	public double getFactor() {
		return 1.0;
	}
}
