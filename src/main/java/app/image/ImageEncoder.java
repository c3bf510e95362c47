package app.image;

import java.util.List;

import geometry.Point3;
import geometry.Transform;
import geometry.Vector3;
import unnamed.Dataset;
import unnamed.ImageFormat;

public abstract class ImageEncoder {
	public static final int defaultBands = 2;
	public static final FormatVersion defaultVersion = FormatVersion.FORMAT_V1;
	public static final ImageFormat defaultFormat = ImageFormat.PNG;

	/**
	 * Converts a vector into a point using the given dataset.
	 */
	public abstract Point3 encode(Vector3 vector, Dataset data);
	/**
	 * Converts a vector into a point using the given transform and dataset.
	 */
	public abstract Point3 encodeWith(Transform transform, Vector3 vector, Dataset data);
	/**
	 * Converts one point into one or more points using the two transforms and the dataset.
	 */
	public abstract List<Point3> splitBlocks(Transform transform, Transform pointTransform, 
			Point3 src, Dataset data);
	
}
