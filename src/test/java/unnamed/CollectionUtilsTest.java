package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiPredicate;

import org.jogamp.vecmath.Point3d;
import org.junit.Test;

public class CollectionUtilsTest {

	@Test
	public void intsPackIntoFourBytesMostSignificantFirst() {
		assertArrayEquals(new byte[] { 0x12, 0x34, 0x56, 0x78 }, CollectionUtils.intToBytes(0x12345678));
		for (int value : new int[] { 0, -1, -123456, Integer.MIN_VALUE, Integer.MAX_VALUE }) {
			assertEquals(value, CollectionUtils.bytesToInt(CollectionUtils.intToBytes(value)));
		}
	}

	@Test
	public void pointsAreReadByTheirElementType() {
		List<Point3d> points = Arrays.asList(new Point3d(1, 2, 3), new Point3d(4, 5, 6));
		BiPredicate<Object, double[]> reader = CollectionUtils.pointReader(points);
		double[] xyz = new double[3];
		assertTrue(reader.test(points.get(1), xyz));
		assertArrayEquals(new double[] { 4, 5, 6 }, xyz, 0.0);
		assertFalse(reader.test("no point", xyz));
		assertArrayEquals(new double[] { 1, 2, 3, 4, 5, 6 }, CollectionUtils.toCoordinates(points), 0.0);
		assertArrayEquals(new double[] { 7, 8, 9 },
				CollectionUtils.toCoordinates(Arrays.asList(new float[] { 7, 8, 9 })), 0.0);
		assertNull(CollectionUtils.pointReader(Arrays.asList("a", "b")));
	}

	@Test
	public void streamsWriteInPlaceAndReadWithoutMovingTheBuffer() throws IOException {
		byte[] bytes = new byte[4];
		DataOutputStream out = CollectionUtils.outputOf(bytes);
		out.writeInt(0x01020304);
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, bytes);
		try {
			out.writeByte(5);
			throw new AssertionError("wrote past the end");
		} catch (EOFException expected) {
			// the array is full
		}
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		assertEquals(0x01020304, CollectionUtils.inputOf(buffer).readInt());
		assertEquals(0, buffer.position());
	}
}
