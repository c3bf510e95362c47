package app.opencl;

/**
 * Helpers of the OpenCL code: run-time switches and work-size arithmetic.
 */
public class BenchmarkUtil {

	/** On: loops over buffer elements check their bounds, and successful puts return at once. */
	public static boolean isChecked() {
		return true;
	}

	/** Off: the formatting of byte buffers stops after one element type, and puts return at once. */
	public static boolean isVerified() {
		return false;
	}

	/** The smallest multiple of the group size that is at least the global size. */
	public static int roundUp(int groupSize, int globalSize) {
		int r = globalSize % groupSize;
		return r == 0 ? globalSize : globalSize + groupSize - r;
	}
}
