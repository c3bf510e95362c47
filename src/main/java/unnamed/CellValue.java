package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The selection of the project browser that an update works on; the update adds its messages to it. */
public class CellValue {
	private final List<String> messages = new ArrayList<>();

	public List<String> getMessages() {
		return this.messages;
	}
}
