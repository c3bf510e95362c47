package unnamed;

@SuppressWarnings("serial")
public class ArgumentCountException extends BaseException {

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
						mask = 117;
						break;
					case 1:
						mask = 23;
						break;
					case 2:
						mask = 68;
						break;
					case 3:
						mask = 111;
						break;
					case 4:
						mask = 82;
						break;
					case 5:
						mask = 9;
						break;
					default:
						mask = 59;
						break;
				}
				chars[index] = (char) (chars[index] ^ (112 ^ mask));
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

	public ArgumentCountException(String[] got, String[] expected) {
		super(
				CollectionUtils.format(
						parts[1],
						new Object[] { got.length, String.join(parts[0], got),
								expected.length, String.join(parts[2], expected) }));
	}

}
