package unnamed;

/**
 * The values of a shape's frame shown as properties: the coordinates of its three axes and its sizes.
 */
public enum FrameProperty implements Property {
	DIR_X_X,
	DIR_X_Y,
	DIR_X_Z,
	DIR_Y_X,
	DIR_Y_Y,
	DIR_Y_Z,
	DIR_Z_X,
	DIR_Z_Y,
	DIR_Z_Z,
	WIDTH,
	HEIGHT,
	DEPTH
}
