package app.opencl;

import unnamed.Log;

public class KernelParam {

	String	 			name;
	AccessLevel 			access;
	boolean 				pointer;
	ClConstants			type;
	short 				vectorLength;
	boolean 				isConst;

	private static final String[] strings;

	// Decodes the obfuscated string table
	static {
		String[] decoded = new String[3];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\u0002';
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 85;
						break;
					case 1:
						mask = 29;
						break;
					case 2:
						mask = 65;
						break;
					case 3:
						mask = 116;
						break;
					case 4:
						mask = 102;
						break;
					case 5:
						mask = 114;
						break;
					default:
						mask = 89;
						break;
				}
				chars[index] = (char) (chars[index] ^ (22 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			break;
		}
		strings = decoded;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public AccessLevel getAccess() {
		return access;
	}

	public void setAccess(AccessLevel access) {
		this.access = access;
	}

	public boolean isPointer() {
		return pointer;
	}

	public void setPointer(boolean pointer) {
		this.pointer = pointer;
	}

	public ClConstants getType() {
		return type;
	}

	public void setType(ClConstants type) {
		this.type = type;
	}

	public short getVectorLength() {
		return vectorLength;
	}

	public void setVectorLength(short vectorLength) {
		this.vectorLength = vectorLength;
	}

	public boolean isConst() {
		return isConst;
	}

	public void setConst(boolean isConst) {
		this.isConst = isConst;
	}
	
	KernelParam (String name, AccessLevel access, boolean pointer, ClConstants type, short vectorLength, boolean isConst) {
		initialize (name, access, pointer, type, vectorLength, isConst);
	}
	
	KernelParam () {
		initialize (null, AccessLevel.PRIVATE, false, ClConstants.CL_VOID, (short) 1, false);
	}

	public void initialize (String name, AccessLevel access, boolean pointer, ClConstants type, short vectorLength, boolean isConst) {
		this.access = access;
		this.pointer = pointer;
		this.type = type;
		this.isConst = isConst;
		this.vectorLength = vectorLength;
		this.name = name;
	}
	
	@Override
	public String toString () {
		String 		res		= "";
		
		res = res + AccessLevelNames.NAMES [access.ordinal()] + " ";
		if (pointer) res += strings[2];
		res += type.getName ();
		if (vectorLength > 1) res += String.format(strings[0], vectorLength);
		if (isConst) res += "";
		res += " " + name;
		
		return res;
	}
	
	public int getSize () {
		int 	res 	= vectorLength * type.getSize();
		if (res == 0 /* this shouldn't happen */) Log.logger.error (strings[1]);
		return res;
	}

}
