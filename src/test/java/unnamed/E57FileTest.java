package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/** Reading the paged sections of an E57 file, and the bit-packed values of its point records. */
public class E57FileTest {

	private static final int PAGE = 64;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A file of pages of PAGE bytes: the header, then the XML section; each page ends in 4 checksum bytes. */
	private File writeFile(String signature, String xml) throws IOException {
		byte[] text = xml.getBytes(StandardCharsets.UTF_8);
		ByteBuffer header = ByteBuffer.allocate(FileHeader2.SIZE).order(ByteOrder.LITTLE_ENDIAN);
		header.put(signature.getBytes(StandardCharsets.US_ASCII)).putInt(1).putInt(0);
		header.putLong(0).putLong(FileHeader2.SIZE).putLong(text.length).putLong(PAGE);
		ByteArrayOutputStream logical = new ByteArrayOutputStream();
		logical.write(header.array());
		logical.write(text);
		ByteArrayOutputStream physical = new ByteArrayOutputStream();
		byte[] bytes = logical.toByteArray();
		for (int i = 0; i < bytes.length; i++) {
			physical.write(bytes[i]);
			if (physical.size() % PAGE == PAGE - 4) {
				physical.write(new byte[] { 1, 2, 3, 4 });
			}
		}
		File file = folder.newFile();
		Files.write(file.toPath(), physical.toByteArray());
		return file;
	}

	@Test
	public void theXmlSectionIsReadAcrossPagesWithoutTheirChecksums() throws IOException {
		String xml = "<e57Root><data3D><vectorChild/></data3D></e57Root>";
		File file = writeFile(FileHeader2.SIGNATURE, xml);
		FileHeader2 header = FileStore2.readHeader(file);
		assertEquals(PAGE, header.encoding);
		byte[] content = FileStore2.readContent(file, header);
		assertEquals(xml, new String(content, StandardCharsets.UTF_8));
		Document document = FileStore2.parseDocument(content);
		assertNotNull(document);
		assertEquals("e57Root", document.getDocumentElement().getNodeName());
	}

	@Test
	public void aRewrittenXmlSectionIsPagedWithChecksumsAndTheHeaderFollowsIt() throws IOException {
		File file = writeFile(FileHeader2.SIGNATURE, "<a/>");
		FileHeader2 header = FileStore2.readHeader(file);
		String xml = "<e57Root><pose>" + "x".repeat(150) + "</pose></e57Root>";
		try (FileOutput out = new FileOutput(file, header.xmlOffset, header.encoding)) {
			out.write(xml.getBytes(StandardCharsets.UTF_8));
		}
		header.contentLength = xml.length();
		header.fileLength = file.length();
		FileStore2.writeHeader(file, header);
		FileHeader2 read = FileStore2.readHeader(file);
		assertEquals(xml, new String(FileStore2.readContent(file, read), StandardCharsets.UTF_8));
		assertEquals(0, file.length() % PAGE);
		assertEquals(file.length(), read.physicalLength);
		byte[] bytes = Files.readAllBytes(file.toPath());
		for (int page = 0; page < bytes.length; page += PAGE) {
			java.util.zip.CRC32C crc = new java.util.zip.CRC32C();
			crc.update(bytes, page, PAGE - 4);
			assertEquals((int) crc.getValue(), ByteBuffer.wrap(bytes, page + PAGE - 4, 4).getInt());
		}
	}

	@Test(expected = IOException.class)
	public void aFileWithoutTheSignatureIsRefused() throws IOException {
		FileStore2.readHeader(writeFile("NOT-E57!", "<a/>"));
	}

	@Test
	public void theEndOfASpanSkipsTheChecksumsOfThePagesItCrosses() {
		assertEquals(59, FileStore2.computeEnd(50, 9, PAGE));
		assertEquals(68, FileStore2.computeEnd(50, 14, PAGE));
		assertEquals(192 + 4, FileStore2.computeEnd(0, 3 * 60 + 4, PAGE));
	}

	@Test
	public void packedValuesAreReadLowBitsFirstAndScaled() {
		// 5-bit values 3, 17, 30, 9 packed into bytes: 0x23 0xFA 0x04
		ByteBuffer bytes = ByteBuffer.wrap(new byte[] { 0x23, (byte) 0xFA, 0x04 });
		DerivedChannel first = new DerivedChannel(5, () -> bytes.get() & 0xFF, 2, 8, null, 1.0, 0.5);
		assertEquals(2.5, first.get().doubleValue(), 1e-9);
		assertEquals(9.5, first.get().doubleValue(), 1e-9);
		DerivedChannel next = new DerivedChannel(5, () -> bytes.get() & 0xFF, 2, 8, first, 0.0, 1.0);
		assertEquals(30, next.get().intValue());
		assertEquals(9, next.get().intValue());
	}
}
