package unnamed;

/** Shows the progress of loading a project in the console: each status and the percentage done. */
class StatusHandler implements StatusListener {
	final ConsoleApp owner;

	StatusHandler(ConsoleApp owner) {
		this.owner = owner;
	}

	@Override
	public void setStatus(String status) {
		System.out.println(status);
	}

	@Override
	public void setProgress(double fraction) {
		System.out.println(Math.round(fraction * 100) + " %");
	}

	/** The console has no window to hide. */
	@Override
	public void hideWindow() {
	}
}
