/*
 * Keeps two device buffers in step with the selected items: a read-only float buffer with
 * transform data for each color scale and item, and a read-only byte buffer with one enabled flag
 * per item. Two dirty flags record which buffer must be rebuilt, and prepareBuffers rebuilds the
 * bytes first, then the floats, skipping either one while it is clean. Item changes, clearing the
 * list, setItems2 and refresh mark both buffers dirty; selecting with scrollTo marks only the
 * floats. start must run before any upload, because it sets the device that the build methods
 * dereference. A separate target slot can be claimed through waitForTarget, which can poll until
 * the current holder lets go.
 */
package unnamed;

import com.jogamp.opencl.CLMemory;
import geometry.Transform;
import geometry.Transform2;
import app.opencl.BenchmarkUtil;
import app.opencl.ClArray;
import app.opencl.ClConstants;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class GpuFilter extends ItemSelectionManager {

   /**
    * Number of floats fillFloatBuffer expects writeTransforms to add for each item under each
    * color scale.
    */
   public static final int VALUES_PER_ITEM = 33;

   protected GpuFilter() {

	}

	public Object getTarget() {
		return target;
	}

	/**
	 * Both flags start true, so the first prepareBuffers call builds both buffers.
	 */
	protected boolean dirtyFloats = true;
	protected boolean dirtyBytes = true;
	public void markFloatsDirty() {
		dirtyFloats = true;
	}
	public void markBytesDirty() {
		dirtyBytes = true;
	}
	public void markAllDirty() {
		markBytesDirty();
		markFloatsDirty();
	}

	/** Marks the values of the items for upload: all of them, or only their transforms. */
	public void markDirty(boolean all) {
		if (all) {
			markAllDirty();
		} else {
			markFloatsDirty();
		}
	}

	/** Asks the views of the context to draw anew; false without a context. */
	protected boolean requestRedraw() {
		if (appContext == null) {
			return false;
		}
		appContext.refresh();
		return true;
	}

	public ClArray<FloatBuffer> getFloatMem() {
		return floatMem;
	}
	public ClArray<ByteBuffer> getByteMem() {
		return byteMem;
	}

	private static final String[] messages;

	// decodes the message table: two blocks of length-prefixed chunks, each block with its own XOR key
	static {
		String[] decoded = new String[9];
		int index = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 32;
		int offset = -1;
		int key = 94;
		boolean lastBlock = false;
		while (true) {
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mix;
				switch (pos % 7) {
				case 0: mix = 72; break;
				case 1: mix = 61; break;
				case 2: mix = 22; break;
				case 3: mix = 115; break;
				case 4: mix = 79; break;
				case 5: mix = 15; break;
				default: mix = 119; break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mix));
				pos++;
			} while (pos < chars.length);
			decoded[index++] = new String(chars).intern();
			if ((offset += chunkLength) < dataLength) {
				chunkLength = data.charAt(offset);
				continue;
			}
			if (lastBlock)
				break;
			lastBlock = true;
			data = "";
			dataLength = data.length();
			chunkLength = 21;
			offset = -1;
			key = 116;
		}
		messages = decoded;
	}

	protected Object target = null;
	protected AtomicBoolean active = new AtomicBoolean(false);

	protected ClArray<FloatBuffer> floatMem;
	protected ClArray<ByteBuffer> byteMem;
	protected BenchmarkUtil device;


	/**
	 * Returns true at once when the floats are clean. It returns false without clearing the flag
	 * when the device is unavailable, allocation fails, the count check fails or the upload fails,
	 * so the next call tries again.
	 */
	public boolean uploadFloats() {
		if (!dirtyFloats)
			return true;
		if (!device.isAvailable())
			return false;

		final List<AbstractSelection> items = getSelected();

		// For example, 2 items and 3 color scales need 33 * 2 * 3 = 198 floats. With no items or
		// no scales the capacity is 1, so there is still something to allocate, and
		// fillFloatBuffer then expects 0 floats written.
		int numColorScales = Math.max(1,
				VALUES_PER_ITEM * items.size() * AppContext5.getInstance().getColorScales().size());
		try {
			// A buffer of the same size is reused and rewound, so the writes start at index 0
			// instead of after the previous contents.
			if (floatMem != null && floatMem.getCapacity() == numColorScales) {
				floatMem.getNioBuffer().rewind();
			} else {
				floatMem = releaseBuffer(floatMem);
				floatMem = device.allocate(numColorScales, ClConstants.CL_FLOAT, 1, CLMemory.Mem.READ_ONLY);
			}
		} catch (Exception e) {
			Log.logger.error(messages[4] + e.getMessage() + "\n" + Log.stackTraceOf(e));
			releaseBuffer(floatMem);
			return false;
		}

		final FloatBuffer buffer = floatMem.getNioBuffer();

		if (!fillFloatBuffer(items, buffer))
			return false;

		if (!device.upload(floatMem, false))
			return false;

		dirtyFloats = false;
		return true;
	}

	/**
	 * Color scales form the outer loop, so item i under scale k starts at float (k * itemCount +
	 * i) * 33. The check compares the floats written since the start position with the expected
	 * total.
	 */
	private boolean fillFloatBuffer(final List<AbstractSelection> items, final FloatBuffer buffer) {
		int start = buffer.position();
		List<ColorScale> l = AppContext5.getInstance().getColorScales();
		for (ColorScale s : l) {
			for (AbstractSelection item : items) {
				writeTransforms(item.getNode(), s, buffer);
			}
		}
		int cScales = l.size();
		if (buffer.position() - start != items.size() * cScales * VALUES_PER_ITEM) {
			Log.logger.error(messages[1]);
			return false;
		}
		return true;
	}

	/**
	 * Fills the two output transforms in place. A LineFeature gets its local transform combined
	 * with its world transform, and invTrans is set to the inverse of that result. Any other node
	 * takes invTrans from getTransform and trans from getWorldTransform.
	 */
	private void computeTransforms(Node2 item, Transform2 invTrans, Transform2 trans) {
		if (item instanceof LineFeature) {
			final LineFeature f = (LineFeature) item;
			trans.set(f.getLocalTransform());
			trans.mul(new Transform2(f.getWorldTransform()));
			invTrans.invert(trans);
			return;
		}

		if (item instanceof Node2) {
			invTrans.set(item.getTransform());
			trans.set(item.getWorldTransform());
			return;
		}

		// The parameter is typed Node2, so only a null item gets this far. It is logged and both
		// transforms fall back to identity.
		Log.logger.error(messages[0] + item);
		invTrans.setIdentity();
		trans.setIdentity();
	}

	/**
	 * Writes warp, then unwarp, then the scale of unwarp. The float count comes from these three
	 * writes, and fillFloatBuffer checks it.
	 */
	private void writeTransforms(Node2 item,  ColorScale s, FloatBuffer buffer) {
		final Transform2 invTrans = new Transform2();
		final Transform2 trans = new Transform2();

		computeTransforms(item, invTrans, trans);

		final Config2 cfg = item.getConfig();

		Transform2 unwarp = invTrans;
		Transform2 warp = trans;

		// when a transform between the item's config and the scale exists, it is applied on both sides
		Transform t = AppContext5.getInstance().getTransform(cfg, s);
		if (t != null) {
			unwarp = TransformUtil.combine(new Transform2[]{new Transform2(t), invTrans});
			t = AppContext5.getInstance().getTransform(s, cfg);
			// The warp side uses the transform looked up in the reverse direction, from the scale
			// to the config.
			warp = TransformUtil.combine(new Transform2[]{trans, new Transform2(t)});
		}

		BenchmarkUtil.writeTransform(buffer, warp);
		BenchmarkUtil.writeTransform(buffer, unwarp);
		buffer.put(unwarp.getScale());
	}

	protected boolean setItems2(List<AbstractSelection> items) {
		this.items = items;
		return prepareAndRun();
	}

	@Override
	public synchronized boolean start() {
		// The renderer is chosen before super.start so that the device is set by the time the
		// buffers are built.
		device = BenchmarkUtil.getRenderer();
		return super.start();
	}

	@Override
	public void registerListeners() {
		super.registerListeners();
		if (appContext == null)
			return;

		// The ReadyTask is submitted only when a context exists; otherwise the method returns
		// after the superclass registration.
		final ItemSelectionManager filter = this;
		appContext.submit(new ReadyTask(filter));
	}

	protected boolean refresh() {
		return prepareAndRun();
	}

	protected boolean prepareAndRun() {
		markAllDirty();
		return prepareBuffers();
	}

	@Override
	public void setSelected(java.util.List<AbstractSelection> items, boolean scrollTo) {
		super.setSelected(items, scrollTo);
		if (scrollTo) {
			markFloatsDirty();
		}
	}

	/**
	 * Returns null while no device is set. Otherwise it returns the device's result, which callers
	 * store back into the field.
	 */
	public <T extends Buffer> ClArray<T> releaseBuffer(ClArray<T> buffer) {
		if (device == null)
			return null;
		return device.release(buffer);
	}

	public boolean prepareBuffers() {
		if (!buildByteMem())
			return false;

		return uploadFloats();
	}

	@Override
	public boolean changeItem(AbstractSelection item, ChangeType type) {
		markAllDirty();
		return super.changeItem(item, type);
	}

	/**
	 * The old byte buffer is released before the new one is built. If the upload fails, the new
	 * buffer is released as well and the flag stays dirty.
	 */
	protected boolean buildByteMem() {
		if (!dirtyBytes) return true;

		if (!device.isAvailable())
			return false;

		releaseBuffer(byteMem);
		byteMem = createByteBuffer(getSelected());
		if (byteMem == null)
			return false;
		if (!device.upload(byteMem, false)) {
			byteMem = releaseBuffer(byteMem);
			return false;
		}
		dirtyBytes = false;
		return true;
	}

	/** A buffer with a byte per item for the kernels: 1 for an item that is enabled, 0 for one that is not. */
	private ClArray<ByteBuffer> createByteBuffer(List<AbstractSelection> items) {
		// Capacity is at least 1, as for the floats. For example, items that are enabled,
		// disabled, enabled give bytes 1, 0, 1. The rewind leaves the buffer positioned at its
		// start.
		ClArray<ByteBuffer> buffer = device.createByteBuffer(Math.max(1, items.size()), ClConstants.CL_UCHAR, 1,
				CLMemory.Mem.READ_ONLY);
		ByteBuffer bytes = buffer.getNioBuffer();
		for (AbstractSelection item : items) {
			bytes.put((byte) (item.isEnabled() ? 1 : 0));
		}
		bytes.rewind();
		return buffer;
	}

	//cleanup
	@Override
	public void reset() {
		// Both fields take releaseBuffer's result, which is null when no device was ever set.
		floatMem = releaseBuffer(floatMem);
		byteMem = releaseBuffer(byteMem);
		super.reset();
	}
	@Override
	public void clearItemList() {
		markAllDirty();
		super.clearItemList();
	}

	//wait for the target to be released (and then set it)
	public boolean waitForTarget(boolean resetActive, boolean mayTimeOut,
		Object target2) {
		// Returns false for a null new target. When the slot is free, or mayTimeOut is false, the
		// result is whether the slot was free at entry, with no waiting.
		if (target2 == null) {
			Log.logger.error(messages[8]);
			return false;
		}

		boolean targetFree = this.target == null;
		boolean haveTarget = false;
		if (mayTimeOut && !targetFree) {
			Log.logger.info(messages[3]);
			if (resetActive)
				refreshActive();

			long t1 = System.currentTimeMillis();
			// Polls every 500 ms. When more than 20000 ms have passed, it gives up and returns
			// false without touching the target. An interrupt is only logged, and the loop keeps
			// polling.
			while (this.target != null) {
				try {
					Thread.sleep(500);
					Log.logger.info(messages[2]);
				} catch (InterruptedException e) {
					Log.logger.error(messages[7] + Log.stackTraceOf(e));
				}
				if (System.currentTimeMillis() - t1 > 20000) {
					Log.logger.info(messages[6]);
					return haveTarget;
				}
			}
			Log.logger.info(messages[5]);
			haveTarget = true;
		} else {
			haveTarget = targetFree;
		}

		if (haveTarget) {
			// reset2 clears active along with the old target, so a newly set target starts
			// inactive until refreshActive runs.
			reset2();
			this.target = target2;
		}
		return haveTarget;
	}

	/**
	 * active ends up equal to hasTarget().
	 */
	public void refreshActive() {
		if (hasTarget())
			active.set(true);
		else
			active.set(false);
	}

	public boolean isActive() {
		return active.get();
	}

	public void clearTarget() {
		active.set(false);
		this.target = null;
	}

	public boolean hasTarget() {
		return this.target != null;
	}

	public void reset2() {
		clearTarget();
	}

	public void onStop() {
	}
}
