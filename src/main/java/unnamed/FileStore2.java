package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Reads the parts of an E57 file (little-endian, as E57 files are): its header, its XML section and the physical extent of its binary
 * data. The file is stored in pages whose last 4 bytes are a checksum; offsets in the file are
 * physical, lengths of sections are logical (without the checksums).
 */
final class FileStore2 {

	/** The bytes at the end of each page that hold its checksum. */
	static final int CHECKSUM_SIZE = 4;

	private FileStore2() {
	}

	/** Reads and checks the header at the start of the file. */
	static FileHeader2 readHeader(File file) throws IOException {
		byte[] bytes = new byte[FileHeader2.SIZE];
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			in.readFully(bytes);
		}
		ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
		byte[] signature = new byte[8];
		buffer.get(signature);
		String text = new String(signature, StandardCharsets.US_ASCII);
		if (!FileHeader2.SIGNATURE.equals(text)) {
			throw new IOException("not an E57 file: " + file);
		}
		int major = buffer.getInt();
		int minor = buffer.getInt();
		long physicalLength = buffer.getLong();
		long xmlOffset = buffer.getLong();
		long xmlLength = buffer.getLong();
		long pageSize = buffer.getLong();
		if (pageSize <= CHECKSUM_SIZE || pageSize > Integer.MAX_VALUE) {
			throw new IOException("bad page size " + pageSize + " in " + file);
		}
		return new FileHeader2(text, major, minor, physicalLength, xmlOffset, xmlLength, (int) pageSize);
	}

	/** Reads the XML section of the file, without the page checksums. */
	static byte[] readContent(File file, FileHeader2 header) throws IOException {
		if (header.xmlLength > Integer.MAX_VALUE) {
			throw new IOException("XML section too long: " + header.xmlLength);
		}
		byte[] content = new byte[(int) header.xmlLength];
		try (SeekableInputStream in = new SeekableInputStream(new FileInputStream(file), header.encoding)) {
			in.seek(header.xmlOffset);
			in.readFully(content);
		}
		return content;
	}

	/** Parses the XML section; null when it is not well-formed. */
	static Document parseDocument(byte[] content) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			return builder.parse(new ByteArrayInputStream(content));
		} catch (Exception e) {
			Log.logger.error(Log.describe(e));
			return null;
		}
	}

	/** Reads the XML section of the file, as {@link #readContent}. */
	static byte[] openStream(File file, FileHeader2 header) throws IOException {
		return readContent(file, header);
	}

	/**
	 * Writes the header at the start of the file with the lengths it holds now (the XML section's
	 * {@code contentLength} and the file's {@code fileLength}) and works out the checksum of the first page again.
	 */
	static void writeHeader(File file, FileHeader2 header) throws IOException {
		try (java.io.RandomAccessFile out = new java.io.RandomAccessFile(file, "rw")) {
			byte[] page = new byte[header.encoding];
			out.readFully(page);
			ByteBuffer buffer = ByteBuffer.wrap(page, 0, FileHeader2.SIZE).order(ByteOrder.LITTLE_ENDIAN);
			buffer.put(header.signature.getBytes(StandardCharsets.US_ASCII), 0, 8);
			buffer.putInt(header.majorVersion);
			buffer.putInt(header.minorVersion);
			buffer.putLong(header.fileLength);
			buffer.putLong(header.xmlOffset);
			buffer.putLong(header.contentLength);
			buffer.putLong(header.encoding);
			putChecksum(page, header.encoding - CHECKSUM_SIZE);
			out.seek(0);
			out.write(page);
		}
	}

	/** Puts the checksum of the page's first {@code payload} bytes (CRC-32C) after them, big-endian. */
	static void putChecksum(byte[] page, int payload) {
		java.util.zip.CRC32C crc = new java.util.zip.CRC32C();
		crc.update(page, 0, payload);
		ByteBuffer.wrap(page, payload, CHECKSUM_SIZE).order(ByteOrder.BIG_ENDIAN).putInt((int) crc.getValue());
	}

	/**
	 * The physical offset just after {@code count} logical bytes that start at the physical offset
	 * {@code offset}, in a file of pages of {@code pageSize} bytes.
	 */
	static long computeEnd(long offset, long count, int pageSize) {
		long payload = pageSize - CHECKSUM_SIZE;
		long logical = offset / pageSize * payload + offset % pageSize + count;
		return logical / payload * pageSize + logical % payload;
	}
}
