package unnamed;

/**
 * The state flag the file writers check before they handle the parts of a file.
 */
class WriteState {

	private static int flag;

	static int getFlag() {
		return flag;
	}

	static void setFlag(int value) {
		flag = value;
	}
}
