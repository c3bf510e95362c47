package app.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;

import app.image.FormatVersion;
import app.image.ImageData;
import geometry.Transform;

public class QualityResultTest {

	@BeforeClass
	public static void loadOpenCv() {
		nu.pattern.OpenCV.loadLocally();
	}

	@Test
	public void aCalibrationPoseBecomesItsRotationAndTranslation() {
		double[] rotation = { 0, -1, 0, 1, 0, 0, 0, 0, 1 };
		Transform t = new QualityResult(new Pose(1, 2, rotation, new double[] { 3, 4, 5 }).buildTransform()).toMatrix4();
		assertEquals(-1, t.m01, 1e-6);
		assertEquals(1, t.m10, 1e-6);
		assertEquals(4, t.m13, 1e-6);
		assertEquals(1, t.m33, 1e-6);
	}

	@Test
	public void anInpaintedImageIsComparedOnlyWhereTheDepthSampleHoldsValues() {
		Mat image = new Mat(2, 2, CvType.CV_8UC3, new Scalar(100, 100, 100));
		Mat reference = new Mat(2, 2, CvType.CV_8UC3, new Scalar(104, 100, 100));
		reference.put(0, 1, 200, 0, 0);
		ImageData sample = ImageData.fromImage(new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB), FormatVersion.FORMAT_V1);
		sample.setValue(0, 0, 1.0);
		sample.setValue(1, 0, 1.0);
		QualityResult result = Guard2.evaluate(image, reference, sample);
		assertEquals(2, result.getCount());
		assertEquals(0.5, result.getScore(), 1e-9);
		assertTrue(result.passesCheck(2, 0.5));
		assertFalse(result.passesCheck(3, 0.5));
		assertFalse(result.passesCheck(2, 0.6));
	}
}
