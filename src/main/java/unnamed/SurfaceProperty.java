package unnamed;

/**
 * The properties a surface marker offers of its own: none; it shows the properties of the node it is.
 */
public enum SurfaceProperty implements Property {
	;
}
