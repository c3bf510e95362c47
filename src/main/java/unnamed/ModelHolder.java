package unnamed;

/**
 * Holds the model a project loads: the model once it is there, and how far its loading has come (0 to 1).
 */
public class ModelHolder {
	private volatile IndexStore model;
	private volatile float progress;

	public IndexStore getModel() {
		return this.model;
	}

	/** The loaded model's point index, as {@link #getModel()}. */
	public IndexStore getIndexStore() {
		return getModel();
	}

	/** Takes the loaded model; its loading is complete. */
	public void setModel(IndexStore model) {
		this.model = model;
		this.progress = model != null ? 1f : 0f;
	}

	/** How far the loading has come, from 0 to 1. */
	public float getProgress() {
		return this.progress;
	}

	public void setProgress(float progress) {
		this.progress = Math.max(0f, Math.min(1f, progress));
	}

	/** Whether the model is there. */
	public boolean isLoaded() {
		return this.model != null;
	}

	/** Whether the loading has finished. */
	public boolean isComplete() {
		return this.progress >= 1f;
	}
}
