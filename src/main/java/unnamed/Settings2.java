package unnamed;

/**
 * The export and display options that the options dialog edits: which parts are written, how items
 * are shown, the sizes of the data blocks and the rotation applied.
 */
public class Settings2 {
	/** When set, empty groups are skipped and the other content flags are off. */
	public boolean skipEmpty;
	public boolean recursive = true;
	public boolean includeHeader = true;
	public boolean includeFooter = true;
	public boolean visible = true;
	public boolean enabled = true;
	public boolean selectable = true;
	public boolean editable = true;
	public boolean locked;
	public boolean tiled;
	public boolean smoothed;
	public boolean dithered;
	public boolean sorted;
	public boolean compressed;
	public boolean verbose;
	public boolean invert;
	public boolean hidden;
	public boolean readOnly;
	public boolean closable = true;
	public boolean transparent;
	public String separator = ";";
	public int blockSize = 1024;
	public int bufferSize = 65536;
	public int chunkSize = 256;
	public int offset;
	public int maxValue = 255;
	/** The rotation in radians: 0, -pi/2, pi/2 or pi. */
	public double scale;
}
