package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;

import org.apache.commons.io.IOUtils;

public abstract class DataNode3
{
	protected @Nullable DataNode parent;
	protected final @NotNull Span position;
	// cached result of isNoHeavyData()
	protected @Nullable Boolean noHeavyData;

	public DataNode3(long startPos, long endPos)
	{
		this.position = new Span(startPos, endPos);
	}

	public DataNode3()
	{
		this(0L, 0L);
	}


	public DataNode3(@NotNull Span position)
	{
		this(position.getStart(), position.getEnd());
	}

	public DataNode3(@NotNull DataNode3 dataNode)
	{
		this(dataNode.getBounds());
	}

	public abstract DataNode3 copy();

	public boolean setParent(@Nullable DataNode parent)
	{
		if ((parent != null) && !(parent instanceof DataNode)) {return false;}
		if (this.parent != null)
		{
			if (this.parent != parent)
			{
				this.parent.takeValue();
			}
		}
		this.parent = parent;
		return true;
	}

	public @Nullable DataNode getParent()
	{
		return this.parent;
	}

	public boolean hasParent()
	{
		if (this.parent != null) {return true;}
		return false;
	}

	public @Nullable DataNode findParent()
	{
		if (hasParent()) {return (DataNode) getParent().getParent();}
		return null;
	}

	public boolean detachParent(DataNode parent)
	{
		if ((parent != null) && (this.parent != null) && (this.parent == parent))
		{
			this.parent.attach((DataNode3) null);
			this.parent = null;
			return true;
		}
		return false;
	}

	public abstract @NotNull NodeType2 getType();

	public String getTypeName() {return getType().name();}

	@Override
	public String toString()
	{
		return String.format(strings[7], getType().toString(), getBounds().getStart(), getBounds().getEnd(), getBounds().getLength());
	}

	public final boolean setPosition(long offset, long length)
	{
		this.position.setRange(offset, length);
		return true;
	}

	public final boolean setSpan(@NotNull Span position)
	{
		this.position.setFrom(position);
		return true;
	}

	public final @NotNull Span getHeaderBounds()
	{
		return new Span(getDataStart(), this.position.getEnd());
	}

	// steps back over an int and a short in front of the offset
	public final long getDataStart()
	{
		return this.position.getStart() - Integer.BYTES - Short.BYTES;
	}

	public final @NotNull Span getBounds()
	{
		return this.position;
	}

	public final long getOffset()
	{
		return this.position.getStart();
	}

	public final long getSize()
	{
		return this.position.getEnd();
	}

	public final long getSpan()
	{
		return this.position.getLength();
	}

	public final boolean isEmpty()
	{
		if (this.position.getLength() == 0) {return true;}
		return false;
	}

	protected void extend(long size)
	{
		this.position.setRange(getOffset(), getOffset() + size);
	}

	public File getFile()
	{
		return this.getParent().getRootValue().getFile();
	}

	public File getAltFile()
	{
		return this.getParent().getRootValue().getAltFile();
	}

	public boolean fileExists()
	{
		return this.getParent().getRootValue().fileExists();
	}

	public RandomAccessFile openFile() throws FileNotFoundException
	{
		return new RandomAccessFile(getFile(), "");
	}

	public boolean isNoHeavyData()
	{
		if (this.noHeavyData == null)
		{
			if (!hasParent()) {return true;}
			this.noHeavyData = getParent().findAncestor(NodeType2.ALLNODE_HEAVY_DATA) == null;
		}
		return this.noHeavyData;
	}

	public @Nullable Alignment2 getStore()
	{
		return null;
	}

	protected final boolean writeRecord(final ByteInput stream) throws IOException
	{
		this.position.setStart(stream.getPosition());
		if (!validate(stream))
		{
			Log.Log.error(new StringBuilder(strings[1]).append(toString()).toString());
		}
		this.position.setEnd(stream.getPosition());
		onWritten();
		return true;
	}

	protected void onWritten()
	{

	}

	public boolean writeBody(DataOutputStream output) throws IOException
	{
		return true;
	}

	public boolean validate(ByteInput input) throws IOException
	{
		return true;
	}

	// writes the body size as an int, followed by the body
	public final boolean writeSized(DataOutputStream output) throws IOException
	{
		final ByteArrayOutputStream buffer = new ByteArrayOutputStream(2400);
		final DataOutputStream bodyOS = new DataOutputStream(buffer);
		if (!writeBody(bodyOS)) {return false;}
		output.writeInt(bodyOS.size());
		this.position.setStart(output.size());
		buffer.writeTo(output);
		this.position.setEnd(output.size());
		return true;
	}

	protected @Nullable InputStream openStream(boolean seek) throws IOException
	{
		if (CollectionUtils.isMissing(getFile()))
		{
			return null;
		}
		final FileInputStream is = new FileInputStream(getFile());
		if (seek)
		{
			final long offset = getOffset();
			final long skipped = is.skip(offset);
			if (skipped != offset)
			{
				is.close();
				return null;
			}
		}
		return is;
	}

	protected @NotNull InputStream streamFrom(final @NotNull RandomAccessFile raf) throws IOException
	{
		return Channels.newInputStream(raf.getChannel().position(getOffset()));
	}

	public InputStream openInputStream() throws IOException
	{
		return streamFrom(openFile());
	}

	public static void setWorkDir(String value) {workDir = value;}
	/** @return the field that nested dialogs fill in, or null while none is set */
	public static String getNestedField() {return nestedField;}
	public static String getWorkDir() {return workDir;}

	public boolean copyFileInto(final @NotNull DataOutputStream out, final long outSize, final @Nullable File sourcePath)
	{
		if (CollectionUtils.isMissing(sourcePath) || new File("").equals(sourcePath))
		{
			Log.Log.error(strings[4] + sourcePath);
			return false;
		}
		try (final FileInputStream fis = new FileInputStream(sourcePath))
		{
			final long length = outSize;
			final long offset = 0;
			final long copiedLength = IOUtils.copyLarge(fis, out, offset, length);
			if (copiedLength == length) {return true;}
			Log.Log.error(strings[0] + length + strings[6] + copiedLength + strings[3] + sourcePath);
		}
		catch (Exception ex)
		{
			Log.Log.error(Log.describe(ex));
		}
		return false;
	}

	public boolean isDifferentFrom(@Nullable DataNode3 other)
	{
		if (other == null) {return false;}
		if (other != this) {return true;}
		return false;
	}

	public DataNode3 findMatching(@NotNull DataNode node, Traversal by)
	{
		return node.findFirstValue((candidate) -> isDifferentFrom((DataNode3) candidate.getValue()), by);
	}

	public @Nullable DataNode3 getHeavyNode()
	{
		final DataNode parent = findParent();
		if (parent == null)
		{
			return null;
		}
		final DataNode parentNode = parent.findFirst2(NodeType2.ALLNODE_HEAVY_DATA, Traversal.CHILD_DIRECT);
		if (parentNode == null)
		{
			return null;
		}
		DataNode parentLocator = parentNode;
		if (!isNoHeavyData())
		{
			parentLocator = parent.findFirst2(NodeType2.LOCATOR, Traversal.DFS);
			if (parentLocator == null)
			{
				Log.Log.error(strings[2] + this);
				return null;
			}
		}
		final DataNode3 node = findMatching(parentLocator, Traversal.DFS);
		if (node == null)
		{
			Log.Log.error(strings[5] + this);
			return null;
		}
		return node;
	}

	private static String workDir;
	private static String nestedField;

	// decodes the string table, read in two blocks of length-prefixed parts
	static
	{
		String[] parts = new String[8];
		int pos = 0;
		String data = "";
		int dataLength = "".length();
		int partLength = '\u001f';

		setWorkDir(null);

		int offset = -1;
		int key = '\u0046';
		boolean lastBlock = false;
		while (true)
		{
			offset++;
			parts[pos++] = decode(data.substring(offset, offset + partLength), key);
			offset += partLength;
			if (offset < dataLength)
			{
				partLength = data.charAt(offset);
				continue;
			}
			if (lastBlock) {break;}
			data = "";
			dataLength = "".length();
			partLength = '\u0007';
			offset = -1;
			key = 22;
			lastBlock = true;
		}
		strings = parts;
	}

	private static final String[] strings;

	private static String decode(String part, int key)
	{
		final char[] chars = part.toCharArray();
		int i = 0;
		do
		{
			int mask;
			switch (i % 7)
			{
				case 0:mask = 75;break;
				case 1:mask = 33;break;
				case 2:mask = 92;break;
				case 3:mask = 95;break;
				case 4:mask = 44;break;
				case 5:mask = 31;break;
				default:mask = 20;
			}
			chars[i] ^= key ^ mask;
			i++;
		}
		while (i < chars.length);
		return new String(chars).intern();
	}
}
