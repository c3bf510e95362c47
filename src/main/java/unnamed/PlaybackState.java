package unnamed;

/** The state of a playback (of a sequence the visitors follow): playing, paused or stopped. */
public enum PlaybackState implements Marker2 {
	PLAY,
	PAUSE,
	STOP
}
