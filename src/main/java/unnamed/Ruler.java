package unnamed;

/**
 * Helper class to create a 'rule' of dashes.
 */
public class Ruler {

	public int length;

	public Ruler() {
		length = 0;
	}

	public Ruler(int length) {
		this.length = length;
	}

	public void reset() {
	}

	/**
	 * @return a String representing a certain number of dashes followed by one
	 *         single space, where the number of dashes is given by the length.
	 */
	public String makeRuler() {
		int[] flags = Cpu.getFlags();
		StringBuilder sb = new StringBuilder(length + 1);
		// with flags present, the first dash is written before the length is checked
		boolean skipCheck = flags != null;
		for (int i = 0; skipCheck || i < length; i++) {
			skipCheck = false;
			sb.append("-");
		}
		sb.append(" ");
		return sb.toString();
	}

}
