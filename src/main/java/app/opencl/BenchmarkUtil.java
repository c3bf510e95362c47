package app.opencl;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.jogamp.opencl.CLBuffer;
import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import unnamed.Log;

/**
 * The OpenCL device the program renders with: its context and queue, the sources and build of
 * its program, and the buffers made for it. Also holds the switches and work-size arithmetic
 * of the OpenCL code.
 */
public class BenchmarkUtil {

	/** The work group size the kernels are run with, when the device allows it. */
	private static final int GROUP_SIZE = 32;

	private static BenchmarkUtil renderer;

	/** The flags of a buffer of values the kernels read, and of one of results they write. */
	public static final CLMemory.Mem[] floatFlags = { CLMemory.Mem.READ_ONLY };
	public static final CLMemory.Mem[] intFlags = { CLMemory.Mem.WRITE_ONLY };

	private CLContext context;
	private CLDevice device;
	private CLCommandQueue queue;
	private CLProgram program;
	private boolean initialized;
	private final StringBuilder defines = new StringBuilder();
	private final List<String> sources = new ArrayList<>();
	private final List<ClArray<?>> buffers = new ArrayList<>();

	/** The device the program renders with; made when first asked for. */
	public static synchronized BenchmarkUtil getRenderer() {
		if (renderer == null) {
			renderer = new BenchmarkUtil();
		}
		return renderer;
	}

	/** Whether the program's device is open: a renderer was made and its device set up. */
	public static synchronized boolean current() {
		return renderer != null && renderer.isInitialized();
	}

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

	// ------------------------------------------------------------------
	// device
	// ------------------------------------------------------------------

	/** Opens the fastest device of the default platform; false when there is no OpenCL. */
	public synchronized boolean isAvailable() {
		if (!initialized) {
			try {
				context = CLContext.create();
				device = context.getMaxFlopsDevice();
				queue = device.createCommandQueue();
				Log.logger.info("OpenCL device: " + device.getName());
			} catch (Throwable e) {
				Log.logger.error(Log.stackTrace(e));
				shutdown();
			}
			initialized = true;
		}
		return queue != null;
	}

	/** Whether opening the device failed: it was tried and there is no queue. */
	public synchronized boolean hasError() {
		return initialized && queue == null;
	}

	public synchronized boolean isInitialized() {
		return initialized && queue != null;
	}

	public CLCommandQueue getQueue() {
		return isAvailable() ? queue : null;
	}

	/** The work group size the kernels run with. */
	public int getWorkGroupSize() {
		return isAvailable() ? Math.min(GROUP_SIZE, device.getMaxWorkGroupSize()) : GROUP_SIZE;
	}

	/** The global size for n work items in groups of the given size. */
	public int globalSize(int groupSize, int n) {
		return roundUp(groupSize, n);
	}

	/** The global size for n work items of a kernel, in the work group size. */
	public int globalSizeFor(ClProgram kernel, int n) {
		return roundUp(Math.min(getWorkGroupSize(), Math.max(1, kernel.getMaxWorkGroupSize())), n);
	}

	/** Waits for the queued commands to finish. */
	public void finish() {
		if (isAvailable()) {
			queue.finish();
			countFrame();
		}
	}

	/** The frames of work the device finished, the time of the last one (ns) and when it ended. */
	private long frameCount;
	private long frameTime;
	private long lastFrameEnd;

	private synchronized void countFrame() {
		long now = System.nanoTime();
		if (lastFrameEnd != 0) {
			frameTime = now - lastFrameEnd;
		}
		lastFrameEnd = now;
		frameCount++;
	}

	/** The frames of work the device finishes per second, from the time of the last one; 0 before two. */
	public synchronized float getFps() {
		return frameTime > 0 ? 1e9f / frameTime : 0f;
	}

	/** The time between the last two finished frames of work, in nanoseconds. */
	public synchronized long getFrameTime() {
		return frameTime;
	}

	/** The frames of work the device finished so far. */
	public synchronized long getDrawCallCount() {
		return frameCount;
	}

	/** Releases the program and the buffers; the device stays open. */
	public synchronized void cleanup() {
		for (ClArray<?> buffer : buffers) {
			if (!buffer.isReleased()) {
				buffer.release();
			}
		}
		buffers.clear();
		if (program != null) {
			program.release();
			program = null;
		}
	}

	/** The devices of the context; empty without OpenCL. */
	public synchronized List<CLDevice> getDevices() {
		List<CLDevice> devices = new ArrayList<>();
		if (isAvailable()) {
			for (CLDevice candidate : context.getDevices()) {
				devices.add(candidate);
			}
		}
		return devices;
	}

	/** The device the program renders with, or null without OpenCL. */
	public synchronized CLDevice getCurrentDevice() {
		return device;
	}

	/** The device the program renders with, opened when first asked for; null without OpenCL. */
	public synchronized CLDevice getDevice() {
		return isAvailable() ? device : null;
	}

	/**
	 * Renders with another device of the context from now on: its queue takes the place of the
	 * current one. False when the device is not of the context or its queue can't be made.
	 */
	public synchronized boolean selectDevice(CLDevice newDevice) {
		if (newDevice == null || !getDevices().contains(newDevice)) {
			return false;
		}
		if (newDevice == device) {
			return true;
		}
		try {
			CLCommandQueue newQueue = newDevice.createCommandQueue();
			finish();
			if (queue != null) {
				queue.release();
			}
			queue = newQueue;
			device = newDevice;
			Log.logger.info("OpenCL device: " + device.getName());
			return true;
		} catch (Throwable e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	/** Releases everything, the device too; the next use opens the device again. */
	public synchronized void shutdown() {
		initialized = false;
		cleanup();
		if (queue != null) {
			queue.release();
			queue = null;
		}
		if (context != null) {
			context.release();
			context = null;
		}
		device = null;
	}

	// ------------------------------------------------------------------
	// program
	// ------------------------------------------------------------------

	/** The program built last; null before a build or after a cleanup. */
	public CLProgram getProgram() {
		return program;
	}

	/** Adds a #define to the program's source. */
	public void define(String name, String value) {
		defines.append("#define ").append(name).append(' ').append(value).append('\n');
	}

	/** Adds a kernel source found on the class path. */
	public void addSource(String resource) {
		try (InputStream in = BenchmarkUtil.class.getResourceAsStream(resource)) {
			if (in == null) {
				Log.logger.error("OpenCL source not found: " + resource);
				return;
			}
			sources.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}

	/** Adds a kernel source file; a name that is no file is looked up on the class path. */
	public void loadSource(String file) {
		Path path = Path.of(file);
		if (!Files.isRegularFile(path)) {
			addSource(file);
			return;
		}
		try {
			sources.add(Files.readString(path));
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}

	/** Forgets the sources and defines added. */
	public void resetSources() {
		sources.clear();
		defines.setLength(0);
	}

	/**
	 * Builds the program from the defines and sources added.
	 *
	 * @param name the program's name, for messages
	 * @return the program, null when it does not build
	 */
	public synchronized CLProgram build(String name) {
		if (!isAvailable()) {
			return null;
		}
		String source = defines + String.join("\n", sources);
		CLProgram built = null;
		try {
			built = context.createProgram(source);
			built.build("");
			program = built;
			return program;
		} catch (RuntimeException e) {
			Log.logger.error(name + ": " + (built == null ? "" : built.getBuildLog()) + Log.stackTrace(e));
			if (built != null) {
				built.release();
			}
			return null;
		}
	}

	/** The kernel of the built program; null when there is no such kernel. */
	public ClProgram getKernel(String name) {
		if (program == null) {
			return null;
		}
		try {
			return new ClProgram(program.createCLKernel(name), queue);
		} catch (RuntimeException e) {
			Log.logger.error(name + ": " + Log.stackTrace(e));
			return null;
		}
	}

	// ------------------------------------------------------------------
	// buffers
	// ------------------------------------------------------------------

	/**
	 * A buffer of count elements of width values of the type each; the host side holds an element
	 * of four chars as an int.
	 */
	public ClArray<?> createBuffer(int count, ClConstants type, int width, CLMemory.Mem flags) {
		int n = count * width;
		switch (type) {
		case CL_FLOAT:
			return createFloatBuffer(count, type, width, flags);
		case CL_DOUBLE:
			return register(new ClArray<>(context.createDoubleBuffer(n, flags), n, type, width, DoubleBuffer.class));
		case CL_INT:
			return register(new ClArray<>(context.createIntBuffer(n, flags), n, type, width, IntBuffer.class));
		case CL_LONG:
			return register(new ClArray<>(context.createLongBuffer(n, flags), n, type, width, LongBuffer.class));
		case CL_SHORT:
			return register(new ClArray<>(context.createShortBuffer(n, flags), n, type, width, ShortBuffer.class));
		case CL_CHAR:
		case CL_UCHAR:
			if (width == 4) {
				return register(new ClArray<>(context.createIntBuffer(count, flags), count, type, width, IntBuffer.class));
			}
			if (width == 2) {
				return register(new ClArray<>(context.createShortBuffer(count, flags), count, type, width, ShortBuffer.class));
			}
			return createByteBuffer(count, type, width, flags);
		default:
			return createByteBuffer(count, type, width, flags);
		}
	}

	public ClArray<FloatBuffer> createFloatBuffer(int count, ClConstants type, int width, CLMemory.Mem flags) {
		int n = count * width;
		return register(new ClArray<>(context.createFloatBuffer(n, flags), n, type, width, FloatBuffer.class));
	}

	/** A buffer the host writes byte by byte. */
	public ClArray<ByteBuffer> createByteBuffer(int count, ClConstants type, int width, CLMemory.Mem flags) {
		int n = count * width * Math.max(1, type.getSize());
		return register(new ClArray<>(context.createByteBuffer(n, flags), n, type, width, ByteBuffer.class));
	}

	/** A buffer of count structs of the given size in bytes. */
	public ClArray<ByteBuffer> createStructBuffer(int count, int structSize, CLMemory.Mem flags) {
		int n = count * structSize;
		return register(new ClArray<>(context.createByteBuffer(n, flags), n, ClConstants.CL_STRUCT, structSize,
				ByteBuffer.class));
	}

	/** Keeps the buffer among those released with the renderer; a buffer kept already stays once. */
	public synchronized <T extends Buffer> ClArray<T> register(ClArray<T> buffer) {
		if (!buffers.contains(buffer)) {
			buffers.add(buffer);
		}
		return buffer;
	}

	public synchronized void releaseBuffer(ClArray<?> buffer) {
		if (buffer != null) {
			buffers.remove(buffer);
			if (!buffer.isReleased()) {
				buffer.release();
			}
		}
	}

	/** A buffer of count elements of width values of the type each, of the buffer class the caller holds it as. */
	@SuppressWarnings("unchecked")
	public <T extends Buffer> ClArray<T> allocate(int count, ClConstants type, int width, CLMemory.Mem flags) {
		return (ClArray<T>) createBuffer(count, type, width, flags);
	}

	/** Lets go of the buffer; answers null, for the caller to drop its reference. */
	public <T extends Buffer> ClArray<T> release(ClArray<T> buffer) {
		releaseBuffer(buffer);
		return null;
	}

	/** Copies the host side of the buffer to the device; false when there is no device or the copy failed. */
	public boolean upload(ClArray<?> buffer, boolean blocking) {
		if (buffer == null || !isAvailable()) {
			return false;
		}
		try {
			writeBuffer(buffer, blocking);
			return true;
		} catch (RuntimeException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	/** Copies the device side of the buffer to the host; false when there is no device or the copy failed. */
	public boolean download(ClArray<?> buffer, boolean blocking) {
		if (buffer == null || !isAvailable()) {
			return false;
		}
		try {
			readBuffer(buffer, blocking);
			return true;
		} catch (RuntimeException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	/** Writes the sixteen values of the matrix, row by row. */
	public static void writeTransform(FloatBuffer buffer, org.jogamp.vecmath.Matrix4f matrix) {
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				buffer.put(matrix.getElement(row, column));
			}
		}
	}

	/** Copies the host side of the buffer to the device. */
	public void writeBuffer(ClArray<?> buffer, boolean blocking) {
		buffer.getNioBuffer().rewind();
		queue.putWriteBuffer(buffer.getCLBuffer(), blocking);
	}

	/** Copies the device side of the buffer to the host. */
	public void readBuffer(ClArray<?> buffer, boolean blocking) {
		queue.putReadBuffer(buffer.getCLBuffer(), blocking);
		buffer.getNioBuffer().rewind();
	}

	/** Writes the three coordinates of the tuple as floats; zeros for a missing one. */
	public static void putTuple(ByteBuffer buffer, org.jogamp.vecmath.Tuple3f tuple) {
		buffer.putFloat(tuple == null ? 0f : tuple.x);
		buffer.putFloat(tuple == null ? 0f : tuple.y);
		buffer.putFloat(tuple == null ? 0f : tuple.z);
	}

	/** Writes a direction as {@link #putTuple} does. */
	public static void putVector(ByteBuffer buffer, org.jogamp.vecmath.Tuple3f vector) {
		putTuple(buffer, vector);
	}

	/** Writes a point as {@link #putTuple} does. */
	public static void putPoint(ByteBuffer buffer, org.jogamp.vecmath.Tuple3f point) {
		putTuple(buffer, point);
	}
}
