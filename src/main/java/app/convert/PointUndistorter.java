/*
 * Maps a frame's keypoints into a common image plane of focal length f, using the CameraModel's
 * projection kind. undistort picks an OpenCV routine per kind: fisheye, standard undistortion for
 * RADIAL and PINHOLE, or a fixed 1000-focal matrix for PINHOLE1000. It returns points as given
 * when PINHOLE1000 already has f equal to 1000. The first undistort call fixes focalMatrix, so
 * later calls should pass the same f. Panoramic images use normalize and panoramicToPlane, which
 * read x and y as longitude and latitude.
 */
package app.convert;

import java.util.ArrayList;
import java.util.List;

import org.opencv.calib3d.Calib3d;
import org.opencv.core.CvType;
import org.opencv.core.KeyPoint;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDouble;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Size;

public class PointUndistorter {
	MatOfKeyPoint keypoints = null;
	KeyPoint[] keyPointArray = null;
	CameraModel camera = null;
	Mat focalMatrix = null; // Target camera matrix used for undistortion
	
	/**
	 * The default PINHOLE1000 camera means points are taken as already at focal 1000 with no
	 * distortion.
	 */
	PointUndistorter(MatOfKeyPoint keypoints) {
		this.keypoints = keypoints;
		camera = new CameraModel();
	}

	PointUndistorter(MatOfKeyPoint keypoints, CameraModel camera) {
		this.keypoints = keypoints;
		this.camera = camera;
	}

	
	MatOfKeyPoint getKeypoints() {
		return keypoints;
	}
	
	KeyPoint[] getKeyPointArray() {
		// Converted once and cached; later changes to the keypoints Mat are not seen here.
		if(this.keyPointArray == null) keyPointArray = keypoints.toArray();
		return keyPointArray;
	}

	Point pointAt(int idx) {
		if(this.keyPointArray == null) keyPointArray = keypoints.toArray();
		return keyPointArray[idx].pt;
    }	
	
	Point normalizedPointAt(int idx) {		
		assert(camera.model == ProjectionModel.PANORAMIC);
		// For PANORAMIC, the principal-point slots hold the full image size, so in-image points
		// map into [0,1).
		return normalize(idx, new Size(camera.intrinsics.get(0, 2)[0], camera.intrinsics.get(1, 2)[0]));
	}
	
	Point normalize(int idx, Size imageSize) {		
		if(this.keyPointArray == null) keyPointArray = keypoints.toArray();
		Point p = new Point();
		p.x = keyPointArray[idx].pt.x / imageSize.width;
		p.y = keyPointArray[idx].pt.y / imageSize.height;
		return p;
	}

	
	/**
	 * Copies every keypoint location; no keypoints give an empty result.
	 */
	MatOfPoint2f undistortPoints(float f) {
		List<Point> srcPts = new ArrayList<>();
		for(KeyPoint i : keypoints.toArray()) {
			srcPts.add(i.pt);
		}		
		return undistort(srcPts, f);
	}
	
	
	MatOfPoint2f undistort(List<Point> srcPts, float f) {			
		MatOfPoint2f srcPoints = new MatOfPoint2f();
		srcPoints.fromList(srcPts);

		// Step 2: Undistort and represent in basis with focal length f (discarding skew properties and the optical center from model)
		MatOfPoint2f dstPoints = new MatOfPoint2f();

		if(srcPts.size() <= 0)
			return dstPoints; 

		// TODO Support non-isotropic focal lengths
		if(focalMatrix == null) {
			focalMatrix = Mat.eye(3, 3, CvType.CV_32FC1);
			focalMatrix.put(0, 0, new double[] { f });
			focalMatrix.put(1, 1, new double[] { f });
			// TODO Use the intrinsic to get skew and center to build antialias warp
		} else {
			assert(focalMatrix.get(0, 0)[0] == f && focalMatrix.get(1, 1)[0] == f);
		}
		
		// The input is already in the target basis, so undistortion is skipped.
		if(camera.model == ProjectionModel.PINHOLE1000 && f == 1000.0f) {
			return srcPoints;
		}

		if(camera.model == ProjectionModel.FISHEYE) {
			Calib3d.fisheye_undistortPoints(srcPoints, dstPoints, camera.intrinsics, camera.distortion, new Mat(), focalMatrix);
			return dstPoints;
		}

		if(camera.model == ProjectionModel.RADIAL) {
			Calib3d.undistortPoints(srcPoints, dstPoints, camera.intrinsics, camera.distortion, new Mat(), focalMatrix);
			return dstPoints;
		}
		
		if(camera.model == ProjectionModel.PINHOLE) {
			Calib3d.undistortPoints(srcPoints, dstPoints, camera.intrinsics, camera.distortion, new Mat(), focalMatrix);
			return dstPoints;
		}

		if(camera.model == ProjectionModel.PINHOLE1000) {
			Mat K_1000mat = new Mat(3, 3, CvType.CV_32FC1);
			float K_1000arr[] = { 1000.0f,     0,      0,
			                         0,    1000.0f,     0,
			                              0,    0,      1 };
			K_1000mat.put(0, 0, K_1000arr);
			// Zero distortion and principal point rescale from focal 1000 to f: (200, 100) with
			// f=500 becomes (100, 50).
			Calib3d.undistortPoints(srcPoints, dstPoints, K_1000mat, new MatOfDouble(new double [] { 0.0, 0.0, 0.0, 0.0 }), new Mat(), focalMatrix);
			return dstPoints;
		}
		
		if(camera.model == ProjectionModel.PANORAMIC) {
			assert(false);
		}
		
		assert(false);
		return dstPoints;
	}

	/**
	 * Longitude is x times 2π over width, minus longShiftRad; width 4000 and x=1000 give π/2
	 * before the shift.
	 */
	MatOfPoint2f panoramicToPlane(List<Point> srcPtsNorm, Size imageSize, float focalLength, float longShiftRad) {
		// Panoramic images map longitude to X and latitude to Y
		
		List<Point> srcDirs = new ArrayList<>();
		if(camera.model == ProjectionModel.PANORAMIC) {
			for(Point srcPtNorm : srcPtsNorm) {
				// Longitude spans 0 to 2*pi horizontally, shifted by longShiftRad
				double longRad = srcPtNorm.x * 2.0 * Math.PI / imageSize.width - longShiftRad;
				// Latitude spans 0 to pi vertically, sampled at row centers
				double latRad  = (srcPtNorm.y + 0.5) * Math.PI / imageSize.height; 

				// Unit direction vector: latitude 0 at the top row gives z=1.
				double x = -Math.sin(latRad) * Math.cos(longRad);
				double y = -Math.sin(latRad) * Math.sin(longRad);
				double z = Math.cos(latRad);
				
				Point dstDirs = new Point();
				
				// Project onto the plane at the given focal length along the X axis
				if(x != 0.0) {
					// Divides by x to project onto a plane at focalLength. longRad 0 and latRad
					// π/2 give x=-1, y=z=0, mapping to (0,0); directions with x exactly 0 also
					// stay (0,0).
					dstDirs.x = -y * focalLength / x;
					dstDirs.y = -z * focalLength / x;
				}
				
				srcDirs.add(dstDirs);
			}
		} else {
			assert(false);
		}
		
		MatOfPoint2f srcPoints = new MatOfPoint2f();
		srcPoints.fromList(srcDirs);
		
		return srcPoints;
	}


	/**
	 * Twice the larger principal-point coordinate plus 1.001, truncated; cx=959.5 and cy=719.5
	 * give 1920.
	 */
	int estimateRadius() {
		return (int)(1.001 + 2.0 * (camera.intrinsics.get(0, 2)[0] > camera.intrinsics.get(1, 2)[0] ? camera.intrinsics.get(0, 2)[0] : camera.intrinsics.get(1, 2)[0]));
	}
}
