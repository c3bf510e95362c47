/*
 * Compresses and expands whole byte arrays in memory. Each method wraps the input in a
 * java.util.zip filter stream and drains it into a byte buffer with Commons IO. Both use the
 * default zlib format, so inflate undoes deflate.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DeflaterInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.commons.io.IOUtils;

public class Compression {


	static public byte[] deflate (byte[] source) throws IOException {
		InputStream s=new DeflaterInputStream(new ByteArrayInputStream(source));
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		IOUtils.copy(s, bos);
		return bos.toByteArray();
	}


	static public byte[] inflate (byte[] source) throws IOException {
		InputStream s=new InflaterInputStream(new ByteArrayInputStream(source));
		// The compressed length is only a starting capacity; ByteArrayOutputStream grows as the
		// inflated bytes exceed it.
		ByteArrayOutputStream bos=new ByteArrayOutputStream(source.length);
		IOUtils.copy(s, bos);
		return bos.toByteArray();
	}

}
