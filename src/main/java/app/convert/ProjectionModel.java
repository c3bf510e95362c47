package app.convert;

/**
 * The lens models of a camera.
 */
public enum ProjectionModel {
	/** a pinhole camera whose intrinsics are given for a 1000 pixel wide image */
	PINHOLE1000,
	PINHOLE,
	/** a pinhole camera with radial distortion */
	RADIAL,
	/** an equirectangular panorama */
	PANORAMIC
}
