package unnamed;

/**
 * The unit setting of one dimension: the unit its values are shown in and the number of fraction
 * digits. {@link Settings} keeps one observer per handle and reads and writes them by name.
 * The constants follow {@link PrimaryValue}, which finds its handle by the same name.
 */
public enum Handle {
	NONE(PrimaryValue.NONE),
	LENGTH(PrimaryValue.LENGTH),
	SURFACE(PrimaryValue.SURFACE),
	VOLUME(PrimaryValue.VOLUME),
	ANGLE(PrimaryValue.ANGLE),
	TIME(PrimaryValue.TIME);

	private final PrimaryValue primary;
	private Quantity unit;
	/** null while the handle follows the global precision of {@link Settings} */
	private Integer precision;

	Handle(PrimaryValue primary) {
		this.primary = primary;
		this.unit = primary.getBaseUnit();
	}

	/** @return the unit setting of the dimension, which has the same name */
	public static Handle forPrimary(PrimaryValue primary) {
		return valueOf(primary.name());
	}

	/** @return the unit settings that show values of the dimension */
	public static java.util.List<Handle> allOf(PrimaryValue primary) {
		java.util.List<Handle> handles = new java.util.ArrayList<>();
		for (Handle handle : values())
			if (handle.getPrimary() == primary)
				handles.add(handle);
		return handles;
	}

	/** @return the unit setting of the dimension of the unit */
	public static Handle forUnit(Quantity unit) {
		return forPrimary(unit.getPrimaryValue());
	}

	/**
	 * @param bare whether a number without a unit symbol is taken in the unit of the dimension's handle
	 * @return the text as a measure in one of the units of the dimension, or null when it is none
	 */
	public static Measure<Quantity> parse(PrimaryValue primary, String text, boolean bare) {
		return parse(primary, text, bare ? forPrimary(primary).getValue() : null);
	}

	/** @return the text as a measure, a number without a unit symbol taken in {@code bareUnit} (none when null) */
	public static Measure<Quantity> parse(PrimaryValue primary, String text, Quantity bareUnit) {
		Quantity[] units = primary.getQuantities();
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
		} else {
			unit = bareUnit;
		}
		try {
			return unit == null ? null : new Measure<>(unit, Double.parseDouble(number));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public PrimaryValue getPrimary() {
		return primary;
	}

	public String getLabel() {
		return Message.format(name());
	}

	public int getPrecision() {
		return precision != null ? precision : Settings.precision;
	}

	public void setPrecision(Integer precision) {
		this.precision = precision;
	}

	/** @return the unit values of this handle are shown in */
	public Quantity getValue() {
		return unit;
	}

	public void setValue(Quantity unit, boolean notify) {
		setUnit(unit, notify);
	}

	/** @return false when the unit measures another dimension than this handle */
	public boolean setUnit(Quantity unit, boolean notify) {
		if (unit == null || unit.getPrimaryValue() != primary) {
			return false;
		}
		this.unit = unit;
		if (notify) {
			Settings.notifySetting(this);
		}
		return true;
	}

	/** The handle carries its own number format: its unit and precision. */
	public Handle getFormat() {
		return this;
	}

	public Quantity getDefaultQuantity() {
		return unit;
	}

	/** @return the measure in the unit of this handle, with its precision, and the unit label when appended */
	public String format(Measure<Quantity> measure, boolean append) {
		double value = unit == null ? measure.doubleValue() : measure.convertTo(unit).doubleValue();
		String text = Quantity.format(value, getPrecision(), 1, Settings.getFormatLocale());
		return append && unit != null ? text + " " + unit.getLabel() : text;
	}
}
