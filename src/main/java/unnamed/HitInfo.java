package unnamed;

/**
 * What of a shape the pointer hit: the index of the corner, and of the start and the end of the edge, each -1 when
 * none was hit.
 */
public class HitInfo {

	private int startIndex = -1;
	private int endIndex = -1;
	private int cornerIndex = -1;

	public int getStartIndex() {
		return startIndex;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public int getCornerIndex() {
		return cornerIndex;
	}

	/** Sets what was hit; -1 for each part that was not. */
	public void set(int startIndex, int endIndex, int cornerIndex) {
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.cornerIndex = cornerIndex;
	}
}
