/*
 * Tests whether a folder is writable by creating and deleting a probe file, and exposes three
 * static keys. The probe file name and the keys come from the static initializer, which fills the
 * string table before anything else in the class runs.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

public class FileProbe {	
	public static String primaryKey;

	public static String secondaryKey;

	public static String tertiaryKey;

	private static final String[] strings;

	// Decodes the encoded string constants
	static {
		String[] decoded = new String[4];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 17;
		int key = 111;
		boolean lastBlock = false;
		int pos = -1;
		while (true) {
			pos++;
			// Pieces are XORed with the key combined with a seven-entry mask cycle; each following
			// length is read from the char after a piece.
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 100;
					break;
				case 1:
					mask = 85;
					break;
				case 2:
					mask = 127;
					break;
				case 3:
					mask = 106;
					break;
				case 4:
					mask = 56;
					break;
				case 5:
					mask = 58;
					break;
				default:
					mask = 121;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			// The second block starts with its own chunk length and key.
			chunkLength = 6;
			key = 62;
			lastBlock = true;
			pos = -1;
		}
		strings = decoded;
		// Entry 0 is kept private as the probe file name; entries 1 to 3 become the public keys.
		primaryKey = strings[1];
		secondaryKey = strings[2];
		tertiaryKey = strings[3];
	}

	/**
	 * Checks whether a file can be created and deleted in the given folder.
	 * 
	 * @param folder folder to check
	 * @return True in case of write access to folder, false otherwise
	 */
	@Deprecated
	public static boolean canWriteTo(Path folder) {
		File file = folder.resolve(strings[0]).toFile();
		boolean flag = true;
		// A leftover probe file is deleted first; if that fails, the result is false without
		// trying to create.
		if (file.exists()) {
			flag = file.delete();
		}
		if (flag) {
			try {
				// True only when the file is newly created and then deleted again. An existing
				// file, a failed delete or an IOException all give false.
				flag = file.createNewFile();
				if (flag) {
					flag = file.delete();
				}
			} catch (IOException exc) {
				flag = false;
			}
		}
		return flag;
	}
}
