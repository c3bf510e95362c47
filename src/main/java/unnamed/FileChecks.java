package unnamed;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The index of a station's images in the folder beside it: a zip archive whose entries are the image
 * files, stored uncompressed, so that each image is read straight from its bytes in the archive. An
 * entry is taken as the image of the format whose file name ({@link TextureSource#describe}) it bears.
 */
public final class FileChecks {

	/** The index of images lying as files in the folder. */
	public static final FileExtension STANDARD = new FileExtension("xml");

	/** An archive holding the images and their index. */
	public static final FileExtension ARCHIVE = new FileExtension("zip");

	private static final int LOCAL_HEADER = 0x04034b50;
	private static final int STORED = 0;
	private static final int DATA_DESCRIPTOR = 8;

	/** The entries of an index, by their names. */
	public static final class Tree {
		private final List<Node> nodes = new ArrayList<>();

		/** Hands every entry to the visitor, in the order of the archive. */
		public void visit(Consumer<Node> visitor) {
			nodes.forEach(visitor);
		}
	}

	/** An entry of the index: its name, and its image when it is one. */
	public static final class Node {
		private final String name;
		private final Object value;

		Node(String name, Object value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public Object getValue() {
			return value;
		}
	}

	private final Path root;
	private final TextureSource source;
	private final Tree tree = new Tree();
	private boolean valid;

	/**
	 * Reads the index of the archive {@code root}.
	 *
	 * @param filter        the entry names to take; all when null
	 * @param source        the texture source whose image names the entries bear; the default one when null
	 * @param includeHidden whether entries of hidden files (".name") are kept as images too
	 * @param format        the format of the index
	 */
	public FileChecks(Path root, Predicate<String> filter, TextureSource source, boolean includeHidden, FormatType format) {
		this.root = root;
		this.source = source != null ? source : new TaskParams(new Candidate2(root));
		try {
			valid = read(filter, includeHidden) && format == FormatType.LOCATOR_V1;
		} catch (IOException e) {
			Log.Log.error(root + ": " + e.getMessage());
			valid = false;
		}
	}

	/** Reads the entries; false when the file is no zip archive. */
	private boolean read(Predicate<String> filter, boolean includeHidden) throws IOException {
		boolean archive = false;
		List<ImageFormat2> formats = ImageFormat2.allVariants().collect(Collectors.toList());
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(root)))) {
			long offset = 0;
			while (true) {
				int signature;
				try {
					signature = Integer.reverseBytes(in.readInt());
				} catch (EOFException e) {
					break;
				}
				if (signature != LOCAL_HEADER) {
					break; // the central directory starts
				}
				archive = true;
				in.skipBytes(2);
				int flags = Short.toUnsignedInt(Short.reverseBytes(in.readShort()));
				int method = Short.toUnsignedInt(Short.reverseBytes(in.readShort()));
				in.skipBytes(8);
				long compressedSize = Integer.toUnsignedLong(Integer.reverseBytes(in.readInt()));
				in.skipBytes(4);
				int nameLength = Short.toUnsignedInt(Short.reverseBytes(in.readShort()));
				int extraLength = Short.toUnsignedInt(Short.reverseBytes(in.readShort()));
				byte[] nameBytes = new byte[nameLength];
				in.readFully(nameBytes);
				skip(in, extraLength);
				String name = new String(nameBytes, StandardCharsets.UTF_8);
				long start = offset + 30 + nameLength + extraLength;
				if ((flags & DATA_DESCRIPTOR) != 0) {
					throw new IOException("entry " + name + " has no size in its header");
				}
				skip(in, compressedSize);
				offset = start + compressedSize;
				if (name.endsWith("/") || filter != null && !filter.test(name)) {
					continue;
				}
				ImageFormat2 key = method == STORED ? keyOf(name, formats) : null;
				boolean hidden = !includeHidden && fileName(name).startsWith(".");
				Object value = key == null ? null
						: new FlagPayload(key, new Span(start, start + compressedSize), ImageFormat.fromName(name), hidden);
				tree.nodes.add(new Node(name, value));
			}
		}
		return archive;
	}

	private static void skip(InputStream in, long count) throws IOException {
		long left = count;
		while (left > 0) {
			long skipped = in.skip(left);
			if (skipped <= 0) {
				throw new EOFException();
			}
			left -= skipped;
		}
	}

	private static String fileName(String entryName) {
		return entryName.substring(entryName.lastIndexOf('/') + 1);
	}

	/** The format whose image file name the entry bears, without its extension; null for none. */
	private ImageFormat2 keyOf(String entryName, List<ImageFormat2> formats) {
		String name = fileName(entryName);
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		for (ImageFormat2 candidate : formats) {
			if (base.equals(source.describe(candidate))) {
				return candidate;
			}
		}
		return null;
	}

	/** Whether the index was read. */
	public boolean isValid() {
		return valid;
	}

	public Tree getTree() {
		return tree;
	}

	/** @return whether the file exists as a readable file */
	public static boolean isValid(java.io.File file) {
		return file != null && file.isFile() && file.canRead();
	}

	/**
	 * @return whether the file can be written: it is a writable file, or it is missing and its folder
	 *         exists (or can be made) and is writable
	 */
	public static boolean canCreate(java.io.File file) throws IOException {
		if (file.exists()) {
			return file.isFile() && file.canWrite();
		}
		java.io.File folder = file.getAbsoluteFile().getParentFile();
		if (folder == null) {
			return false;
		}
		if (!folder.exists()) {
			Files.createDirectories(folder.toPath());
		}
		return folder.isDirectory() && folder.canWrite();
	}

	/** The texture source the entries were named by. */
	public TextureSource getDefaultSource() {
		return source;
	}
}
