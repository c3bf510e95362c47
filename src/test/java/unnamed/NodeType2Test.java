package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

public class NodeType2Test {

	@Test
	public void tagsSizesAndValuesReadBackAsWritten() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(NodeType2.LOCATOR.getCode());
		NodeType2.writeSize(out, 8L);
		assertEquals(8, NodeType2.writeValue(out, -5_000_000_000L, 8));
		assertEquals(2, NodeType2.writeValue(out, 300, 2));
		assertEquals(9, NodeType2.writeString(out, "name"));

		ByteInput in = new ByteInput(new ByteArrayInputStream(bytes.toByteArray()));
		assertSame(NodeType2.LOCATOR, NodeType2.fromCode(in.readShort()));
		assertEquals(8, NodeType2.readSize(in));
		assertEquals(6, in.position());
		assertEquals(-5_000_000_000L, NodeType2.readLong(in, 8));
		assertEquals(300L, NodeType2.readValue(in, 2));
		assertEquals("name", NodeType2.readString(in));
		assertEquals(bytes.size(), in.getPosition());
	}

	@Test
	public void unknownCodesAndSizesAndLongStrings() throws IOException {
		assertSame(NodeType2.UNDEFINED, NodeType2.fromCode((short) 9999));
		try {
			NodeType2.readLong(new ByteInput(new ByteArrayInputStream(new byte[8])), 3);
			fail();
		} catch (IOException expected) {
			// only 1, 2, 4 and 8 byte values exist
		}

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		String longName = "x".repeat(300);
		assertEquals(4 + 2 * 255 + 1, NodeType2.writeString(new DataOutputStream(bytes), longName, true));
		ByteInput in = new ByteInput(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals(2 * 255 + 1, NodeType2.readSize(in));
		assertEquals(longName.substring(0, 255), NodeType2.readString(in));
	}
}
