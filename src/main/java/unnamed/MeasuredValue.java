package unnamed;

/**
 * An amount that the model nodes report as a property value: a length or an angle, which a
 * caller reads back in the unit it needs.
 */
public class MeasuredValue extends Amount<Quantity> {
	private static final long serialVersionUID = 1L;

	public MeasuredValue(Quantity unit, double value) {
		super(unit, value);
	}

	/** Whether the value is of the kind: a length for {@link DimensionKind#LENGTH}, an angle for {@link DimensionKind#ANGLE}. */
	public boolean hasDimension(DimensionKind kind) {
		switch (kind) {
		case LENGTH:
			return hasDimension(PrimaryValue.LENGTH);
		case ANGLE:
			return hasDimension(PrimaryValue.ANGLE);
		default:
			return false;
		}
	}

	/** The length in the unit. */
	public Amount<Quantity> toLength(LengthUnit unit) {
		return convertTo(unit);
	}

	/** The angle in the unit. */
	public Amount<Quantity> toAngle(AngleUnit unit) {
		return convertTo(unit);
	}
}
