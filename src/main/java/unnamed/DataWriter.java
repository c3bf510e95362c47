package unnamed;

import java.io.DataOutputStream;
import java.io.OutputStream;

/**
 * The binary stream the data of a converted model is written to.
 */
public class DataWriter extends DataOutputStream {
	public DataWriter(OutputStream out) {
		super(out);
	}
}
