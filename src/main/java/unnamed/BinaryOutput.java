package unnamed;

import java.io.DataOutputStream;

/** The binary stream that a shape writes itself to, as the model files store it. */
public class BinaryOutput extends ExportOptions {

	public BinaryOutput(DataOutputStream stream, int version, int flags) {
		super(stream, version, flags);
	}
}
