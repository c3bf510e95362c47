/*
 * Reads camera calibration poses from a text file and then checks images against them using OpenCV
 * feature matching. parseCalibration builds a frame-keyed map of rotation and translation. run
 * goes through the frames in seeded shuffled order. For each frame it locates the image, builds an
 * observed-versus-calibrated transform, and stops once a vote over at least five of them has error
 * below 0.6. From two voted frames it derives a scale and a relative position transform, then
 * makes a second pass that logs scale and rotation deltas for every frame. All text comes from the
 * lookupStrings table filled in the static initializer.
 */
package app.convert;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;

import geometry.Transform;
import unnamed.Candidate2;
import unnamed.CollectionUtils;
import unnamed.ImageFormat;
import unnamed.Log;
import unnamed.Startup;
import unnamed.TransformUtil;

public class Stitcher
{
	/**
	 * Filled once by the static initializer, then read only by fixed index in run and
	 * parseCalibration, so every index used must stay within the 31 decoded slots.
	 */
	private static final String[] lookupStrings;

	// Decodes the packed string table: two blocks of length-prefixed
	// segments, each segment XOR-masked with a block key and a 7-entry cycle.
	static
	{
		String[] decoded = new String[31];
		int count = 0;
		String packed = "";
		int packedLength = ""
			.length();
		char segmentLength = '\u0010';
		int position = -1;
		int key = 30;
		boolean secondBlock = false;
		while (true)
		{
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
					case 0:
						mask = 106;
						break;
					case 1:
						mask = 91;
						break;
					case 2:
						mask = 64;
						break;
					case 3:
						mask = 22;
						break;
					case 4:
						mask = 110;
						break;
					case 5:
						mask = 83;
						break;
					default:
						mask = 54;
						break;
				}
				// Each char is XORed with the block key XORed with the cyclic mask; for example,
				// index 8 gives 8 % 7 = 1, mask 91, and with the first-block key 30 the char is
				// XORed with 30 ^ 91 = 69.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// The char that follows a segment holds the next segment's length, and the increment
			// at the top of the loop skips past it. Once a block runs out, the second block is
			// loaded with key 36 exactly once, and the loop then exits.
			if ((position += segmentLength) < packedLength)
			{
				segmentLength = packed.charAt(position);
				continue;
			}
			if (secondBlock)
				break;
			secondBlock = true;
			packed = "";
			packedLength = ""
				.length();
			segmentLength = '?';
			position = -1;
			key = 36;
		}
		lookupStrings = decoded;
	}

	public static void run()
	{
		Startup.initialize();
		Map<Integer, Pose> calibrationPoses = parseCalibration(Paths.get(lookupStrings[26]));
		// parseCalibration returns null when the file cannot be read, and an empty map when
		// nothing matches. Every later step looks up poses by frame, so run has to stop here.
		if (CollectionUtils.isEmpty(calibrationPoses))
			return;
		// Shuffle with a fixed seed so the processing order is deterministic.
		final List<Integer> frames = new ArrayList<>(calibrationPoses.keySet());
		Collections.shuffle(frames, new Random(0));
		final Path inputDirectory = Paths.get(lookupStrings[4]);
		final String fileAnchor = lookupStrings[22];
		final Path frameDirectory = Paths.get(lookupStrings[23]);
		final String jpgInputFilePrintf = lookupStrings[20] + ImageFormat.JPG.getExtension();
		// Fisheye lens distortion coefficients and camera matrix.
		final MatOfFloat distortion = new MatOfFloat(
			0.054477718f, 0.023057126f, -0.021910382f, 0.0056422194f);
		// put fills the matrix row by row, giving focal length 847 on both axes and principal
		// point (959.5, 719.5) in the third column.
		final Mat k = new Mat(3, 3, CvType.CV_32F);
		k.put(0, 0, new float[] {
			847, 0, 959.5f,
			0, 847, 719.5f,
			0,  0,  1
		});
		final CameraModel camera = new CameraModel(k, distortion, ProjectionModel.FISHEYE);
		final int[] indexes = new int[] { 1, 2, 3, 4, 5, 6, 7, 8,
			9, 10, 11, 12, 13, 14, 15, 16, 17, 18 };
		final float[] downscaleFactors = new float[] {1, 2, 4};
		final DetectorType detector = DetectorType.SIFT;
		final Feature2D d = OpenCVResources.createDetector(detector);
		final DescriptorMatcher m = OpenCVResources.createMatcher(detector);
		// These two lists are matched index-for-index.
		final List<QualityResult> mainObservations = new ArrayList<>();
		final List<QualityResult> matchedObservations = new ArrayList<>();
		// Stays null unless some vote passes; after the loop, null means no consensus was reached
		// and run returns without further work.
		Set<Integer> passingRanks = null;
		for (int i : frames)
		{
			final QualityResult mainSample = OpenCVResources.locate(
				inputDirectory, fileAnchor, indexes, d,
				m, OpenCVResources.loadFrame(frameDirectory,
				String.format(jpgInputFilePrintf, i), i), camera, downscaleFactors);
			final Path xmlPath = inputDirectory.resolve(
				String.format(lookupStrings[1],
					mainSample.getRank()));
			final Candidate2 mainCandidate = new Candidate2(xmlPath);
			mainCandidate.load(null, null, null);
			// A frame that fails the check is logged and adds nothing, but control still reaches
			// the vote below, which then runs again on unchanged lists.
			if (!mainSample.passesCheck(5, -1.0))
			{
				Log.Log.info(lookupStrings[6] + i + lookupStrings[12]);
			}
			else
			{
				final Transform mainSampleTransform = mainSample.toMatrix4();
				// Candidate transform times the inverse of the observed pose; finalInverse
				// additionally multiplies by the inverse calibration pose, and the multiply order
				// matters.
				final Transform poseFalseInverse = TransformUtil.multiply(new Transform[] {
					mainCandidate.getTransform(), TransformUtil.invert(mainSampleTransform) });
				final Transform calibrationTransformation = new QualityResult(
					calibrationPoses.get(i).buildTransform()).toMatrix4();
				final Transform finalInverse = TransformUtil.multiply(new Transform[] {
					poseFalseInverse, TransformUtil.invert(calibrationTransformation) });
				Log.Log.info(lookupStrings[0] + i + lookupStrings[21] + mainSample.getRank() +
					lookupStrings[9] + mainSample.getCount() + lookupStrings[30] +
					finalInverse.toString());
				// Both results take the frame number as their rank in place of the located rank,
				// so ranks in these lists identify frames; vote.ranks and calibrationPoses are
				// later looked up by exactly that value.
				final QualityResult addedTransformOnly = new QualityResult(poseFalseInverse);
				addedTransformOnly.setRank(i);
				addedTransformOnly.setCount(mainSample.getCount());
				final QualityResult addedPlusKnown = new QualityResult(finalInverse);
				addedPlusKnown.setRank(i);
				addedPlusKnown.setCount(mainSample.getCount());
				mainObservations.add(addedTransformOnly);
				matchedObservations.add(addedPlusKnown);
			}
			// The vote waits for five observations and is redone on the growing list for each
			// later frame; the negated comparison also rejects a NaN error.
			if (matchedObservations.size() < 5)
				continue;
			final Consensus vote = OpenCVResources.vote(matchedObservations, 5);
			Log.Log.info(lookupStrings[27] + vote.error);
			if (!(vote.error < 0.6))
				continue;
			passingRanks = vote.ranks;
			break;
		}
		if (passingRanks == null)
			return;
		// Keep only the observations whose rank won the vote.
		final List<QualityResult> selectedMain = new ArrayList<>();
		final List<QualityResult> selectedMatched = new ArrayList<>();
		// Filtering both lists with the same index keeps selectedMain and selectedMatched paired.
		for (int i = 0; i < matchedObservations.size(); i++)
		{
			if (passingRanks.contains(matchedObservations.get(i).getRank()))
			{
				selectedMain.add(mainObservations.get(i));
				selectedMatched.add(matchedObservations.get(i));
			}
		}
		// The two returned indexes point into selectedMatched and, because the pairing was kept,
		// into selectedMain as well; the ranks they yield are frame numbers, so
		// calibrationPoses.get finds their poses.
		final int[] mainOutlierGroups = OpenCVResources.selectPair(selectedMatched);
		final int firstRank = selectedMatched.get(mainOutlierGroups[0]).getRank();
		final int secondRank = selectedMatched.get(mainOutlierGroups[1]).getRank();
		final QualityResult inlierMatch = selectedMain.get(mainOutlierGroups[0]);
		final QualityResult alternateInlierMatch = selectedMain.get(mainOutlierGroups[1]);
		final QualityResult firstMatchCalibrated = new QualityResult(
			calibrationPoses.get(firstRank).buildTransform());
		final QualityResult alternateMatchCalibrated = new QualityResult(
			calibrationPoses.get(secondRank).buildTransform());
		final double distanceMain = OpenCVResources.distance(
			firstMatchCalibrated, alternateMatchCalibrated, -1);
		// Ratio of observed to calibrated distance between the two selected views.
		final double scale = OpenCVResources.distance(
			inlierMatch, alternateInlierMatch, -1) / distanceMain;
		// A uniform scale in row-major order that leaves the homogeneous w component at 1.
		final Transform resizeTransform = new Transform(
			new double[] { scale, 0, 0, 0,
			0, scale, 0, 0,
			0, 0, scale, 0,
			0, 0, 0, 1 });
		final Transform inlierMainMatchTransform = firstMatchCalibrated.toMatrix4();
		final Transform alternateMainMatchTransform = alternateMatchCalibrated.toMatrix4();
		// Observed pose times scale times the inverse calibrated pose, computed separately for
		// each of the two selected frames.
		final Transform inlierResizedTransform = TransformUtil.multiply(new Transform[] {
			inlierMatch.toMatrix4(), resizeTransform,
			TransformUtil.invert(
			inlierMainMatchTransform) });
		final Transform alternateResizedTransform = TransformUtil.multiply(new Transform[] {
			alternateInlierMatch.toMatrix4(), resizeTransform,
			TransformUtil.invert(
			alternateMainMatchTransform) });
		// Relative transform between the two scaled views; the second loop reuses it to predict
		// every frame's pose.
		final Transform positionOutlineTransform = QualityResult.relativeTransform(
			inlierResizedTransform, alternateResizedTransform);
		final QualityResult inlierTuned = new QualityResult(
			inlierResizedTransform);
		final QualityResult alternateInlierTuned = new QualityResult(
			alternateResizedTransform);
		final QualityResult positionTuned = new QualityResult(
			positionOutlineTransform);
		Log.Log.info(lookupStrings[15] + firstRank + lookupStrings[2] + inlierTuned.describe());
		Log.Log.info(lookupStrings[29] + secondRank + lookupStrings[11] + alternateInlierTuned.describe());
		Log.Log.info(lookupStrings[10] + positionTuned.describe());
		// Compare every frame's observed pose against the pose predicted from
		// the calibration and the derived position and scale.
		for (int i : calibrationPoses.keySet())
		{
			// Loops over the TreeMap keys in ascending frame order, unlike the shuffled first
			// pass, and re-locates every frame, including those already processed.
			final QualityResult positionQuality = OpenCVResources.locate(inputDirectory,
				fileAnchor, indexes, d, m, OpenCVResources.loadFrame(frameDirectory,
				String.format(jpgInputFilePrintf, i), i), camera, downscaleFactors);
			final Path xmlPath = inputDirectory.resolve(String.format(
				lookupStrings[8], positionQuality.getRank()));
			final Candidate2 c = new Candidate2(xmlPath);
			c.load(null, null, null);
			if (positionQuality.passesCheck(5, -1.0))
			{
				final Transform positionTransform = positionQuality.toMatrix4();
				final Transform translationSelection = TransformUtil.multiply(new Transform[] {
					c.getTransform(), TransformUtil.invert(positionTransform) });
				final Transform calibratedPoseHeading = new QualityResult(calibrationPoses.get(i).
					buildTransform()).toMatrix4();
				// Predicted pose: the relative position times the frame's calibrated pose times
				// the inverse scale, compared against the observed translationSelection.
				final Transform outlineTransform = TransformUtil.multiply(new Transform[] {
					positionOutlineTransform,
					calibratedPoseHeading,
					TransformUtil.invert(resizeTransform) });
				final double scaleDelta = OpenCVResources.scaleDelta(
					translationSelection, outlineTransform);
				final double rotationDelta = OpenCVResources.rotationDelta(
					translationSelection, outlineTransform);
				Log.Log.info(lookupStrings[18] + i +
					lookupStrings[16] + positionQuality.getRank() + lookupStrings[13] +
					positionQuality.getCount() + lookupStrings[14] + scaleDelta +
					lookupStrings[7] + rotationDelta);
				continue;
			}
			// Frames that fail the check still get a log line, with 999999 written for both
			// deltas.
			Log.Log.info(lookupStrings[25] + i +
				lookupStrings[16] + positionQuality.getRank() + lookupStrings[13] +
				positionQuality.getCount() + lookupStrings[24] + 999999 +
				lookupStrings[3] + 999999);
		}
	}

	private static Map<Integer, Pose> parseCalibration(Path path)
	{
		// TreeMap keeps frames sorted; a later match for the same frame replaces the earlier pose.
		final Map<Integer, Pose> poses = new TreeMap<>();
		final String text;
		try
		{
			// Decodes with the platform default charset.
			text = new String(Files.readAllBytes(path));
		}
		catch (IOException e)
		{
			Log.Log.error(Log.stackTrace(e));
			return null;
		}
		// Every occurrence of the table separator becomes a newline before the pose pattern runs,
		// so the pattern sees uniform line breaks.
		final String normalized = text.replace(lookupStrings[17], "\n");
		final Matcher matcher = Pattern.compile(lookupStrings[5]).matcher(normalized);
		while (matcher.find())
		{
			// Group 1 is the camera index, groups 2 to 10 the nine rotation values in order, and
			// groups 11 to 13 the translation, so the pattern needs at least 13 groups.
			final int cameraIndex = Integer.parseInt(matcher.group(1));
			final double[] rotation = new double[9];
			for (int i = 0; i < 9; i++)
				rotation[i] = Double.parseDouble(matcher.group(2 + i));
			final double[] translation = new double[3];
			for (int i = 0; i < 3; i++)
				translation[i] = Double.parseDouble(matcher.group(11 + i));
			// A second pattern built around the camera index finds that camera's frame number in
			// group 2; if find() matches nothing, group(2) throws IllegalStateException.
			final Matcher frameMatcher = Pattern.compile(lookupStrings[19] + cameraIndex +
				lookupStrings[28]).matcher(normalized);
			frameMatcher.find();
			final int frame = Integer.parseInt(frameMatcher.group(2));
			// The pose stores both camera index and frame, but the map is keyed by frame only.
			poses.put(frame, new Pose(cameraIndex, frame, rotation, translation));
		}
		return poses;
	}
}
