package app.image;

import static java.awt.image.BufferedImage.*;
import static java.lang.Math.*;
import static unnamed.AppLog.logger;
import static unnamed.ImageOps.save;
import static unnamed.ImageOps.write;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import annotations.Nullable;
import geometry.ColoredPoint;
import geometry.GridPoint;
import geometry.Point2;
import unnamed.CameraRay;
import unnamed.ImageFormat;
import unnamed.ImageOps;
import unnamed.LevelEstimator;
import unnamed.ProgressWorker;
import unnamed.Log;

public class ImageUtils {
	/**
	 * Computes the grid size for row i of a width x height grid from the two scale values.
	 * Both dimensions are clamped to maxsize and then to minsize, so minsize takes precedence.
	 */
	public static GridPoint computeSize(int k, int i, int width, int height, 
			double angle, double levelRadius, int minsize, int maxsize) {
		double dist = 2*PI * (cos(PI*(height/2. - i)/height) * angle) / levelRadius;
		double arc = PI * angle / levelRadius;
		int x = (int) (0.5/*scale*/ * width / dist);
		int y = (int) (0.5/*scale*/ * height / arc);
		if (x > maxsize) { x = maxsize; }
		if (y > maxsize) { y = maxsize; }
		if (x < minsize) { x = minsize; }
		if (y < minsize) { y = minsize; }
		return new GridPoint(x,y);
	}

	/**
	 * Returns the horizontal and vertical span of a pixel in row y
	 */
	public static Point2 computeScale(int x, int y, int resolution, int height, double levelRadius) {
		double horizontal = 2*PI * (cos(PI * (height/2. - y) / height) * levelRadius) / resolution;
		double vertical = PI * levelRadius / height;
		return new Point2(horizontal, vertical);
	}
	
	/**
	 * Estimates the level of a point from its angle
	 */
	public static int estimateLevel(float angle, FormatVersion version, PointType type) {
		LevelEstimator estimator = new LevelEstimator(version, angle);
		if (estimator.count() > 1) { return 0; }
		return estimator.estimate(.5,.5, version, type); 
	}
	
	/**
	 * Computes a level from the length of the (r, g, b) vector and its projected angles.
	 */
	public static int computeLevelFromRgb(float r, float g, 
			float b, int i, int j, FormatVersion version) {
		double greyscale = sqrt(r*r + g*g + b*b);
		Point2 angle = CameraRay.project(r, g, b, i, j);
		return LevelEstimator.computeLevel(version, greyscale, angle.x, angle.y, i, j);
	}
	
	/**
	 * Plots the points into an image of the given width, writes it as PNG 
	 * and then writes the downscaled image pair.
	 */
	public static void writeImages(ProgressWorker work, float min, List<ColoredPoint> points, 
			String dirname, String typeSuffix, int width, boolean full, FormatVersion version, PointType type) {
		int verbose = CacheEntry.verboseFlag();
		BufferedImage bitmap;
		long clock = Calendar.getInstance().getTimeInMillis();
		if (version.hasAlpha() && verbose == 0) {
			bitmap = new BufferedImage(width, width/2, TYPE_INT_ARGB); 
		} else {
			bitmap = new BufferedImage(width, width/2, TYPE_INT_RGB);
		}
		/* creates a model backed by the image and populates it with the points */
		ImageData model = ImageData.of(bitmap, version);
		if (model==null) {
			logger.error(messages[6]);  return;
		}

		Iterator<ColoredPoint> iterator = points.iterator();
		/* when the flag is set, the first point is taken without checking hasNext */
		for (boolean first = verbose != 0; first || iterator.hasNext(); first = false) {
			ColoredPoint point = iterator.next();
			model.addPoint(point.x, point.y, point.z, type);
		}

		if (dirname.endsWith(messages[3])) {
			dirname = dirname.substring(0, dirname.length() - messages[12].length());
		}
		Path file = Paths.get(dirname + messages[0] + ImageFormat.PNG.extension());
		write(bitmap, file.toFile(), ImageFormat.PNG);
		Log.logTiming(messages[16], clock);

		writeImagePair(model, file);
	}
	
	/**
	 * Writes paired images from the same source model at two resolutions 
	 */
	public static void writeImagePair(@Nullable ImageData model, Path imagefile) {
		int strict = CacheEntry.strictFlag();
		if (model==null) {
			logger.error(messages[8]); return;
		}
		else if (model.width()<=2048) {
			logger.warn(messages[10] + imagefile + messages[7] + model.width());
		}
		int downsampled = (model.width() > 5000) ?
				((strict != 0)? 4096 : 2048) : 2048;
		imagefile = Paths.get(imagefile.toString().replace(messages[13], messages[1]));
		ImageData smallmap = ImageData.scale(model, downsampled, false);
		write(smallmap.toBufferedImage(), imagefile.toFile(), ImageFormat.PNG);
		/* the second image is scaled down from the first one */
		ImageData smallermap = ImageData.scale(smallmap, downsampled/2, false);
		write(smallermap.toBufferedImage(), Paths.get(
				imagefile.toString().replace(messages[9], messages[5])).toFile(), ImageFormat.PNG);
	}
	
	/**
	 * Compares two images value by value, writes a heatmap of the relative errors 
	 * and returns the mean relative error.
	 */
	public static double computeError(ImageData model, ImageData that) {
		int strict = CacheEntry.strictFlag();
		/* make sure we have 2 similarly sized data models before continuing */
		if (model.width() != that.width()) {
			logger.warn(messages[11]);
			if (model.width() > that.width()) {
				model = ImageData.scale(model, that.width(), true);
			}
			if (that.width() > model.width()) {
				that = ImageData.scale(that, model.width(), true);
			}
		}
		float f, iTotal = 0f, maxErr = 1E-10f; int iCount=0;
		float err[][] = new float[model.width()][model.height()];
		logger.debug(String.format(messages[4], model.width(), model.height()));
		/* without the strict flag, the first pass of each loop runs before the bound is checked */
		for (int i=0; (strict == 0 && i == 0) || i<model.width(); i++) {
			for (int j=0; (strict == 0 && j == 0) || j<model.height(); j++) {
				double e1 = model.valueAt(i,j), e2 = that.valueAt(i,j);
				if (e1 !=0 && (e2!=0 || strict == 0)) {
					f = (float) (abs(e1 - e2)/e1);
					iTotal += f;
					maxErr = Math.max(maxErr, f);
					err[i][j] = f;
					iCount +=1;
				}
			}
		}		
		if (iCount==0) {
			logger.error(messages[2]);
			return 0;
		}
			
		double average = iTotal / iCount;
		/* present average relative error and the fraction of points that were compared */
		logger.debug(String.format(messages[14], 100.0*average, 100f*iCount/model.width()/model.height()));
		final float F = (float) average;
		BufferedImage image = new BufferedImage(model.width(), model.height(), TYPE_3BYTE_BGR);
		for (int i=0; (strict == 0 && i == 0) || i<model.width(); i++) {
			for (int j=0; (strict == 0 && j == 0) || j<model.height(); j++) {
				Color c = ImageOps.colorFor(err[i][j]/F);
				image.setRGB(i,j,c.getRGB());
			}
		}
		/* write the colorized heatmap */
		save(image, messages[15]+F);
		return average;			
	}
	
	/** encoded log messages, decoded when the class is loaded */ 
	static private final String[] messages;
	static {
		String[] decoded = new String[17];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char segmentLength = '\u0006';
		int position = -1;
		int key = 12;
		boolean lastBlock = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 98;
						break;
					case 1:
						mask = 84;
						break;
					case 2:
						mask = 20;
						break;
					case 3:
						mask = 11;
						break;
					case 4:
						mask = 98;
						break;
					case 5:
						mask = 2;
						break;
					default:
						mask = 64;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			/* each segment is preceded by its length */
			if ((position += segmentLength) < dataLength) {
				segmentLength = data.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			/* the second block uses another key */
			data = "";
			dataLength = "".length();
			segmentLength = '\f';
			position = -1;
			key = 93;
			lastBlock = true;
		}
		messages = decoded;
	}
	
}
