/*
 * Holds one pool record made of a tag, a type reference, a size and a name, and moves it to and
 * from binary streams in one fixed order: tag and type as shorts, size as an int, then the name
 * string. read mirrors write field for field, so bytes written by write can be read back by read.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

@Deprecated
public class PoolEntry extends DataValue {
	/**
	 * Defaults to Tag.UNDEFINED so that an entry built without a tag still has a non-null tag for
	 * getTag and toString.
	 */
	protected Tag tag = Tag.UNDEFINED;

	private static final String FORMAT;
	static {
		FORMAT = decode("");
	}

	/**
	 * Removes the XOR mask from an embedded string.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		do {
			// Each char is XORed with 85 combined with a mask that repeats every 7 positions, so
			// index 8 uses the same mask as index 1.
			chars[i] = (char) (chars[i] ^ (85 ^ mask(i)));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	private static int mask(int index) {
		switch (index % 7) {
		case 0:
			return 14;
		case 1:
			return 109;
		case 2:
			return 107;
		case 3:
			return 3;
		case 4:
			return 25;
		case 5:
			return 1;
		default:
			return 92;
		}
	}
	
	public Tag getTag() {
		return this.tag;
	}
	
	@Override
	public String toString() {
		return String.format(FORMAT,
				getName(),
				Integer.valueOf(getSize()), getType(), getTag());
	}
	
	public PoolEntry(DataInputStream in) throws IOException {
		super(in);
	}
	
	public PoolEntry(Tag _tag, int _size, Ref _type, String _name) {
		init(_tag, _size, _type, _name);
	}
	
	public PoolEntry(Tag _tag, int _size, Ref _type) {
		this(_tag, _size, _type, null);
	}
	
	/**
	 * Shared by the field constructors; the three-argument constructor passes a null name.
	 */
	private void init(Tag _tag, int _size, Ref _type, String _name) {
		this.tag = _tag;
		this.size = _size;
		this.type = _type;
		this.name = _name;
	}

	@Override
	public int write(DataOutputStream ds) throws IOException {
		ds.writeShort(this.tag.getCode());
		ds.writeShort(this.type.getCode());
		ds.writeInt(this.size);
		// The fixed part is 2 + 2 + 4 = 8 bytes, and the returned total adds whatever writeString
		// reports for the name.
		return 8 + writeString(ds, this.name, true);
	}

	@Override
	protected void read(DataInputStream in) throws IOException {
		this.tag = Tag.fromCode(in.readShort());
		this.type = Ref.fromCode(in.readShort());
		this.size = in.readInt();
		this.name = readUtfString(in);
	}
}
