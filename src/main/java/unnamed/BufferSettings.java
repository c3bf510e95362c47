package unnamed;

/** Which image buffer a map view draws its table from: its index among the table's buffers (0 the first). */
public class BufferSettings {
	private int index;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = Math.max(0, index);
	}
}
