package unnamed;

/** Is told how far a chunk loader got. */
public interface Listener {
	void onProgress(float progress);
}
