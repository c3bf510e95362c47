package unnamed;

@SuppressWarnings("serial")
public class FixedMessageException extends BaseException {
	private static final String text;

	static {
		char[] chars = "".toCharArray();
		int index = 0;
		// each character is XOR-ed with a fixed key and a mask chosen by its position
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 53;
					break;
				case 1:
					mask = 77;
					break;
				case 2:
					mask = 48;
					break;
				case 3:
					mask = 126;
					break;
				case 4:
					mask = 125;
					break;
				case 5:
					mask = 38;
					break;
				default:
					mask = 127;
					break;
			}
			chars[index] = (char) (chars[index] ^ (102 ^ mask));
			index++;
		} while (index < chars.length);
		text = new String(chars).intern();
	}

	public FixedMessageException() {
		super(text);
	}

}
