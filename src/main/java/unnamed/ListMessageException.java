package unnamed;

@SuppressWarnings("serial")
public class ListMessageException extends BaseException {
	private static final String[] parts;

	static {
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = '\u0003';
		int position = -1;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			// each character is XOR-ed with a fixed key and a mask chosen by its position
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 91;
						break;
					case 1:
						mask = 39;
						break;
					case 2:
						mask = 59;
						break;
					case 3:
						mask = 43;
						break;
					case 4:
						mask = 28;
						break;
					case 5:
						mask = 9;
						break;
					default:
						mask = 40;
						break;
				}
				chars[index] = (char) (chars[index] ^ (66 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += segmentLength) >= packedLength) {
				break;
			}
			segmentLength = packed.charAt(position);
		}
		parts = decoded;
	}

	public ListMessageException(String[] got, String[] expected) {
		super(
				CollectionUtils.format(
						parts[2],
						new Object[] { String.join(parts[1], expected),
								String.join(parts[0], got) }));
	}

	public ListMessageException(String msg) {
		super(msg);
	}
}
