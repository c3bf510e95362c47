/*
 * Adds bounding-box and source-kind handling on top of SectionFile's tag-based reading and
 * writing. writeValue and readValue each let the parent handle a tag first, and only use their own
 * switch when the parent does not handle it. skipSection reads a tag and a size, then either skips
 * unknown data or hands the tag to readValue. readSections checks the header, seeks the header
 * sections when no root exists yet, and then seeks the node index, preferring the checksum
 * variant. writeTo emits the header, the tag table and the heavy node data in that order, and many
 * branches depend on the mode from IndexStore.
 */
package unnamed;

import geometry.Point3;
import geometry.Point3f;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.function.Consumer;

/**
 * Section file organised as a node tree, with an optional bounding box
 * and a source kind.
 * 
 * @param <T> the data storage implementation
 */
public abstract class Section2<T extends AttributedIndexStore> extends SectionFile<T> {

	/**
	 * Null until it is read from a BB_32F_XYZ value or copied from another instance; writeValue
	 * dereferences it for that tag.
	 */
	public Bounds box;
	public ObjectProperties meta2;
	protected Kind kind;

	private static final String[] MESSAGES;

	static {
		// Nine slots are filled by two unpack calls, and the second call starts at the index the
		// first one returned.
		String[] messages = new String[9];
		int count = unpack("", '@', 68, messages, 0);
		unpack("", '*', 47, messages, count);
		MESSAGES = messages;
	}

	/**
	 * Splits a packed string into length-prefixed chunks and unmasks each one.
	 * Returns the next free index of {@code out}.
	 */
	private static int unpack(String packed, int firstLength, int key, String[] out, int index) {
		int length = packed.length();
		int chunkLength = firstLength;
		// Starting at -1 lets the first increment land on 0, and each later increment steps over
		// the length character before the next chunk. For a 7-char input with firstLength 3, a
		// chunk is taken at 0..3, the length char sits at 3, a second chunk is taken at 4..7, and
		// then pos reaches 7 and the method returns.
		int pos = -1;
		while (true) {
			pos++;
			out[index++] = decode(packed.substring(pos, pos + chunkLength), key);
			pos += chunkLength;
			if (pos >= length)
				return index;
			chunkLength = packed.charAt(pos);
		}
	}

	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int i = 0;
		do {
			// Each char is XORed with the key combined with a mask that repeats every 7 indexes.
			chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	private static int mask(int index) {
		switch (index % 7) {
		case 0:
			return 121;
		case 1:
			return 103;
		case 2:
			return 42;
		case 3:
			return 63;
		case 4:
			return 3;
		case 5:
			return 95;
		default:
			return 40;
		}
	}

	public static void writeSourceId(FormatLayout fa, int sourceId) {
		int k = IndexStore.getMode();
		
		// A zero id is logged as info and a negative id as an error; in mode 0 either case returns
		// without adding a record.
		if (sourceId == 0) {
			Log.LOGGER.info(MESSAGES[5]);
			if (k == 0)
				return;
		}
		if (sourceId < 0) {
			Log.LOGGER.error(MESSAGES[4]);
			if (k == 0)
				return;
		}
		// The id is widened to long and narrowed back through CollectionUtils.toInt, then stored
		// as an unsigned SOURCE_ID value.
		int rv = CollectionUtils.toInt((long) sourceId);
		fa.add(new ExtendedValue(RecordKind.SOURCE_ID,
				rv, Ref.UNSIGNED, Access.DEFAULT,
				MESSAGES[2]
				));
	}

	protected Section2(Class<T> clazz, boolean writeMode, FormatType format) {
		super(clazz, writeMode, format);
		this.kind = Kind.UNDEFINED;
		this.meta2 = null;
		this.box = null;
	}

	protected void copyFrom(Section2<T> src) {
		if (src == null)
			return;
		super.copyFrom(src);
		this.box = src.box;
		this.meta2 = src.meta2;
		// Only box and meta2 are copied here, so kind keeps the value this instance already had.
		if (this.box == null)
			Log.LOGGER.debug(MESSAGES[0]);
	}

	/**
	 * Writes the value stored under the given tag. Returns 0 for tags that
	 * neither this class nor its parent handles.
	 */
	@Override
	public long writeValue(DataOutputStream dos, NodeType2 tag)
			throws IOException {
		int k = IndexStore.getMode();
		// The parent gets the first chance at the tag, and any positive count means it handled it.
		long bytesWritten = super.writeValue(dos, tag);
		if (bytesWritten > 0L)
			return bytesWritten;
		switch (tag) {
		case BB_32F_XYZ:
			// Six floats at 4 bytes each make 24 bytes, with the min corner written before the max
			// corner.
			bytesWritten = 24L;
			NodeType2.writeSize(dos, bytesWritten);
			Point3f lower = new Point3f(this.box.getMin());
			dos.writeFloat(lower.x);
			dos.writeFloat(lower.y);
			dos.writeFloat(lower.z);
			Point3f upper = new Point3f(this.box.getMax());
			dos.writeFloat(upper.x);
			dos.writeFloat(upper.y);
			dos.writeFloat(upper.z);
			// In mode 0 each case breaks after its own value; in other modes control falls through
			// into the following cases.
			if (k == 0)
				break;
		case NUM_POINTS_GLOBAL:
			// NUM_POINTS_GLOBAL stores getBlockEnd in 8 bytes, while NUM_NODES_GLOBAL below stores
			// getBlockOffset in 4 bytes.
			bytesWritten = writeLongValue(dos, 
					getBlockEnd(), 8);
			if (k == 0)
				break;
		case NUM_NODES_GLOBAL:
			bytesWritten = writeLongValue(dos, 
					getBlockOffset(), 4);
			if (k == 0)
				break;
		case SOURCE_TYPE:
			bytesWritten = writeString(dos, 
					this.kind.name());
			if (k == 0)
				break;
			default:
				bytesWritten = 0;
				break;
		}
		return bytesWritten;
	}

	public boolean skipSection(ByteInput bdis) throws IOException {
		NodeType2 tag = SectionFile.readTag((DataInputStream) bdis);
		int size = NodeType2.readSize(bdis);
		if (tag == NodeType2.UNDEFINED) {
			// Unidentified tags are skipped by their declared size, and a skip shorter than that
			// size is reported as false.
			long rc = bdis.skip(size);
			if (rc != size)
				return false;
		} else
			return readValue(bdis, tag);
		return true;
	}

	@Override
	public boolean readValue(ByteInput bdis, NodeType2 tag)
			throws IOException {
		int k = IndexStore.getMode();
		if (super.readValue(bdis, tag)) return true;
		switch (tag) {
		case BB_32F_XYZ:
			readBounds(bdis);
			if (k == 0)
				return true;
		case SOURCE_TYPE:
			// The source kind is read back by its enum name, matching what the SOURCE_TYPE branch
			// of writeValue writes.
			setKind(Kind.fromName(
					NodeType2.readString(bdis)));
			if (k == 0)
				return true;
			break;
		default:
			break;
		}
		return false;
	}

	protected void setKind(Kind kind) {
		this.kind = kind;
	}

	@Override
	public void readSections(ByteInput bdis) throws IOException {
		int k = IndexStore.resolveMode();
		int size = readHeader((DataInputStream) bdis);
		// A header size of zero or less is rejected before any seeking.
		if (size <= 0)
			throw new IOException(MESSAGES[8] + size);
		// Without a root, any of the subclass's header sections is sought and the input is closed;
		// outside mode 0 the method stops there.
		if (getRoot() == null) {
			seekAnyTag(bdis, 
					getHeaderSections());
			closeInput();
			if (k != 0)
				return;
		}
		NodeType2 tag 
			= NodeType2.ALLNODE_INDEX ;
		// A direct child ALLNODE_INDEX_CHECKSUM sets hasChecksum and selects that tag. Mode 0
		// still seeks the plain index, even though it sets the flag.
		if (getTree().contains(
				NodeType2.ALLNODE_INDEX_CHECKSUM,
				Traversal.CHILD_DIRECT)) {
			this.hasChecksum = true;
			tag = NodeType2.ALLNODE_INDEX_CHECKSUM;
			if (k == 0)
				tag = NodeType2.ALLNODE_INDEX;
		}
		// If the chosen index tag is not found, an IOException naming the tag is thrown.
		if (seekTag(bdis, tag) == null) {
			throw new IOException(MESSAGES[1] + tag);
		}
	}

	/**
	 * Returns the sections sought in the input when no root node has been
	 * read yet.
	 * 
	 * @see #getDataSections() 
	 */
	protected abstract NodeType2[] getHeaderSections();

	protected void readBounds(DataInputStream dis) throws IOException {
		// A fresh Bounds is grown by both stored points, read in the same min-then-max order that
		// writeValue emits.
		this.box = new Bounds();
		Point3f fp1 = new Point3f(dis
				.readFloat(), dis.readFloat(), dis
				.readFloat());
		this.box.extend(new Point3(fp1));
		fp1.set(dis.readFloat(), dis.readFloat(), dis
				.readFloat());
		this.box.extend(new Point3(fp1));
	}

	@Override
	public File getSectionFile(int sectionId) throws IOException {
		// The section's name at the given id is resolved against the base path.
		return getPath().resolve(getNameAt(sectionId)).toFile();
	}

	@Override
	protected boolean validateSection() {
		int k = IndexStore.resolveMode();
		// A negative root offset falls back to the SMALLNODE_DATA offset, and the section is
		// rejected with an error if that offset is also negative.
		if (this.rootOffset < 0L) {
			this.rootOffset = getOffsetOf(NodeType2.SMALLNODE_DATA);
			if (this.rootOffset < 0L) {
				Log.LOGGER.error(MESSAGES[7] + this.currentFile);
				return false;
			}
			this.mode = LayoutMode.FLAT;
			if (k == 0)
				this.mode = LayoutMode.SIZE_LIMIT;
		} else {
			this.mode = LayoutMode.SIZE_LIMIT;
		}
		if (this.count == 0) {
			// A zero count avoids dividing by zero and reports a tiny nonzero progress. Otherwise
			// progress is nodeIndex divided by count, so 5 of 20 gives 0.25.
			setProgress(1.0E-4F);
			if (k != 0)
				return true;
		}
		setProgress(this.nodeIndex / (float) this.count);
		return true;
	}

	@Override
	public long writeTo(DataOutputStream dos, Consumer<Float> onStep)
			throws IOException {
		this.position = 0L;
		resetTree();
		setProgressListener(onStep);
		NodeType2[] sectionTag = getDataSections();
		// The header counts the data sections plus one for the heavy node data written last, so
		// three data sections give a count of 4.
		writeHeader(dos, 1 + sectionTag.length);
		writeTags(dos, sectionTag);
		writeNode(dos, 
				NodeType2.ALLNODE_HEAVY_DATA);
		Log.LOGGER.debug(MESSAGES[3] + getTree());
		// Returns the position counter that was reset to 0 at the start of this method.
		return this.position;
	}

	/**
	 * Returns the sections written ahead of the heavy node data.
	 */
	protected abstract NodeType2[] getDataSections();

	/**
	 * Only logs the destination; nothing is written.
	 */
	static public void writeTo(Bounds box, OutputStream destfile,
			int sectionId, LayoutMode mode, Config config,
			ObjectProperties meta) throws IOException {
		Log.LOGGER.info(MESSAGES[6] + destfile);
	}

}
