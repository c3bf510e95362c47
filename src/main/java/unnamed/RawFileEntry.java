/*
 * Represents a node that stands for an external file and tracks where that file's bytes lie in a
 * serialized stream through a shared Span. writeBody emits a length, an optional heavy-node start
 * pointer, the file bytes and the file name, and records the span as it goes. validate reads the
 * same layout back, skipping the data, and rebuilds the span and file name. readBytes and exportTo
 * later use the offset and length to pull the stored bytes back out.
 */
package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Objects;

import org.apache.commons.io.IOUtils;

public class RawFileEntry extends DataNode3 {
	@NotNull2 protected File file;
	
	 @Nullable RawFileEntry parent2;

	@NotNull2 Span span = new Span();

	/**
	 * Message table used for log and exception text below, filled once by the static block.
	 */
	private static final String[] strings12;
	static {
		// decodes the string table: two blocks of length-prefixed chunks, each char xor-ed with a block key and a 7-step mask
		String[] strings3 = new String[11];
		int i = 0;
		String data = "";
		int dataLength = ""
				.length();
		int chunkLength = 9;
		int pos = -1;
		int key = 125;
		boolean secondBlock = false;
		// Each pass converts one chunk; when the first block runs out, the loop switches to the
		// second block with a new key and stops after that block ends.
		for (;;) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (key ^ (index % 7 != 0 ? index % 7
						!= 1 ? index % 7 != 2 ? index % 7 != 3 ? index % 7
								!= 4 ? index % 7 != 5 ? '5' : 'b' : '>'
								: 'E'
								: 'k'
								: '\u007f'
						: 'c')));
				index++;
			} while (index < chars.length);
			strings3[i++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondBlock)
				break;
			data = "";
			dataLength = ""
					.length();
			chunkLength = '!';
			pos = -1;
			key = 57;
			secondBlock = true;
		}
		strings12 = strings3;
	}

	public RawFileEntry(@NotNull2 File file, long offset, long end) {
		super(offset, end);
		this.file = Objects.requireNonNull(file);

		// Longer files are rejected because writeBody and readBytes cast lengths and offsets to
		// int.
		if (file.length() > 2147483647L)
			throw new IllegalArgumentException(strings12[2] + file);
	}

	public RawFileEntry(@Nullable File file, long offset) {
		// End is offset plus file length, so offset 100 with a 50-byte file gives end 150.
		this(file, offset, offset + (file == null ? 0 : file.length()));
	}

	public RawFileEntry(@NotNull2 File file) {
		this(file, 0);
	}

	/**
	 * The copy shares the file and gets its own Span copy, but parent2 is cleared, so the heavy
	 * node is looked up again on the next write.
	 */
	public RawFileEntry(@NotNull2 RawFileEntry copy) {
		super(copy);
		file = copy.getFile2();
		parent2 = null;
		span = new Span(copy.span);
	}

	@Override
	public RawFileEntry copy() {
		return new RawFileEntry(this);
	}

	@Override
	public @NotNull2 NodeType2 getType() {
		return NodeType2.RAW_FILE;
	}

	public File getFile2() {
		return file;
	}

	public final @NotNull2 Span getSpan2() {
		return span;
	}

	public final long getOffset2() {
		return span.getOffset();
	}

	public final long getEnd() {
		return span.getEnd();
	}

	public final long getLength() {
		return span.getLength();
	}

	public final boolean isEmpty2() {
		return span.getLength() == 0;
	}


	/**
	 * Matches writeBody's layout: a 4-byte length, plus a 4-byte start pointer for no-heavy-data
	 * entries, giving 4 or 8.
	 */
	public int getHeaderSize() {
		return 4 + (isNoHeavyData() ? 4 : 0);
	}

	public String getName3() {
		return getFile2() == null ? null : getFile2().getName();
	}

	@Override
	public boolean fileExists() {
		// An entry with no file counts as existing.
		if (getFile() == null)
			return true;
		return getFile().exists();
	}

	public boolean setFile(@Nullable File file) {
		if (CollectionUtils.isInvalid(file))
			return false;
		// Only the name is kept, so "dir/a.png" becomes "a.png", relative to the working
		// directory.
		this.file = new File(file.getName());
		if (getFileInfo().isUnknown())
			Log.Log.warn(strings12[10]);
		return true;
	}

	/**
	 * @return information about the extension of the stored file
	 */
	public @NotNull2 FileExtension getFileInfo() {
		return FileExtension.fromFile(file);
	}

	/**
	 * @return the content type from the parent's metadata, or
	 *         {@code ContentType.UNKNOWN} when there is no metadata
	 */
	public @NotNull2 ContentType getFormat() {
		final Metadata metadata = getParent().find(Metadata.class);
		if (metadata == null)
			return ContentType.UNKNOWN;
		return metadata.getContentType();
	}

	@Override
	public String toString() {
		String result = String.format(strings12[7], super.toString(),
				getName3());
		// With a known heavy node, the text adds a suffix chosen by isNoHeavyData and the parent's
		// bounds.
		if (parent2 == null)
			return result;
		else
			return result + strings12[5]
					+ (isNoHeavyData() ? strings12[6]
							: strings12[3]
					) + strings12[4]

					+ parent2.getBounds();
	}

	@Override
	public boolean writeBody(final DataOutputStream writer2) throws IOException {
		final int mode = RuntimeFlags.getMode();
		if (!super.writeBody(writer2))
			return false;
		final int dataLength = (int) getFile2().length();
		// The span starts at the current stream size, before the length field is written.
		span.setRange(writer2.size(), writer2.size() + dataLength);
		writer2.writeInt(dataLength);

		// Here the heavy node's start offset is written in place of the bytes, and the bytes
		// follow only when the mode is nonzero.
		if (isNoHeavyData()) {
			if (parent2 == null) {
				// The heavy node is looked up lazily and cached in parent2 for later writes and
				// toString.
				parent2 = (RawFileEntry) getHeavyNode();
			}
			int start;
			if (parent2 == null) {
				// Without a heavy node, zero is written as the start and an error is logged.
				start = 0;
				Log.Log
						.error(strings12[8] + this);
				if (mode != 0) {
					start = (int) parent2.getBounds().getStart();
				}
			}
			else {
				start = (int) parent2.getBounds().getStart();
			}
			writer2.writeInt(start);
			if (mode != 0 && copyFileInto(writer2, dataLength, getFile2()) == false)
				return false;
		}
		else {
			if (copyFileInto(writer2, dataLength, getFile2()) == false)
				return false;
		}

		// The name comes last, matching the order validate reads in.
		writer2.writeUTF(file.getName());

		return true;
	}

	@Override
	public boolean isDifferentFrom(final @Nullable DataNode3 node) {
		// Returns true only when the superclass sees a difference and the other node is a
		// RawFileEntry with an equal file.
		if (!super.isDifferentFrom(node))
			return false;
		if (node instanceof RawFileEntry) {
			RawFileEntry raw = (RawFileEntry) node;
			return raw.getFile2().equals(getFile2());
		}
		else
			return false;
	}

	@Override
	public boolean validate(final ByteInput reader) throws IOException {
		if (!super.validate(reader))
			return false;

		final int dataSize = reader.readInt();
		// Here the span starts after the length int: a size of 20 read at position 14 gives 14 to
		// 34.
		span.setRange((int) reader.position(),
				(int) reader.position() + dataSize);

		// Skips either the 4-byte start pointer or the full data bytes, so the reader lands on the
		// name.
		if (isNoHeavyData()) {
			if (reader.skip(4) != 4)
				return false;
		}
		else {
			if (reader.skip(dataSize) != dataSize)
				return false;
		}

		String name = reader.readUTF();
		// setFile keeps only the name, and its result is ignored.
		setFile(new File(name));
		return true;
	}

	/**
	 * 
	 * @param raf
	 *            will not be closed
	 * @throws IOException
	 *             if read from {@code raf} fail
	 */
	public byte[] readBytes(RandomAccessFile raf) throws IOException {
		// Returns an empty array for a missing file, a negative span or a short read; the raf
		// position is moved either way.
		if (!fileExists())
			return new byte[] {};
		if (getSpan() < 0)
			return new byte[] {};
		raf.seek(getOffset());
		byte[] bytes = new byte[(int) getSpan()];
		// A single read call is made, so any read shorter than the span yields an empty array.
		int readChars = raf.read(bytes);
		if (readChars < getSpan()) {
			return new byte[] {};
		}
		return bytes;
	}

	public boolean exportTo(@Nullable File export) {
		try (DataInputStream input = new DataInputStream(openStream(false))) {
			// The export file is opened before the heavy-data check, so it is created or truncated
			// even when false is returned.
			try (FileOutputStream fos = new FileOutputStream(export)) {
				if (isNoHeavyData()) {
					return false;
				}
				else {
					// Skips to the offset, then copies exactly the length: offset 4 and length 10
					// copy bytes 4 through 13.
					final long fileSkipped = input.skip(getOffset2());
					if (fileSkipped != getOffset2()) {
						return false;
					}
					long bytesCopied = IOUtils.copyLarge(input,
							fos, 0,
							getLength());
					if (bytesCopied != getLength()) {
						Log.Log.error(strings12[9]
								+ getLength() + strings12[1]
								+ bytesCopied + strings12[0]
								+ getName3());

						return false;
					}
				}
			}
		} catch (Exception e) {
			Log.Log.error(Log.stackTraceOf(e));
			return false;
		}
		return true;
	}

}
