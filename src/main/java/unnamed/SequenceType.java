package unnamed;

/**
 * How a sequence is played: page after page in the standard mode, or as the path of the camera.
 */
public enum SequenceType implements Marker2 {
	Sequenceur_Standard,
	Sequenceur_Camera
}
