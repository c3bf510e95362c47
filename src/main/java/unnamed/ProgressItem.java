package unnamed;

/** A running task as the progress view of the session lists it: how far it is, in percent. */
public class ProgressItem {
	private Float progress = 0.0F;

	public Float getProgress() {
		return this.progress;
	}

	public void setProgress(Float progress) {
		this.progress = progress;
	}
}
