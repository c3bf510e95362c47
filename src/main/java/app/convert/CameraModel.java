/*
 * Holds a camera's projection kind, a 3x3 float intrinsic matrix and distortion coefficients, and
 * each constructor picks the kind from the arguments it gets. The no-argument form uses
 * PINHOLE1000 with no matrices, so hasFocal compares only against 1000 there. Every other kind
 * reads its focal lengths from the intrinsic diagonal, so those forms need intrinsics set.
 */
package app.convert;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.core.Size;

public class CameraModel {
	ProjectionModel model = null;
	Mat intrinsics = null;
	MatOfFloat distortion = null;
	
	/**
	 * Focal entries are fixed at 1000 and the principal-point column holds the full width and
	 * height (1920x1080 gives 1920 and 1080). PointUndistorter.normalizedPointAt reads these two
	 * slots back as the image size.
	 */
	private static Mat createDefaultIntrinsics(Size imageSize) {
		Mat intrinsics = new Mat(3, 3, CvType.CV_32FC1);
		float K[] = {1000.0f,     0,         (float)imageSize.width,
				        0,    1000.0f,     (float)imageSize.height,
				        0,        0,             1 };
		intrinsics.put(0, 0, K);
		return intrinsics;		
	}
	
	public CameraModel() {
		model = ProjectionModel.PINHOLE1000;
	}

	public CameraModel(Size imageSize) {
		model = ProjectionModel.PANORAMIC;
		intrinsics = createDefaultIntrinsics(imageSize);
	}
	
	public CameraModel(Mat intrinsics) {
		model = ProjectionModel.PINHOLE;
		this.intrinsics = intrinsics;
		// Four zero coefficients, so undistortion applies the intrinsics but no lens distortion.
		this.distortion = new MatOfFloat(new float[4]);
	}

	public CameraModel(Mat intrinsics, MatOfFloat distortion) {
		model = ProjectionModel.RADIAL;
		this.intrinsics = intrinsics;
		this.distortion = distortion;
	}

	public CameraModel(Mat intrinsics, float[] distortion) {
		model = ProjectionModel.RADIAL;
		this.intrinsics = intrinsics;
		this.distortion = new MatOfFloat(distortion);
	}

	public CameraModel(Mat intrinsics, float[] distortion, ProjectionModel model) {
		this.model = model;
		this.intrinsics = intrinsics;
		this.distortion = new MatOfFloat(distortion);
	}
	
	public CameraModel(Mat intrinsics, MatOfFloat distortion, ProjectionModel model) {
		this.model = model;
		this.intrinsics = intrinsics;
		this.distortion = distortion;
	}

	/**
	 * Exact float equality on both fx and fy. For any model other than PINHOLE1000, intrinsics
	 * must be non-null.
	 */
	boolean hasFocal(float f) {
		if(model == ProjectionModel.PINHOLE1000) {
			return 1000.0f == f;
		} else {
			return intrinsics.get(0, 0)[0] == f && intrinsics.get(1, 1)[0] == f;
		}	
	}
	
	
	
}
