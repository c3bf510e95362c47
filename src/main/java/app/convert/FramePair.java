/*
 * Matches a source frame's descriptors against a destination frame's and keeps the matches whose
 * pixel shift agrees with the median shift. It marks the pair reliable when enough matches
 * survive. The constructor does all matching and fills inliers, srcPoints and dstPoints in step,
 * so index i refers to the same match in each. checkPose and checkPoseWithError must come after it
 * and return false at once for an unreliable pair. Both undistort the point lists with the fisheye
 * model, estimate an essential matrix and write rotation, translation and inlierCount into the
 * fields; the second also sets error from the frames' stored poses.
 */
package app.convert;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;
import org.opencv.calib3d.Calib3d;
import org.opencv.core.CvType;
import org.opencv.core.DMatch;
import org.opencv.core.KeyPoint;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDMatch;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.features2d.DescriptorMatcher;

public class FramePair {
	ImageFeatures srcFrame  = null;
	ImageFeatures dstFrame = null;
	LinkedList<MatOfDMatch> inliers = new LinkedList<>();
	List<Point> srcPoints = new ArrayList<>();
	List<Point> dstPoints = new ArrayList<>();
	boolean reliable = false;
	Mat rotation = new Mat();
	Mat translation = new Mat();
	int inlierCount = -1;
	double error = -1.0;
	final MathOps mathOps;

	FramePair(MathOps mathOps, ImageFeatures srcFrame_, ImageFeatures dstFrame_, DescriptorMatcher nn) {
		this.mathOps = mathOps;
		srcFrame = srcFrame_;
		dstFrame = dstFrame_;

		List<MatOfDMatch> matches = new ArrayList<>();
		// k=2 returns the best and second-best candidate per source descriptor, which the ratio
		// tests below compare.
		nn.knnMatch(srcFrame.descriptors, dstFrame.descriptors, matches, 2);
	
		DescriptiveStatistics mleSrcXStats = new DescriptiveStatistics();
		DescriptiveStatistics mleSrcYStats = new DescriptiveStatistics();
	
		KeyPoint[] srcKeyPoints = srcFrame.keypoints.toArray();
		KeyPoint[] dstKeyPoints = dstFrame.keypoints.toArray();
		for(MatOfDMatch match : matches) {
			if(match.rows() >= 1) {	
				DMatch[] m = match.toArray();
				// Strict 0.7 ratio, so only clearly unambiguous matches feed the shift statistics.
				// Distances 50 and 80 pass (50 < 56); 60 and 80 fail.
				if(m[0].distance < 0.7 * m[1].distance) { // Good enough?
					Point srcPoint = srcKeyPoints[m[0].queryIdx].pt;
					Point dstPoint = dstKeyPoints[m[0].trainIdx].pt;
					mleSrcXStats.addValue(dstPoint.x - srcPoint.x);
					mleSrcYStats.addValue(dstPoint.y - srcPoint.y);
				}
			}
		}
	
		// Interquartile range of the x and y shifts. With no samples, getPercentile yields NaN,
		// the range test below is false, and the pair stays unreliable.
		double mleSrcXSpread = mleSrcXStats.getPercentile(75) - mleSrcXStats.getPercentile(25);
		double mleSrcYSpread = mleSrcYStats.getPercentile(75) - mleSrcYStats.getPercentile(25);
	
		// No other stats for now...
		int wh = srcFrame.image.height() + srcFrame.image.width();
		// The summed spread must lie strictly between 1% and 5% of width plus height. For
		// 1920x1080, wh is 3000, so the sum must fall in (30, 150) pixels; a tighter or wider
		// spread rejects the pair.
		if(0.01 * wh < mleSrcXSpread + mleSrcYSpread && mleSrcXSpread + mleSrcYSpread < 0.05 * wh) {
			double mleSrcXMedian = mleSrcXStats.getPercentile(50);
			double mleSrcYMedian = mleSrcYStats.getPercentile(50);
	
			for(MatOfDMatch match : matches) {
				if(match.rows() >= 1) {	
					DMatch[] m = match.toArray();
					// Looser 0.95 ratio admits more matches; the shift test below removes outliers
					// instead.
					if(m[0].distance < 0.95 * m[1].distance) { // Also very good
						Point srcPoint = srcKeyPoints[m[0].queryIdx].pt;
						Point dstPoint = dstKeyPoints[m[0].trainIdx].pt;
						// Keeps a match only if its shift is within four interquartile ranges of
						// the median on both axes.
						if(Math.abs(dstPoint.x - srcPoint.x - mleSrcXMedian) < 4.0 * mleSrcXSpread) {
							if(Math.abs(dstPoint.y - srcPoint.y - mleSrcYMedian) < 4.0 * mleSrcYSpread) {
								inliers.add(match);
								this.srcPoints.add(srcPoint);
								dstPoints.add(dstPoint);
							}
						}
					}
				}
			}
		} else {
			// Inliers stay empty and reliable stays false; callers see only the flag.
			return; // SILENTLY!
		}
		
		// Integer division of the 0.95-ratio survivors by the 0.7-ratio sample count. With 100
		// samples, 300 inliers give 3 and pass, while 400 give 4 and fail; more than 100 inliers
		// are also required.
		if(inliers.size() > 100 && inliers.size() / mleSrcXStats.getN() <= 3) reliable = true;
	}


	/**
	 * Returns true when recoverPose keeps more than 100 points. As a side effect it overwrites
	 * rotation, translation and inlierCount.
	 */
	boolean checkPose(Mat camera_matrix, Mat distortion_coeffs) {

		// It can be false from initialization as well
		if(!reliable) return false;

		// Step 0: Choose a normalized focal length
		Mat cameraMatrixNorm = Mat.eye(3, 3, CvType.CV_32FC1);
		// Synthetic camera with focal 10000 and principal point at the origin. Both point sets are
		// expressed in it, so findEssentialMat and recoverPose see one consistent intrinsic
		// matrix.
		cameraMatrixNorm.put(0, 0, new double[] { 10000.0f });
		cameraMatrixNorm.put(1, 1, new double[] { 10000.0f });

		{
			// Step 1: Represent in somehow canonical planar form (discarding skew coordinates from camera model)
			MatOfPoint2f srcPointsCamera = new MatOfPoint2f();
			MatOfPoint2f srcPointsNorm = new MatOfPoint2f();
			srcPointsCamera.fromList(srcPoints);
			MatOfPoint2f dstPointsCamera = new MatOfPoint2f();
			MatOfPoint2f dstPointsNorm = new MatOfPoint2f();
			dstPointsCamera.fromList(dstPoints);
			// distortion_coeffs are taken as the four fisheye coefficients; both calls use the
			// same target matrix so the pairs stay comparable.
			Calib3d.fisheye_undistortPoints(srcPointsCamera, srcPointsNorm, camera_matrix, distortion_coeffs, new Mat(), cameraMatrixNorm);
			Calib3d.fisheye_undistortPoints(dstPointsCamera, dstPointsNorm, camera_matrix, distortion_coeffs, new Mat(), cameraMatrixNorm);
	
			// Actual pose finding
			Mat mask = new Mat();
			Mat essentialMat = Calib3d.findEssentialMat(srcPointsNorm, dstPointsNorm, cameraMatrixNorm);
			// The return value is the number of points recoverPose keeps, flagged in mask.
			inlierCount = Calib3d.recoverPose(essentialMat, srcPointsNorm, dstPointsNorm, cameraMatrixNorm, rotation, translation, mask);
	
			if(inlierCount > 100) return true;
		}
		
		return false;
	}

	/**
	 * Same pipeline as checkPose, but true also needs the rotation error below the fixed
	 * threshold; dstFrame.pose and srcFrame.pose must both be set.
	 */
	boolean checkPoseWithError(Mat camera_matrix, Mat distortion_coeffs) {

		// It can be false from initialization as well
		if(!reliable) return false;

		// Step 0: Choose a normalized focal length
		Mat cameraMatrixNorm = Mat.eye(3, 3, CvType.CV_32FC1);
		cameraMatrixNorm.put(0, 0, new double[] { 10000.0f });
		cameraMatrixNorm.put(1, 1, new double[] { 10000.0f });

		{
			// Step 1: Represent in somehow canonical planar form (discarding skew coordinates from camera model)
			MatOfPoint2f srcPointsCamera = new MatOfPoint2f();
			MatOfPoint2f srcPointsNorm = new MatOfPoint2f();
			srcPointsCamera.fromList(srcPoints);
			MatOfPoint2f dstPointsCamera = new MatOfPoint2f();
			MatOfPoint2f dstPointsNorm = new MatOfPoint2f();
			dstPointsCamera.fromList(dstPoints);
			Calib3d.fisheye_undistortPoints(srcPointsCamera, srcPointsNorm, camera_matrix, distortion_coeffs, new Mat(), cameraMatrixNorm);
			Calib3d.fisheye_undistortPoints(dstPointsCamera, dstPointsNorm, camera_matrix, distortion_coeffs, new Mat(), cameraMatrixNorm);
	
			// Actual pose finding
			Mat mask = new Mat();
			Mat essentialMat = Calib3d.findEssentialMat(srcPointsNorm, dstPointsNorm, cameraMatrixNorm);
			inlierCount = Calib3d.recoverPose(essentialMat, srcPointsNorm, dstPointsNorm, cameraMatrixNorm, rotation, translation, mask);

			// Error of the recovered rotation against the known poses
			error = 1.0 - MathOps.multiply(MathOps.multiply(dstFrame.pose, srcFrame.pose), MathOps.fromMatrix(rotation))[0];

			// Both conditions must hold; error keeps its value even when false is returned.
			if(inlierCount > 100 && error < 0.000343) return true;
		}
		
		return false;
	}
}
