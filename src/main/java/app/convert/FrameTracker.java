/*
 * Detects features in each new frame and pairs it with stored frames, newest first. It returns the
 * pairs that pass both FramePair's shift test and checkPose with fixed fisheye intrinsics. frames
 * is the shared history that later calls match against, and track appends the new frame only under
 * the conditions it checks at the end.
 */
package app.convert;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;

public class FrameTracker {
	Feature2D extractor = null;
	DescriptorMatcher matcher = null;
	List<ImageFeatures> frames = new ArrayList<>();
	final MathOps mathOps;

	/**
	 * Extractor and matcher are both built for SIFT so descriptor types fit the matcher.
	 */
	FrameTracker(MathOps mathOps) {
		this.mathOps = mathOps;
		DetectorType detectorType = DetectorType.SIFT;
		
		extractor = Guard2.createExtractor(detectorType);
		matcher = Guard2.createMatcher(detectorType);		
	}

	
	public List<FramePair> track(Mat image_, int index, double ts) {
		List<FramePair> observations = new ArrayList<>();

		// An invalid image returns an empty list and leaves the history unchanged.
		if(Guard2.isInvalid(image_)) return observations; 
	
		ImageFeatures imageFeaturesNew = new ImageFeatures(image_.clone(), extractor, index, ts, null);

		// Try to match against all the things we have been observing so far
		for(int i = frames.size(); i-- > 0;) {
			ImageFeatures imageFeatures0 = frames.get(i);

			FramePair fp = new FramePair(mathOps, imageFeatures0, imageFeaturesNew, matcher);
			
			if(!fp.reliable) break;

			MatOfFloat distortionCoeffs = new MatOfFloat(new float [] { 
						0.054477718F,
						0.023057126F,
						-0.021910382F,
						0.0056422194F 
				});
			float cameraIntrinsics[] = { 
					620.0f, 0.0f, 959.5f,
					0.0f, 620.0f, 719.5f,
					0.0f, 0.0f, 1.0f 
			};
			Mat K = new Mat(3, 3, CvType.CV_32FC1);
			K.put(0, 0, cameraIntrinsics);
			// A pose failure skips only this stored frame and the scan goes on.
			if(!fp.checkPose(K, distortionCoeffs)) continue;

			observations.add(fp);
		}

		// Appends when history is empty, when any pair was found, or when the newest stored frame
		// is more than 1.0 older. Last 10.0 and new 11.5 is appended without matches; new 10.8 is
		// not.
		if(frames.size() == 0 || observations.size() > 0 || frames.get(frames.size() - 1).timestamp < ts - 1.0) {
			frames.add(imageFeaturesNew);
		}

		return observations;
	}
	
	/**
	 * Writes each stored frame, with pathFormat formatted by the frame's index.
	 */
	public void saveImages(String dumpPath, String pathFormat) {
		for(ImageFeatures imageFeatures : frames) {
			imageFeatures.writeImage(dumpPath, pathFormat);
		}
	}
}
