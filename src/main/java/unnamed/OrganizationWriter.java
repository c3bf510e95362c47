/*
 * Builds IFC writers for the Cpu base class, set to metres with boundary-representation output
 * only, and adds organization and author texts that a static initializer unpacks once, at class
 * load, into writerStrings.
 */
package unnamed;

import cadex.Base_LengthUnit;
import cadex.Base_UTF16String;
import cadex.Base_Writer;
import cadex.IFC_Writer;
import cadex.IFC_WriterParameters;

/**
 * Creates IFC writers with organization and author entries.
 */
public class OrganizationWriter extends Cpu {

	/**
	 * Each call returns a new writer. The organization comes from writerStrings[0] and the author
	 * from writerStrings[1], so the static block must fill both entries first.
	 */
	@Override
	protected Base_Writer createWriter() throws InstantiationException, IllegalAccessException {
		final IFC_Writer writer = new IFC_Writer();
		final IFC_WriterParameters params = writer.Parameters();
		params.SetLengthUnit(Base_LengthUnit.Base_LU_Meters);
		params.SetWriteBRepRepresentation(true);
		params.SetWritePolyRepresentation(false);
		params.SetOrganization(new Base_UTF16String(writerStrings[0]));
		params.SetAuthor(new Base_UTF16String(writerStrings[1]));
		return writer;
	}

	private static final String writerStrings[];
	static {
		String[] strings = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = 8;
		int position = -1;
		// each segment is preceded by its length, except the first one
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 80;
					break;
				case 1:
					key = 108;
					break;
				case 2:
					key = 102;
					break;
				case 3:
					key = 96;
					break;
				case 4:
					key = 99;
					break;
				case 5:
					key = 78;
					break;
				default:
					key = 29;
					break;
				}
				// Each char is XORed with 80 ^ key, and key cycles through seven values by index %
				// 7.
				chars[index] = (char) (chars[index] ^ (80 ^ key));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			if ((position += segmentLength) >= packedLength) {
				break;
			}
			// The char just after a segment gives the next segment's length, and position++ at the
			// top of the loop skips past it.
			segmentLength = packed.charAt(position);
		}
		writerStrings = strings;
	}

}
