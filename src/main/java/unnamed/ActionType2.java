package unnamed;

/** Application events handed to the open contexts: the application is ready, a picture window is asked for. */
public enum ActionType2 {
	APP_READY,
	CREATE_POV_WINDOW
}
