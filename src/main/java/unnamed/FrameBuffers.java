package unnamed;

import app.opencl.BenchmarkUtil;
import app.opencl.ClArray;
import app.opencl.ClConstants;

import com.jogamp.opencl.CLMemory;

import java.awt.Dimension;
import java.nio.FloatBuffer;

/**
 * The device buffers of a task's frame: the depth of each pixel, as the device renders it.
 */
public class FrameBuffers {

	private final BenchmarkUtil device;
	private ClArray<FloatBuffer> depth;

	public FrameBuffers( BenchmarkUtil device ) {
		this.device = device;
	}

	/** Makes the depth buffer for a frame of the size; false when the device can't. */
	public boolean allocate( Dimension size ) {
		release();
		if ( !device.isAvailable() ) {
			return false;
		}
		depth = device.allocate( size.width * size.height, ClConstants.CL_FLOAT, 1, CLMemory.Mem.READ_WRITE );
		return depth != null;
	}

	public ClArray<FloatBuffer> getDepth() {
		return depth;
	}

	/** Reads the depth buffer back from the device into the station's images; false when that fails. */
	public boolean download( TaskParams params, Boolean blocking ) {
		if ( depth == null || !device.download( depth, blocking ) ) {
			return false;
		}
		FloatBuffer source = depth.getNioBuffer();
		FloatBuffer copy = FloatBuffer.allocate( source.remaining() );
		copy.put( source.duplicate() ).flip();
		params.setDepthBuffer( copy );
		return true;
	}

	public void release() {
		if ( depth != null ) {
			depth = device.release( depth );
		}
	}
}
