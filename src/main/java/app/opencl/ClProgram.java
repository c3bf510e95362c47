package app.opencl;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLKernel;

/**
 * A kernel of a built OpenCL program, with the queue it runs on.
 * Arguments are set by index or appended in order, then {@link #enqueue} runs it and waits.
 */
public class ClProgram implements AutoCloseable {
	private final CLKernel kernel;
	private final CLCommandQueue queue;

	public ClProgram(CLKernel kernel, CLCommandQueue queue) {
		this.kernel = kernel;
		this.queue = queue;
	}

	public String getName() {
		return kernel.name;
	}

	/** Starts appending arguments from the first one again. */
	public ClProgram resetArgs() {
		kernel.rewind();
		return this;
	}

	public ClProgram setBufferArg(int index, ClArray<?> buffer) {
		kernel.setArg(index, buffer.getCLBuffer());
		return this;
	}

	public ClProgram setIntArg(int index, int value) {
		kernel.setArg(index, value);
		return this;
	}

	public ClProgram setFloatArg(int index, float value) {
		kernel.setArg(index, value);
		return this;
	}

	/** Appends a buffer argument. */
	public ClProgram putBuffer(ClArray<?> buffer) {
		kernel.putArg(buffer.getCLBuffer());
		return this;
	}

	/** Appends an int argument. */
	public ClProgram putInt(int value) {
		kernel.putArg(value);
		return this;
	}

	/** Starts appending the arguments of a run, from the first one. */
	public ClProgram prepare() {
		return resetArgs();
	}

	/** Appends a buffer argument, as {@link #putBuffer}. */
	public ClProgram setArg(ClArray<?> buffer) {
		return putBuffer(buffer);
	}

	/** Appends a float argument. */
	public ClProgram setArg(float value) {
		kernel.putArg(value);
		return this;
	}

	/** Appends an int argument, as {@link #putInt}. */
	public ClProgram setIntArg(int value) {
		return putInt(value);
	}

	/** Appends a local memory argument of the given number of 32 bit values. */
	public ClProgram putLocal(int count) {
		kernel.putNullArg(count * 4);
		return this;
	}

	/** The largest work group the kernel can run on its device. */
	public int getMaxWorkGroupSize() {
		return (int) kernel.getWorkGroupSize(queue.getDevice());
	}

	/**
	 * Runs the kernel over a one-dimensional range and waits for it to finish.
	 *
	 * @param offset     the first global id
	 * @param globalSize the number of work items; rounded up to a multiple of the group size
	 * @param groupSize  the work group size, 0 to let the driver choose
	 */
	public void enqueue(int offset, int globalSize, int groupSize) {
		long global = groupSize > 0 ? BenchmarkUtil.roundUp(groupSize, globalSize) : globalSize;
		queue.put1DRangeKernel(kernel, offset, global, groupSize);
		queue.finish();
	}

	public void execute(int offset, int globalSize, int groupSize) {
		enqueue(offset, globalSize, groupSize);
	}

	@Override
	public void close() {
		kernel.release();
	}
}
