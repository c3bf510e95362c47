package unnamed;

/** The property values of the model nodes' sizes. */
public final class MeasuredValues {
	private MeasuredValues() {
	}

	/** A length given in metres. */
	public static MeasuredValue length(double metres) {
		return new MeasuredValue(LengthUnit.METRE, metres);
	}

	/** An angle given in radians. */
	public static MeasuredValue angle(double radians) {
		return new MeasuredValue(AngleUnit.RADIAN, radians);
	}
}
