package unnamed;

/**
 * A boolean that lambdas and loops can set; the static array holds the flags of the tree panels'
 * checks (none are set).
 */
public class Flag {
	private static Flag[] flags;

	private boolean value;

	public Flag(boolean value) {
		this.value = value;
	}

	public boolean isSet() {
		return this.value;
	}

	public void set(boolean value) {
		this.value = value;
	}

	public static Flag[] current() {
		return flags;
	}

	public static void setFlags(Flag[] newFlags) {
		flags = newFlags;
	}
}
