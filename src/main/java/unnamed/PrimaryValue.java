package unnamed;

/**
 * The physical dimension of a value: none (a plain number), a length, an area, a volume, an
 * angle or a time.
 */
public enum PrimaryValue {
	NONE,
	LENGTH,
	SURFACE,
	VOLUME,
	ANGLE,
	TIME;

	/** @return the unit that conversions of this dimension pass through, or null for plain numbers */
	public Quantity getBaseUnit() {
		return switch (this) {
			case NONE -> null;
			case LENGTH -> LengthUnit.METRE;
			case SURFACE -> AreaUnit.METRE2;
			case VOLUME -> VolumeUnit.METRE3;
			case ANGLE -> AngleUnit.RADIAN;
			case TIME -> Denomination.SECONDS;
		};
	}

	/** @return the unit values of this dimension are shown in: the chosen length unit for lengths, else the base unit */
	public Quantity getUnit() {
		return this == LENGTH ? LengthUnit.current() : getBaseUnit();
	}

	/** @return the enum of the units of this dimension, or null for plain numbers */
	public Class<? extends Quantity> getUnitClass() {
		Quantity base = getBaseUnit();
		return base == null ? null : ((Enum<?>) base).getDeclaringClass().asSubclass(Quantity.class);
	}

	/** @return the units of this dimension, or null for plain numbers */
	public Quantity[] getQuantities() {
		Class<? extends Quantity> unitClass = getUnitClass();
		return unitClass == null ? null : unitClass.getEnumConstants();
	}
}
