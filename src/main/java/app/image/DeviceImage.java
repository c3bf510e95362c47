package app.image;

import java.io.IOException;
import java.nio.FloatBuffer;
import java.util.List;

import com.jogamp.opencl.CLMemory;

import app.opencl.BenchmarkUtil;
import app.opencl.ClArray;
import app.opencl.ClConstants;
import unnamed.Association;
import unnamed.Log;

/**
 * The device (OpenCL) copy of an owner's data, held by a {@link DeviceEntry}.
 */
public class DeviceImage {
	private ClArray<?> image;

	public synchronized ClArray<?> getImage() {
		return image;
	}

	public synchronized void setImage(ClArray<?> image) {
		if (this.image != null && this.image != image) {
			close();
		}
		this.image = image;
	}

	/**
	 * Fills the host side of the buffer with the association's points, x, y, z each, making the
	 * buffer on the renderer's device first; {@link BenchmarkUtil#writeBuffer} or an upload copies it over.
	 */
	public synchronized void load(Association association) {
		List<float[]> points = association.getPoints(p -> new float[] { p.getX(), p.getY(), p.getZ() });
		if (image == null || image.isReleased() || image.getCount() != 3 * points.size()) {
			setImage(BenchmarkUtil.getRenderer().createFloatBuffer(points.size(), ClConstants.CL_FLOAT, 3,
					CLMemory.Mem.READ_ONLY));
		}
		FloatBuffer buffer = (FloatBuffer) image.getNioBuffer();
		buffer.rewind();
		for (float[] p : points) {
			buffer.put(p);
		}
		buffer.rewind();
	}

	private ClArray<FloatBuffer> output;

	/** The points on the device, x, y, z each, as {@link #load} filled them. */
	@SuppressWarnings("unchecked")
	public synchronized ClArray<FloatBuffer> getInput() {
		return (ClArray<FloatBuffer>) image;
	}

	/** The buffer the kernels write a value per point into, made for the points loaded last. */
	public synchronized ClArray<FloatBuffer> getOutput() {
		int count = image == null ? 0 : image.getCount() / 3;
		if (output == null || output.isReleased() || output.getCount() != count) {
			if (output != null && !output.isReleased()) {
				try {
					output.close();
				} catch (IOException e) {
					Log.logger.error(Log.stackTrace(e));
				}
			}
			output = BenchmarkUtil.getRenderer().createFloatBuffer(Math.max(1, count), ClConstants.CL_FLOAT, 1,
					CLMemory.Mem.WRITE_ONLY);
		}
		return output;
	}

	synchronized long byteSize() {
		return image == null || image.isReleased() ? 0L : image.getClSize();
	}

	/** Releases the device buffer. */
	synchronized void close() {
		if (image != null) {
			try {
				image.close();
			} catch (IOException e) {
				Log.logger.error(Log.stackTrace(e));
			}
			image = null;
		}
	}
}
