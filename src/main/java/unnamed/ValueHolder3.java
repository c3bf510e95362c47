/*
 * Holds an arbitrary value together with a boolean flag; getFlag and isSelected both report that
 * same flag.
 */
package unnamed;

public class ValueHolder3 {
	private boolean flag;
	private Object value;

	public ValueHolder3() {
		this.flag = false;
		value = null;
	}

	/**
	 * Leaves the flag at its default of false.
	 */
	public ValueHolder3(Object value) {
		this.value = value;
	}

	public boolean getFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	/** Whether the entry is picked: its flag. */
	public boolean isSelected() {
		return flag;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
