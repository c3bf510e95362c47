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
	/** a fisheye lens, undistorted with the fisheye model */
	FISHEYE,
	/** an equirectangular panorama */
	PANORAMIC
}
