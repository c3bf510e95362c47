package unnamed;

/**
 * The item made when no application window shows items: it keeps its label and progress
 * and writes its messages to the log.
 */
class PlainItem implements ItemReport {
	private boolean indeterminate;
	private String label;
	private final String key;
	private float percent;
	private final long start = System.currentTimeMillis();
	private long end;

	PlainItem(boolean indeterminate, String label, String key) {
		this.indeterminate = indeterminate;
		this.label = label;
		this.key = key;
	}

	/** Sets the progress in percent; the progress is then known. */
	public void setValue(Float percent) {
		updateProgress(percent);
	}

	@Override
	public boolean updateProgress(Float percent) {
		if (percent == null) {
			return false;
		}
		this.percent = Math.max(0f, Math.min(100f, percent));
		this.indeterminate = false;
		if (this.percent >= 100f && end == 0L) {
			end = System.currentTimeMillis();
		}
		return true;
	}

	@Override
	public float getProgressRatio() {
		return indeterminate ? 0f : percent / 100f;
	}

	@Override
	public void setHint(String text) {
		Log.logger.info(label + ": " + text);
	}

	@Override
	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public String getLabel() {
		return label;
	}

	public String getKey() {
		return key;
	}

	@Override
	public long getStart() {
		return start;
	}

	@Override
	public long getEnd() {
		return end;
	}

	@Override
	public void close() {
		if (end == 0L) {
			end = System.currentTimeMillis();
		}
	}
}
