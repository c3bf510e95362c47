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
