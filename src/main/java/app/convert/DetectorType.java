package app.convert;

/**
 * The feature detectors the image stitching can use.
 */
public enum DetectorType {
	/** scale invariant float descriptors, matched by L2 distance */
	SIFT,
	/** binary descriptors, matched by Hamming distance */
	ORB
}
