package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;

/**
 * Reads and writes the binary values of Windows file structures: GUIDs in their stored byte order
 * (the first three fields little-endian, the last eight bytes as they are) and FILETIME dates (100 ns
 * steps since 1 January 1601, UTC).
 */
final class BinaryCodec {

	/** The milliseconds from 1 January 1601 to 1 January 1970. */
	private static final long FILETIME_EPOCH_MILLIS = 11644473600000L;

	private BinaryCodec() {
	}

	/** Reads the 16 bytes of a GUID as they are stored. */
	static byte[] readGuid(ByteBuffer buffer) {
		byte[] guid = new byte[16];
		buffer.get(guid);
		return guid;
	}

	/** The stored bytes of the GUID with the given fields. */
	static byte[] guidBytes(int data1, short data2, short data3, long data4) {
		ByteBuffer buffer = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
		buffer.putInt(data1);
		buffer.putShort(data2);
		buffer.putShort(data3);
		buffer.order(ByteOrder.BIG_ENDIAN);
		buffer.putLong(data4);
		return buffer.array();
	}

	/** The GUID of the stored bytes in its usual form, {xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx}. */
	static String format(byte[] guid) {
		ByteBuffer buffer = ByteBuffer.wrap(guid).order(ByteOrder.LITTLE_ENDIAN);
		int data1 = buffer.getInt();
		short data2 = buffer.getShort();
		short data3 = buffer.getShort();
		StringBuilder text = new StringBuilder(38).append('{');
		text.append(String.format("%08x-%04x-%04x-", data1, data2 & 0xffff, data3 & 0xffff));
		for (int i = 8; i < 16; i++) {
			if (i == 10) {
				text.append('-');
			}
			text.append(String.format("%02x", guid[i] & 0xff));
		}
		return text.append('}').toString();
	}

	/** Reads a FILETIME (little-endian); null for a time of 0, which stands for none. */
	static Date readDate(ByteBuffer buffer) {
		ByteOrder order = buffer.order();
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		long fileTime = buffer.getLong();
		buffer.order(order);
		if (fileTime == 0) {
			return null;
		}
		return new Date(fileTime / 10000 - FILETIME_EPOCH_MILLIS);
	}
}
