package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import java.io.File;
import java.util.Objects;

public class RootNode extends DataNode3 {

	@Nullable
	protected File primaryFile;

	@Nullable
	protected File secondaryFile;

	protected boolean  enabled ;
	@Nullable
	private TextureSource owner;

	public static final int MAGIC = 0x4D534C01;

	private static final String[] STRINGS;

	// Decodes the packed string table, made of two segments with different keys
	static {
		String[] decoded = new String[7];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = '\u0005';
		int pos = -1;
		int key = 61;
		boolean lastSegment = false;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int charIndex = 0;
			do {
				int mask;
				switch (charIndex % 7) {
					case 0:
						mask = 46;
						break;
					case 1:
						mask = 74;
						break;
					case 2:
						mask = 4;
						break;
					case 3:
						mask = 55;
						break;
					case 4:
						mask = 75;
						break;
					case 5:
						mask = 67;
						break;
					default:
						mask = 96;
						break;
				}
				chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
				charIndex++;
			} while (charIndex < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastSegment)
				break;

			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0012';
			pos = -1;
			key = 5;
			lastSegment = true;
		}
		STRINGS = decoded;
	}

	public RootNode() {
		this(null, null);
	}

	public RootNode(@Nullable File fileName1, @Nullable File fileName2) {
		this(fileName1, fileName2, null, 0, 0);
	}

	public RootNode(@NotNull2 RootNode copy) {
		super(copy);

		this.primaryFile = copy.primaryFile;
		this.secondaryFile = copy.secondaryFile;
		this.enabled = copy.enabled;
		this.owner = copy.owner;
	}

	public RootNode(@Nullable File primaryFile, @Nullable File secondaryFile, @Nullable TextureSource owner, long location, long totalLength) {
		super(location, totalLength);

		if(!setPrimaryFile(primaryFile))
			throw new IllegalArgumentException(STRINGS[6] + primaryFile);

		if(!setSecondaryFile(secondaryFile))
			throw new IllegalArgumentException(STRINGS[5] + secondaryFile);

		this.owner = owner;
	}

	@Override
	public RootNode copy(){
		return new RootNode(this);
	}

	@Override
	public @Nullable File getFile() {
		return primaryFile;
	}

	@Override
	public @Nullable File getAltFile() {
		return secondaryFile;
	}

	public final boolean setPrimaryFile(@Nullable File file) {
		if(file != null) {
			if(!file.isAbsolute())
				return false;

			if (!FileChecks.isValid(file))
				return false;
		}

        primaryFile = file;
		return true;
	}

	public final boolean setSecondaryFile(@Nullable File file) {
		if(file != null) {
			if(!file.isAbsolute())
				return false;

			if (!Candidate2.isValid(file.toPath()))
				return false;
		}

		secondaryFile = file;
		return true;
	}

	public final void setOwner(TextureSource source){
		owner = source;
	}

	@Nullable
	public TextureSource getOwner(){
		return owner;
	}

	@Override
	public @NotNull2 NodeType2 getType() {
		return NodeType2.ROOT;
	}

	@Override
	public final String getTypeName() {
		return STRINGS[4];
	}

	/**
	 * Retrieves the TocNode of the provided dataNode.
	 * If it does not have a TocNode, it will create one.
	 *
	 * @param dataNode The parent dataNode
	 * @return The provided dataNode's TocNode's value
	 */
	public static @NotNull2 TocNode getTocNode(@NotNull2 DataNode dataNode){
		DataNode tocNode = dataNode.findFirst2(NodeType2.TOC, Traversal.CHILD_DIRECT);

		if(tocNode == null)
			tocNode = new DataNode(dataNode, new TocNode());

        TocNode value1 = (TocNode) tocNode.getValue();
		if(null == value1)
			Log.LOGGER.error(STRINGS[1]);

		return value1;
	}
	@Override
	public boolean fileExists() {
		return enabled;
	}

	/**
	 * Retrieves the HeavyDataNode of the provided dataNode, creating one if it does not have one.
	 */
	public static @NotNull2 HeavyDataNode getHeavyDataNode(@NotNull2 DataNode dataNode){
        DataNode heavyData = dataNode.findFirst2(NodeType2.ALLNODE_HEAVY_DATA, Traversal.CHILD_DIRECT);

        if(heavyData == null)
            heavyData = new DataNode(dataNode, new HeavyDataNode());

        HeavyDataNode value = (HeavyDataNode) heavyData.getValue();
        if(null == value)
            Log.LOGGER.error(STRINGS[3]);

        return value;
    }

	@Override
	public String toString() {
		return super.toString() +
				STRINGS[2] + (Objects.toString(getFile())) +
				STRINGS[0] + (Objects.toString(getAltFile()));
	}

    public static int getMagic() {
        return RootNode.MAGIC;
    }
}
