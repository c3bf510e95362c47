/*
 * Represents a node that refers to a target node type and an integer index, on top of the location
 * and total length kept by DataNode3. Every constructor chains to the four-argument one, which
 * hands location and total length to the superclass. validate lets the superclass read first and
 * then reads the index and the type tag, and writeBody writes them in that same order, so the two
 * methods must change together. getType always reports POINTER, whatever the stored type field
 * holds.
 */
package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PointerNode extends DataNode3 {

	/**
	 * Type of the target, read and written as a tag; it is separate from getType's fixed result.
	 */
	protected NodeType2 type;
	/**
	 * Set to -1 when a constructor is given a type but no index.
	 */
	protected int index;
	private static final String[] STRINGS;

	// Decodes the packed string table used by toString
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = '\t';
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int charIndex = 0;
			do {
				int mask;
				switch (charIndex % 7) {
					case 0:
						mask = 11;
						break;
					case 1:
						mask = 33;
						break;
					case 2:
						mask = 67;
						break;
					case 3:
						mask = 80;
						break;
					case 4:
						mask = 75;
						break;
					case 5:
						mask = 22;
						break;
					default:
						mask = 72;
						break;
				}
				chars[charIndex] = (char) (chars[charIndex] ^ (48 ^ mask));
				charIndex++;
			} while (charIndex < chars.length);
			decoded[count++] = new String(chars).intern();
			// The character right after each chunk gives the next chunk's length.
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			break;
		}
		STRINGS = decoded;
	}

	/**
	 * Location and total length both default to 0.
	 */
	public PointerNode(NodeType2 base, int index) {
		this(base, index, 0, 0);
	}

	public PointerNode() {
		this(NodeType2.UNDEFINED);
	}

	public PointerNode(NodeType2 type) {
		this(type, -1);
	}



	public PointerNode(NodeType2 type, int index, long location, long totalLength) {
		super(location, totalLength);

		this.type = type;
		this.index = index;
	}

	public PointerNode(@NotNull2 PointerNode copy){
		super(copy);

		this.type = copy.type;
		this.index = copy.index;
	}

	@Override
	public PointerNode copy(){
		return new PointerNode(this);
	}

	@Override
	public @NotNull2 NodeType2 getType() {
		return NodeType2.POINTER;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int value) {
		index = value;
	}

	/**
	 * Takes the node's data start narrowed to int, so a start above Integer.MAX_VALUE wraps
	 * around. On null it returns false and leaves index unchanged.
	 */
	public boolean copyFrom(@Nullable DataNode3 node){
		if(node == null)
			return false;

		index = (int)node.getDataStart();
		return true;
	}

	public boolean copyFromNode(@Nullable DataNode node){
		if(node == null)
			return false;

		// A null value from the tree node falls into copyFrom's null check.
		return copyFrom(node.getValue());
	}

	@Override
	public boolean validate(ByteInput input) throws IOException {
		if(!super.validate(input)) return false;

		index = input.readInt();
		// The cast fails with ClassCastException unless the input is actually a DataInputStream.
		type = SectionFile.readTag((DataInputStream)input);

		return true;
	}

    @Override
    public boolean writeBody(DataOutputStream stream) throws IOException{
		if(!super.writeBody(stream)) return false;

		stream.writeInt(index);
		SectionFile.writeTag(stream , type);
		return true;
    }

    @Override
    public String toString() {
        return super.toString() + STRINGS[0] + this . type + STRINGS[1] + this . index;
    }

}
