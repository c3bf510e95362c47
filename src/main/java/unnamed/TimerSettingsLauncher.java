package unnamed;

/** Shows the playback settings frame on its own, for the clock of a new playback. */
class TimerSettingsLauncher implements Runnable {
	@Override
	public void run() {
		try {
			TimerSettingsFrame frame = new TimerSettingsFrame(new PlaybackClock(1000L), AppContext.getInstance(), "");
			frame.setVisible(true);
		} catch (Exception e) {
			Log.logger.error(Log.describe(e));
		}
	}
}
