/*
 * Stores one frame's image, keypoints and descriptors, plus an optional index, timestamp, pose and
 * extrinsics. Constructors take values directly, compute features with a Feature2D, load three
 * files, or call loadOrCompute. That path reuses cached files when all three exist and otherwise
 * detects on a resized image and writes them. A static string table supplies the cache file-name
 * formats and parts of the log message. reset clears every field before each detect or load, so no
 * earlier state survives.
 */
package app.convert;

import java.nio.file.Files;
import java.nio.file.Path;

import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.features2d.Feature2D;
import org.opencv.imgcodecs.Imgcodecs;

import unnamed.Log;

public class ImageFeatures {
	int index = -1;
	double timestamp = -1.0;
	Mat image = null;
	double[] pose = null;
	Mat descriptors = new Mat();
	MatOfKeyPoint keypoints = new MatOfKeyPoint();
	double[] extrinsics = null;

	/**
	 * Five strings: entries 0, 2 and 3 are formats taking the base name and index, and entries 1
	 * and 4 wrap the log message.
	 */
	private static final String[] fileNameFormats;

	static {
		// Decode the string table
		String[] decoded = new String[5];
		int count = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		char chunkLength = '\u0012';
		int position = -1;
		// Each chunk spans chunkLength characters from position, and after a chunk the next
		// character gives the following chunk's length.
		nextChunk: while (true) {
			int key = 20;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int stage = -1;
			while (true) {
				int currentStage = stage;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int charIndex = 0;
				int limit = charCount;
				char[] buffer = chars;
				int chunkKey = key;
				int pending;
				if (charCount <= 1) {
					pending = 0;
				} else {
					pending = 1;
				}
				while (true) {
					if (pending != 0) {
						if (limit <= charIndex) {
							String value = new String(buffer).intern();
							switch (currentStage) {
								case 0:
									decoded[count++] = value;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										break;
									}
									fileNameFormats = decoded;
									break nextChunk;
								default:
									decoded[count++] = value;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										continue nextChunk;
									}
									encoded = "";
									encodedLength = ""
											.length();
									chunkLength = '\u0012';
									position = -1;
									break;
							}
							key = 97;
							position++;
							chunk = encoded.substring(position, position + chunkLength);
							stage = 0;
							break;
						}
						pending = 0;
						continue;
					}
					int mixKey = chunkKey;
					char[] target = buffer;
					int targetIndex = charIndex;
					while (true) {
						char original = target[targetIndex];
						int salt;
						// Each character is XORed with the chunk key and a salt that cycles
						// through seven values by position.
						switch (charIndex % 7) {
							case 0:
								salt = 22;
								break;
							case 1:
								salt = 117;
								break;
							case 2:
								salt = 14;
								break;
							case 3:
								salt = 40;
								break;
							case 4:
								salt = 101;
								break;
							case 5:
								salt = 34;
								break;
							default:
								salt = 83;
								break;
						}
						target[targetIndex] = (char) (original ^ (mixKey ^ salt));
						charIndex++;
						if (chunkKey != 0) {
							pending = 1;
							break;
						}
						mixKey = chunkKey;
						target = buffer;
						targetIndex = chunkKey;
					}
				}
			}
		}
	}

	
	// Empty initialization
	ImageFeatures() {}

    // Value initialization
    ImageFeatures(Mat image, Mat descriptors, MatOfKeyPoint keypoints) {
    	// Stores the given references; index and timestamp stay -1 and pose stays null.
    	this.image = image;
    	this.descriptors = descriptors;
    	this.keypoints = keypoints;
    }

	// Full value initialization
	ImageFeatures(int index, double timestamp,
				  Mat image, Mat descriptors, MatOfKeyPoint keypoints,
				  double[] pose, double[] extrinsics) {
		this.index = index;
		this.timestamp = timestamp;
		this.image = image;
		this.pose = pose;
		this.descriptors = descriptors;
		this.keypoints = keypoints;
		this.extrinsics = extrinsics;
	}

	
	// Initialize from file
    ImageFeatures(int index, Path keypointsPath, Path descriptorsPath, Path imagePath) {
    	load(index, keypointsPath, descriptorsPath, imagePath);
    }
		
    // Attempt to load saved features or compute new ones if not there
    ImageFeatures(Path dumpPath, String videoBaseName, int index, Mat image_, int maxWidth, Feature2D extractor_) {
    	loadOrCompute(dumpPath, videoBaseName, index, image_, maxWidth, extractor_);
    }
    
	// Compute
	ImageFeatures(Mat image2, Feature2D extractor2, int index2, double timestamp2, double[] pose2) {
		// Runs detectAndCompute on the full image with an empty mask; unlike detect, nothing is
		// resized.
		index = index2;
		timestamp = timestamp2;
		image = image2;
		pose = pose2;		
		extractor2.detectAndCompute(image, new Mat(), keypoints, descriptors);
	}
	
	
	private void reset() {
		this.index = -1;
		this.timestamp = -1.0;
		this.image = null;
		this.pose = null;
		this.descriptors = new Mat();
		this.keypoints = new MatOfKeyPoint();
		this.extrinsics = null; 
	}
	
	public void detect(Mat image_, Feature2D extractor2, int maxWidth) {
		// Reset first so no keypoints or descriptors from earlier state are mixed into the new
		// ones.
		reset();
		this.image = Guard2.resize(image_, maxWidth);
	    extractor2.detectAndCompute(this.image, new Mat(), this.keypoints, this.descriptors);
	}	

	/**
	 * Calls run in order: reset, then build the three paths, then either load or detect-save-log.
	 */
	private void loadOrCompute(Path dumpPath, String videoBaseName, int index, Mat image, int resolution, Feature2D extractor) {
		reset();
		
		Path keypointsPath   = dumpPath.resolve(String.format(fileNameFormats[3], videoBaseName, index));
	    Path descriptorsPath = dumpPath.resolve(String.format(fileNameFormats[2], videoBaseName, index));
	    Path imagePath       = dumpPath.resolve(String.format(fileNameFormats[0], videoBaseName, index));
	    
	    // All three files are needed; if any is missing, all three are recomputed and rewritten.
	    if(Files.exists(keypointsPath) && Files.exists(descriptorsPath) && Files.exists(imagePath)) {
	    	load(index, keypointsPath, descriptorsPath, imagePath);
	    	return;
	    }
	    
	    this.index = index;

	    detect(image, extractor, resolution);
	    
	    save(keypointsPath, descriptorsPath, imagePath);
	    
	    Log.Log.info(fileNameFormats[1] + index + fileNameFormats[4] + videoBaseName);	    
	}
	
	private void load(int index, Path keypointsPath, Path descriptorsPath, Path imagePath) {
		reset();
		this.index = index;
		// Flag -1 reads the file unchanged, with no conversion to 8-bit colour.
		this.image = Imgcodecs.imread(imagePath.toString(), -1);
		this.descriptors = Imgcodecs.imread(descriptorsPath.toString(), -1);
		this.keypoints = Guard2.loadKeypoints(keypointsPath.toString());
	}

	private void save(Path keypointsPath, Path descriptorsPath, Path imagePath) {
	    Guard2.saveKeypoints(keypointsPath.toString(), keypoints);
	    Imgcodecs.imwrite(descriptorsPath.toString(), descriptors);	    
		Imgcodecs.imwrite(imagePath.toString(), image);	    
	}


	void setExtrinsics(double[] extrinsics) {
		this.extrinsics = extrinsics;
	}


	/**
	 * dumpPath is concatenated directly, so it must end with a separator.
	 */
	void writeImage(String dumpPath, String pathFormat) {
		Imgcodecs.imwrite(dumpPath + String.format(pathFormat, index), image);
	}


	int area() {
		// Rows times columns as an int; 1080x1920 gives 2073600.
		return image.size(0) * image.size(1);
	}

}
