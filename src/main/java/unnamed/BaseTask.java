package unnamed;

import annotations.NotNull2;

import java.util.Objects;

/**
 * A job that works on the images of a station (its {@link TaskParams}), such as an image export; the
 * texture source of the station can hold the one that runs on it ({@link TextureSource#getAttachment()}).
 */
public abstract class BaseTask {

	@NotNull2
	protected final TaskParams params;
	private boolean busy;
	private boolean active;

	protected BaseTask( @NotNull2 TaskParams params ) {
		this.params = Objects.requireNonNull( params );
	}

	/** The station the job works on. */
	public Candidate2 getCandidate() {
		return params.getConfig();
	}

	public boolean isBusy() {
		return busy;
	}

	public void setBusy( boolean busy ) {
		this.busy = busy;
	}

	public boolean isActive() {
		return active;
	}

	/** Makes the job the one the station shows, or not. */
	public void setActive( boolean active ) {
		this.active = active;
	}

	/** Puts the job back to its start: not busy, not active. */
	public void resetState() {
		busy = false;
		active = false;
	}
}
