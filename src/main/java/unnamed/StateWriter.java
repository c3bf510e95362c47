package unnamed;

import java.io.DataOutputStream;

/**
 * Where a shape writes its binary state: the stream of the file being saved.
 */
public class StateWriter {

	private final DataOutputStream stream;

	public StateWriter(DataOutputStream stream) {
		this.stream = stream;
	}

	public DataOutputStream getStream() {
		return stream;
	}
}
