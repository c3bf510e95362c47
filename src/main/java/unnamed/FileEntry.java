/*
 * Builds a table record for one file and names that file for export. The constructor registers the
 * record with the parent class as a fixed file type, keeps the key and file, and opens a
 * ByteCounter store on the file. getMetadata looks up the frame stored under that key. buildName
 * joins the base name, the source name and path from that frame, and the padded index into one
 * name, and can then cut it at a separator. formatIndex pads the index and puts the class-level
 * prefix in front of it.
 */
package unnamed;

import java.io.File;

public class FileEntry extends FileRecord {

	private String fileKey;
	private File file;
	private ByteCounter store;

	public FileEntry(FileTable t, File f, String k, String n, int i, boolean c) {
		super(t, f, FileType.E57RGBBW, n, i, -1, "");
		this.fileKey = k;
		this.file = f;
		
		// The store is opened when the entry is built, so getMetadata can read it without opening
		// it again. The flag c is passed straight to ByteCounter.open.
		this.store = ByteCounter.open(this.file, c);
	}

	/**
	 * Retrieve the file metadata.
	 */
	public SpriteFrame getMetadata() {
		return store.getFrame(fileKey);
	}

    public String buildName(int index, boolean original, boolean _name, boolean _relative, boolean _index, int type, String sep) {
        String finale;
    	String name = "";
		// Every piece except name starts as "_", so each value appended to it is joined by an
		// underscore. A piece that stays only "_" is cleared further down.
		String filename = "_";
		String path = "_";
		String sequence = "_";

		// The frame is read only for entries of this kind, so the source name and path stay empty
		// for every other kind.
		if (FileExporter.pathU.equals(getKind())) {
			SpriteFrame solver = getMetadata();
			
			if (_name) {
				filename += solver.getSourceName();
			}

			if (_relative) {
				path += solver.getSourcePath();
			}
		}

		if (original) {
			name = getBaseName();
		}

		if (_index) {
			// Append the padded index
			sequence += formatIndex(index);
		}

		if (name.equals("_")) {
			name = "";
		}
		if (filename.equals("_")) {
			filename = "";
		}
		if (path.equals("_")) {
			path = "";
		}
		if (sequence.equals("_")) {
			sequence = "";
		}

		// Example: original false, _name true with source name "a", and _index true with index 7
		// gives "_a_" + prefix + "007". The leading underscore is then removed below.
		finale = new StringBuilder().append(name).append(filename).append(path).append(sequence).toString();

		if(finale.startsWith("_")) {
			finale = finale.substring(1);
		}

		// If type is 0, the name is returned whole. If type is negative, the method returns what
		// follows the first sep. If type is positive, only a leading part in front of it is kept.
		if(type != 0) {
			int st = finale.indexOf(sep);
			if(st > -1) {
				if(type < 0) {
					finale = finale.substring(st + sep.length());
					return finale;
				}

				finale = finale.substring(0, st - 1);
			}
		}

        return finale;
    }

	/**
	 * Pads the index with zeros to three digits and puts the prefix in front.
	 */
	public String formatIndex(int index) {
		String iStr = String.valueOf(index);

		//Format Index
		String number  = iStr;
		// The zero run is 3 minus the digit count. Example: 7 becomes "007" and 42 becomes "042".
		String padding = new String(new char[3 - number.length()]).replace('\0', '0');
		number = padding + number;

		return PREFIX + number;
	}

	/**
	 * Prefix decoded when the class is loaded.
	 */
	private static final String PREFIX;

	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 7) {
				case 0:
					key = 53;
					break;
				case 1:
					key = 111;
					break;
				case 2:
					key = 90;
					break;
				case 3:
					key = 90;
					break;
				case 4:
					key = 108;
					break;
				case 5:
					key = 40;
					break;
				default:
					key = 110;
					break;
			}
			chars[index] ^= 94 ^ key;
			index++;
		} while (index < chars.length);
		PREFIX = new String(chars).intern();
	}

}
