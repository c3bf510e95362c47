package unnamed;

import java.util.ArrayList;
import java.util.List;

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

	/** @return the unit setting of this dimension, which has the same name */
	public Handle getDefaultHandle() {
		return Handle.valueOf(name());
	}

	/** @return the unit settings that show values of this dimension */
	public List<Handle> getHandles() {
		List<Handle> handles = new ArrayList<>();
		for (Handle handle : Handle.values())
			if (handle.getPrimary() == this)
				handles.add(handle);
		return handles;
	}

	public List<Handle> getProperties() {
		return getHandles();
	}

	/**
	 * @param bare whether a number without a unit symbol is taken in the unit of this dimension's handle
	 * @return the text as a measure in one of the units of this dimension, or null when it is none
	 */
	public Measure<Quantity> parse(String text, boolean bare) {
		Quantity[] units = getQuantities();
		if (text == null || units == null) {
			return null;
		}
		String number = text.trim();
		Quantity unit = null;
		// the longest symbol wins, so that "mm" is not read as "m"
		for (Quantity q : units) {
			if (number.endsWith(q.getLabel()) && (unit == null || q.getLabel().length() > unit.getLabel().length())) {
				unit = q;
			}
		}
		if (unit != null) {
			number = number.substring(0, number.length() - unit.getLabel().length()).trim();
		} else if (bare) {
			unit = getDefaultHandle().getValue();
		}
		try {
			return unit == null ? null : new Measure<>(unit, Double.parseDouble(number));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
