package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;

/** A binary format of the points of an octree node: how records are written, checked and read back. */
public interface NodeType {
	/** The size of one record in bytes. */
	int getRecordSize();

	void write(DataOutputStream stream, ColoredPoint point) throws IOException;

	/** Reads a header and tells whether it belongs to this format. */
	boolean readAndCheck(DataInputStream stream, GeometryRenderer renderer) throws IOException;

	/** The points of the buffer, taking every n-th record. */
	Iterator<ColoredPoint> readNodes(int count, ByteBuffer buffer);

	FormatType getFormatType();

	Association getExtension();

	FormatLayout getLayout();

	boolean supportsRemoval();

	boolean supportsAppend();
}
