/*
 * Computes per-item values for the edge loops of every configured scene on an OpenCL device and
 * writes them back onto the loop items. The selected line features are serialized into two device
 * buffers by uploadBuffers: float headers, and int data each preceded by its length. The project
 * transforms go into a third buffer. A commit flows through validateWith or runComputation, and
 * then checkAccess and computeForGroup hand each edge loop to computeWithLatch. That method
 * schedules one computeAsync per association and waits for all of them. computeValues loads the
 * association's device image, runs the kernel through runKernel and merges the output. The store
 * records, per loop key, when that loop was last computed.
 */
package unnamed;

import com.jogamp.opencl.CLMemory;

import app.image.AbstractCache;
import app.image.CacheEntry;
import app.image.DeviceEntry;
import app.image.Condition;
import app.image.DeviceImage;

import app.opencl.BenchmarkUtil;
import app.opencl.ClArray;
import app.opencl.ClConstants;
import app.opencl.ClProgram;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Computes per-item values on an OpenCL device and writes them back to the
 * items of the configured edge loops.
 */
public class OpenClOcclusionSolver extends GpuFilter implements Visitor, Condition<DeviceImage> {

    /**
     * Maps an edge loop key to the time in milliseconds it was last computed, or -1L when never;
     * start creates it, release drops it and findStore recreates it on demand.
     */
    private PropertyMap store;
    /**
     * The shared solver, built in the static block once the text table exists; getInstance starts
     * it on first use.
     */
    private static final OpenClOcclusionSolver instance;

    /**
     * Device buffer holding the serialized headers of every line feature, back to back in item
     * order; rebuilt by uploadBuffers and released by reset().
     */
    private ClArray<ByteBuffer> floatBuffer = null;
    /**
     * Device buffer holding, for each serialized line feature, one int with its data length in
     * ints followed by that data.
     */
    private ClArray<ByteBuffer> intBuffer = null;
    /** The transforms of the open projects, sixteen values each in their order: the kernel takes a set's by its project's index. */
    private ClArray<FloatBuffer> project = null;
    /**
     * Kept within [Float.MIN_VALUE, 1]; it feeds both the line serialization and the kernel, so
     * changing it rebuilds the buffers.
     */
    private float strength;
    /**
     * Grid size passed to the kernel as its scale argument.
     */
    private float scale;
    /**
     * Chooses the branches taken in reset, computeForGroup, doCommit and computeAll.
     */
    private AccelerationMode mode = AccelerationMode.JAVA3D;
    @Deprecated
    private final Map<Element2, PointNode> attachedNodes = new HashMap<>();

    /**
     * Replaced by setGridSize when a limit is given.
     */
    private float distanceLimit = 5f;
    /**
     * Time of the last redraw allowed by matchesRange; -1 means the next call is compared against
     * -1.
     */
    private long lastUpdateTime;

    /**
     * A single thread, so device computations from computeAsync run one at a time in submission
     * order.
     */
    static final ExecutorService singleExecutor;
    /**
     * Half the available processors rounded up: 6 cores give 3 threads, 1 core gives ceil(0.5) =
     * 1.
     */
    static final ExecutorService workerPool;

    public static final float DEFAULT_STRENGTH = 0.3f;

    /**
     * Cleared together with the node detaching in reset.
     */
    private Set<ColoredPoint> pendingItems = new HashSet<>();

    /**
     * True merges new kernel output into the stored values with blendValue; false replaces them
     * and makes runComputation clear old values first.
     */
    private boolean keepResults = true;
    private boolean playing = false;
    /**
     * Items per kernel work item, always within 1..32.
     */
    private int workSize = 1;
    /**
     * Nanoseconds between allowed redraws; the default 100000000 is 0.1 s, i.e. 10 frames per
     * second.
     */
    private long frameInterval = 100000000;

    /**
     * Static flag shared by every caller; set true in the static block and flipped at the end of
     * reset(boolean) once the node pool exists.
     */
    private static boolean testMode;
    /**
     * Text table for thread names, log messages and the solver's labels, read by fixed index.
     */
    private static final String[] strings2;

    static {
        // Test mode is on before the instance is built, so start sees isLive() false and does not
        // install the node pool.
        setTestMode(true);
        String[] decoded = new String[28];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 24;
        int index = -1;
        // Builds the table in two passes, with seed 55 and then 118. Each character is XORed with
        // seed ^ key, where the key cycles through seven constants by position within the chunk.
        int seed = 55;
        // Each chunk after the first is preceded by a character holding its length
        while (true) {
            // The pre-increment skips the length character that precedes every chunk after the
            // first, whose length is fixed at 24.
            char[] chars = packed.substring(++index, index + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int c;
                switch (j % 7) {
                    case 0:
                        c = 19;
                        break;
                    case 1:
                        c = 82;
                        break;
                    case 2:
                        c = 59;
                        break;
                    case 3:
                        c = 33;
                        break;
                    case 4:
                        c = 68;
                        break;
                    case 5:
                        c = 116;
                        break;
                    default:
                        c = 114;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (seed ^ c));
            }
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < packedLength) {
                // The character following the chunk just read gives the next chunk's length.
                chunkLength = packed.charAt(index);
                continue;
            }
            if (seed == 118) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            // The second source starts with a chunk of '2' characters, i.e. 50.
            chunkLength = '2';
            index = -1;
            seed = 118;
        }
        strings2 = decoded;
        instance = new OpenClOcclusionSolver();
        singleExecutor = Executors.newSingleThreadExecutor((Runnable r) -> new Thread(r, strings2[15]));
        final AtomicInteger workerNum = new AtomicInteger();
        // Worker threads are numbered from 1 through the shared counter.
        workerPool = Executors.newFixedThreadPool((int) Math.ceil(Runtime.getRuntime().availableProcessors() / 2d),
                (Runnable r) -> new Thread(r, strings2[0] + workerNum.incrementAndGet()));
    }

    public float getStrength() {
        return strength;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * @return the mode
     */
    public AccelerationMode getMode() {
        return mode;
    }

    /**
     * @param mode the mode to set
     */
    public void setMode(AccelerationMode mode) {
        this.mode = mode;
    }

    /**
     * @param workSize the workSize to set
     */
    public void setWorkSize(int workSize) {
        // Out-of-range sizes are pulled in: 0 becomes 1, 100 becomes 32.
        this.workSize = Math.min(32, Math.max(workSize, 1));
    }

    public void setPlaying(boolean state) {
        playing = state;
    }

    public void setStrength(float strength, boolean redraw) {
        // An unchanged strength returns without rebuilding the buffers or redrawing.
        if (this.strength == strength) {
            return;
        }
        // Zero or negative input becomes the smallest positive float, so the strength never
        // reaches 0.
        this.strength = CollectionUtils.clamp(strength, Float.MIN_VALUE, 1.0f);
        buildByteMem();
        markDirty(true);
        if (redraw) {
            requestRedraw();
        }
    }

    public void setFrameRate(float rate) {
        // The rate is clamped to 0.1..60 frames per second before inverting: 10 gives 1e8 ns, 60
        // gives about 16.7 million ns, 0.1 gives 1e10 ns.
        frameInterval = (long) (1.0f / CollectionUtils.clamp(rate, 0.1f, 60.0f) * 1E09F);
    }

    public static OpenClOcclusionSolver getInstance() {
        // Only an unactivated instance is started, so repeated calls do not restart it.
        if (instance.getState() == ViewState2.UNACTIVATED) {
            instance.start();
        }
        return instance;
    }

    public OpenClOcclusionSolver() {
        super();
    }

    @Override
    public synchronized boolean start() {
        // The mode is read before super.start() so the node pool decision reflects the state at
        // entry.
        boolean test = isLive();

        super.start();

        store = new PropertyMap();
        lastUpdateTime = -1;
        updateAllStyles(0.02f, Float.MAX_VALUE, false);

        // Assigned directly rather than through setStrength, so no buffer rebuild happens here.
        strength = DEFAULT_STRENGTH;
        setScale(1E-5f);
        setFrameRate(10f);

        // Clears the computed values of the configured loops before the first refresh.
        reset(false);
        refresh();

        // The return value reports only whether the device came up; the defaults above are applied
        // either way.
        boolean ready = device.isInitialized();
        if (test) {
            ObservableNode.setPool(new ObservableNode[4]);
        }
        return ready;
    }

    /**
     * Clears the computed values of the configured items and detaches the
     * attached nodes, depending on the mode.
     *
     * @param k when true, every item matches regardless of its distance
     */
    /**
     * Sets the size of the grid the occlusion is computed on (metres) and, when given, the distance limit;
     * {@code update} computes all items again.
     */
    public void setGridSize(Float gridSize, Float limit, boolean update) {
        // A null argument leaves the current scale or limit unchanged.
        if (gridSize != null) {
            setScale(gridSize);
        }
        if (limit != null) {
            distanceLimit = limit;
        }
        markDirty(true);
        // Selecting and committing everything recomputes all items under the new grid.
        if (update) {
            setAllSelected(true);
            commitSelection();
        }
    }

    /** Takes all items of the list into the 3D occluder and computes them. */
    public void addItemsToOccluder3D() {
        setAllSelected(true);
        commitSelection();
    }

    public void reset(boolean k) {
        // The mode is captured once so the toggle at the end flips the state that held on entry.
        final boolean test = isTestMode();

        List<Config2> configs = AppContext5.current().getAll(Config2.class);
        if (!CollectionUtils.isEmpty(configs)) {
            for (Config2 config : configs) {
                final EdgeLoop loop = config.getEdgeLoop();
                ItemStyle style = styleFor(config);

                switch (getMode()) {
                    case JAVA3D:
                        if (loop == null) {
                            break;
                        }
                        // Every item's values are cleared first. The item is then kept only when k
                        // is false and its distance exceeds the style limit; otherwise it is
                        // removed from the loop.
                        loop.getItems().removeIf(item -> {
                                Association association = (Association) item;
                                association.setValues(null);
                                if (!k && association.getDistance() > style.getStyle().getLimit()) {
                                    return false;
                                }
                                return true;
                         });
                        if (test) {
                            break;
                        }
                        // outside test mode the node handling below runs as well

                    case OCTREEFILE:
                    case OCTREE:
                        for (Element2 el : collectNodes()) {
                            PointNode node = attachedNodes.get(el);
                            if (node != null) {
                                node.detach();
                            }
                        }
                        // Reached directly in the octree modes and through the JAVA3D case in live
                        // mode.
                        pendingItems.clear();
                        break;
                }
            }
        }

        markDirty(true);
        requestRedraw();
        // Flips test mode after each reset once the node pool exists; start installs that pool
        // only when it runs in live mode.
        if (ObservableNode.getPool() != null) {
            setTestMode(!test);
        }
    }

    @Override
    public boolean matchesRange(long timeOld, long time) {

        // The interval is converted from nanoseconds to the milliseconds of time. With 100 ms,
        // last 1000 and time 1050, the call returns true without redrawing; at time 1100 it
        // records 1100 and redraws.
        if (time - lastUpdateTime < (frameInterval / 1000000)) {
            return true;
        }

        lastUpdateTime = time;

        return requestRedraw();
    }

    @Override
    public boolean isReady() {
        // Forgets the last redraw time so the next matchesRange call is not throttled by it; it
        // always reports not ready.
        lastUpdateTime = -1;
        return false;
    }

    @Override
    public void register(Marker2 state) {
        boolean test = isLive();

        // Stop and pause both clear playing. In live mode the call goes on to the PLAY test, which
        // does not match these states.
        if (state == PlaybackState.STOP || state == PlaybackState.PAUSE) {
            playing = false;

            if (!test) {
                return;
            }
        }

        if (state == PlaybackState.PLAY) {
            playing = true;
        }
    }

    /** Writes the transforms of the open projects to the device; false when that fails. */
    private boolean uploadProjects() {
        List<ColorScale> scales = AppContext5.current().getColorScales();
        // The previous transform buffer is released before a new one is allocated.
        project = releaseBuffer(project);
        // Sixteen floats per color scale, with at least one slot even when none are open; 3 scales
        // give 48 floats.
        project = device.allocate(Math.max(1, scales.size()) * 16, ClConstants.CL_FLOAT, 1, CLMemory.Mem.READ_ONLY);
        if (project == null) {
            return false;
        }
        FloatBuffer values = project.getNioBuffer();
        values.rewind();
        for (ColorScale scale : scales) {
            // Scales that are not Config2 get the transform built for null.
            geometry.Transform transform = Project.createTransform(scale instanceof Config2 ? (Config2) scale : null, false);
            BenchmarkUtil.writeTransform(values, new org.jogamp.vecmath.Matrix4f(transform));
        }
        // A blocking upload; its result is the method's result.
        return device.upload(project, true);
    }

    /** The entry the solver keeps for a cloud: the time it was computed last, -1 for never. */
    private Map.Entry<Object, Object> findStore(Object key) {
        if (store == null) {
            store = new PropertyMap();
        }
        // Guarantees an entry exists, with -1L meaning never computed.
        store.putIfAbsent(key, -1L);
        // The entry itself is returned, so setValue on it writes straight into the store.
        for (Map.Entry<Object, Object> entry : store.entrySet()) {
            if (java.util.Objects.equals(entry.getKey(), key)) {
                return entry;
            }
        }
        return null;
    }

    @Override
    public void reset() {
        // All three device buffers are freed before the base reset, and the fields are nulled by
        // releaseBuffer's return.
        floatBuffer = releaseBuffer(floatBuffer);
        intBuffer = releaseBuffer(intBuffer);
        project = releaseBuffer(project);

        super.reset();
    }

    @Override
    public void clearItemList() {
        super.clearItemList();
    }

    @Override
    public void release() {
        // findStore creates a fresh store on its next call.
        store = null;
        super.release();
    }

    @Override
    public void updateStyle(Config2 config, Float limit, Float color2, boolean refresh) {
        super.updateStyle(config, limit, color2, refresh);
    }

    @Override
    public boolean validateWith(AbstractSelection ep, List<AbstractSelection> feature) {
        // Without an initialized device the user is shown a status message and nothing is
        // computed.
        if (!device.isInitialized()) {
            showStatus(strings2[13]);
            return false;
        }

        // In octree mode previous results are cleared before the new commit.
        if (getMode() == AccelerationMode.OCTREE) {
            reset(false);
        }
        // Enabling the selection lets computeAll pick it up when it keeps only enabled items.
        ep.setEnabled(true);

        if (!prepareBuffers()) {
            return false;
        }

        return doCommit(feature);
    }

    @Override
    public boolean buildByteMem() {
        // The serialized line buffers are rebuilt before the base rebuild; the list returned by
        // uploadBuffers is not used here.
        uploadBuffers();
        return super.buildByteMem();
    }

    private CompletableFuture<Boolean> computeAsync(Association d, Consumer<float[]> callback) {
        final boolean test = isTestMode();
        // With test mode on and items present, the device computes new values. Otherwise the
        // previous values are passed on, zeroed first when results are not kept.
        final boolean srcEmpty = getItems().isEmpty();
        final float[] prevVal = d.getValues();
        Supplier<float[]> calculationTask;
        if (!srcEmpty && test) {
            calculationTask = () -> computeValues(d, prevVal);
        } else {
            calculationTask = () -> prevVal;
            if (!keepResults) {
                for (int i = 0; i < prevVal.length; i++) {
                    prevVal[i] = 0f;
                }
            }
        }
        // Computation runs on the single device thread and the callback on the worker pool.
        // exceptionally logs any failure and completes with false, so the future always completes
        // and computeWithLatch's countdown always runs.
        return CompletableFuture.supplyAsync(calculationTask, singleExecutor)
                .thenApplyAsync(result -> {
                    callback.accept(result);
                    return true;
                }, workerPool)
                .exceptionally(e -> {
                    Log.logger.error(strings2[24]);
                    Log.logger.error(Log.stackTrace(e));
                    return false;
                });
    }

    public boolean computeFor(Bounds bounds, ColorScale project) {
        // A color scale that is not a Project is passed on as null.
        return matchesAny(bounds, project instanceof Project ? (Project) project : null, getItems());
    }

    private boolean runKernel(ClArray<FloatBuffer> source,
            int vectorSize, ClArray<FloatBuffer> result, int size) {

        ClProgram program = device.getKernel(strings2[12]);

        if (program == null) {
            // A missing kernel triggers device cleanup and reports failure.
            device.cleanup();
            return false;
        }

        // One work item covers workSize values, plus one extra: size 1000 with workSize 1 gives
        // 1001, and with workSize 32 gives 31 + 1 = 32.
        int elements = (size / workSize) + 1;
        final int elemCount = device.globalSizeFor(program, elements);

        AtomicInteger resultLen = new AtomicInteger(0);
        AtomicInteger srcLen = new AtomicInteger(0);

        // The local size never exceeds the global size or the kernel's maximum work-group size.
        int maxDimension = Math.min(program.getMaxWorkGroupSize(), elemCount);

        boolean executed = false;

        resultLen.set(size);
        // The source buffer is uploaded with a blocking write before any argument is bound.
        if (!device.upload(source, true)) {
            Log.logger.error(strings2[6]);
            return executed;
        }

        srcLen.set(size);

        // With size 0 no kernel runs and the call still reports success; a failed transform upload
        // is treated the same way.
        if (size > 0 && uploadProjects()) {
            try {
                // The order of these arguments must match the kernel's parameter list. vectorSize
                // carries the model index that computeValues passes, so the kernel picks that
                // project's sixteen transform values.
                program.prepare()
                        .setArg(project)
                        .setArg(floatBuffer)
                        .setArg(intBuffer)
                        .setArg(source)
                        .setArg(result)
                        .setIntArg(vectorSize)
                        .setArg(floatMem)
                        .setIntArg(workSize)
                        .setIntArg(size)
                        .setArg(scale)
                        .setArg(strength);
            } catch (Exception e) {
                Log.logger.error(program.getName()
                        + strings2[22]
                        + e.getMessage()
                        + "\n"
                        + Log.stackTrace(e));

                return executed;
            }

            try {
                program.execute(0, elemCount, maxDimension);
                // Success is reported only after the result buffer has been read back with a
                // blocking download; a failed read is routed into the catch below.
                if(device.download(result, true))
                    executed = true;
                else throw new Exception(strings2[26]);
            }
            catch(Exception e) {
                Log.logger.error(program.getName()
                        + strings2[19]
                        + e.getMessage()
                        + "\n"
                        + Log.stackTrace(e));

                return executed;
            }
        } else {
            // Nothing to compute
            executed = true;
        }
        return executed;
    }

    private float[] computeValues(Association d, float[] values) {

        final boolean testing = isTestMode();

        int iterations = 0;
        int size = d.getValueCount();
        // The caller's array is reused when it is large enough; an 8-value array for 10 values is
        // replaced by a new zeroed array of 10.
        float[] result = (values == null || values.length < size) ?
                new float[size] : values;

        if (getItems().isEmpty()) {
            return result;
        }
        if (device.getKernel(strings2[27]) == null) {
            return result;
        }
        final DeviceEntry slot = AbstractCache.deviceCache.getDevice(d);
        final DeviceImage buf = slot.getDeviceImage();
        if (buf == null) {
            Log.logger.error(strings2[14]);
            return result;
        }
        // A temporary condition is held on the device slot while the image is loaded and the
        // kernel runs, then replaced by the association's saved state.
        Condition<DeviceImage> condition = Condition.always();
        slot.addCondition(condition);

        buf.load(d);
        ClArray<FloatBuffer> input = buf.getInput();
        ClArray<FloatBuffer> output = buf.getOutput();

        // The project's position in the context selects its transform inside the project buffer.
        int modelIndex = AppContext5.current().indexOf(d.getSource().getKey());
        if (modelIndex == -1) {
            Log.logger.error(strings2[25]);
            return result;
        }
        if (runKernel(input, modelIndex, output, size)) {
            FloatBuffer newResult = output.getNioBuffer();

            if (!keepResults) {
                newResult.get(result, 0, size);
            }
            // When results are kept, each new value in [0, 1] raises the stored one: stored 0.4
            // with new 0.7 gives 0.7, and stored 0.4 with new 1.5 stays 0.4.
            if (keepResults || !testing) {
                while (iterations < size) {
                    float newVal = newResult.get();
                    result[iterations] = blendValue(result[iterations], newVal);
                    iterations++;
                }
            }
            // Rewinding leaves the output buffer ready to be read from the start on the next use.
            newResult.rewind();
        }
        slot.addCondition(d.getSavedState());
        slot.removeCondition(condition);
        return result;
    }

    /**
     * Returns the larger of the stored value and the new value when the new
     * value lies within [0, 1]; otherwise the stored value.
     *
     * @param result The stored value.
     * @param gpvCalcFloatsOLD The newly computed value.
     * @return The blended value.
     */
    private float blendValue(float result, float gpvCalcFloatsOLD) {
        // A NaN new value fails both comparisons, so the stored value is kept.
        return (gpvCalcFloatsOLD >= 0f && gpvCalcFloatsOLD <= 1) ? Math.max(result, gpvCalcFloatsOLD) : result;
    }

    public List<AbstractSelection> uploadBuffers() {

        final boolean test = isTestMode();
        // Null signals failure to the caller; an empty list means the buffers were already current
        // and were left untouched.
        if (!device.isInitialized()) {
            return null;
        }

        if (!dirtyBytes) {
            return new ArrayList<>();
        }

        // The old buffers are freed before anything is built, so every later failure leaves both
        // fields without valid device memory.
        floatBuffer = releaseBuffer(floatBuffer);
        intBuffer = releaseBuffer(intBuffer);

        boolean isAlloc = false;
        VoxelGrid2 data = null;

        // Calculate the total consumed space for serialization
        List<AbstractSelection> items = getItems();
        int count = items.size();
        List<AbstractSelection> used = new ArrayList<>();
        ByteBuffer[] allFloats = new ByteBuffer[count];
        ByteBuffer[] allInts = new ByteBuffer[count];
        int fSize = 0;
        int iSize = 0;
        int nMax = 0;

        int t = 0;
        // Slot t stays aligned with the item's position, so items that are not line features leave
        // null slots in both arrays.
        for (AbstractSelection ep : items) {

            if (ep.getFc() instanceof LineFeature line) {
                data = line.build(strength);

                // One feature that cannot be built aborts the whole serialization.
                if (data == null) {
                    return null;
                }
                allFloats[t] = data.getHeader();
                allInts[t] = data.getData();

                // Sizes are counted in 4-byte elements. A 32-byte header adds 8 floats; 40 bytes
                // of data add 10 ints plus 1 for the length prefix, so 11 in total.
                fSize += allFloats[t].capacity() / Float.BYTES;
                iSize += allInts[t].capacity() / Float.BYTES;
                iSize += 1;

                nMax = Math.max(nMax, data.getMaxCellLoad());

                used.add(ep);
            }

            t++;
        }
        // At least one line feature was serialized
        if (data != null) {
            // Serialized line data resets the work size to one value per work item.
            setWorkSize(1);

            try {
                floatBuffer = device.allocate(
                        fSize, ClConstants.CL_FLOAT, 1, CLMemory.Mem.READ_ONLY);
                intBuffer = device.allocate(
                        iSize, ClConstants.CL_INT, 1, CLMemory.Mem.READ_ONLY);
            } catch (Exception e) {
                Log.logger.error(strings2[23]
                        + e.getMessage()
                        + "\n"
                        + Log.stackTrace(e));
                // Release any allocated resources
                releaseBuffer(floatBuffer);
                releaseBuffer(intBuffer);
                return null;
            }

            ByteBuffer nioFloatMem = floatBuffer.getNioBuffer();
            ByteBuffer nioIntMem = intBuffer.getNioBuffer();
            for (int i = 0; i < count; i++) {
                if (allFloats[i] == null && test) {
                    continue;
                }
                int size = allFloats[i].capacity();

                nioFloatMem.put(allFloats[i].array(), 0, size);

                size = allInts[i].capacity();

                try {
                    // The length prefix lets the kernel step from one feature's data to the next.
                    nioIntMem.putInt(size / Float.BYTES);

                    nioIntMem.put(allInts[i].array(), 0, size);
                } catch (Exception e) {
                    Log.logger.error(strings2[16]
                            + e.getMessage()
                            + "\n"
                            + Log.stackTrace(e));
                    isAlloc = true;
                    if (test) {
                        break;
                    }
                }
            }

            // Verify that both buffers were filled exactly
            if (nioFloatMem.position() != nioFloatMem.capacity()
                    || nioFloatMem.position() != fSize * Float.BYTES
                    || nioIntMem.position() != nioIntMem.capacity()
                    || nioIntMem.position() != iSize * Float.BYTES) {
                Log.logger.error(String.format(strings2[8],
                        nioFloatMem.position(),
                        nioFloatMem.capacity(),
                        fSize * Float.BYTES,
                        nioIntMem.position(),
                        nioIntMem.capacity(),
                        iSize * Float.BYTES));
                isAlloc = true;
            }
        } else {
            // Allocate single element buffers when nothing was serialized
            try {
                // One-element buffers keep both kernel arguments valid when no line feature
                // exists.
                floatBuffer = device.allocate(1, ClConstants.CL_FLOAT, 1, CLMemory.Mem.READ_ONLY);
                intBuffer = device.allocate(1, ClConstants.CL_INT, 1, CLMemory.Mem.READ_ONLY);
            } catch (Exception e) {
                Log.logger.error(strings2[21]
                        + e.getMessage()
                        + "\n"
                        + Log.stackTrace(e));
                isAlloc = true;
            }
        }
        // Upload computation buffers to the device memory
        if (!isAlloc) {
            // The flag ends up false only when both uploads succeed; the int buffer is uploaded
            // only after the float buffer has succeeded.
            isAlloc = device.upload(floatBuffer, false)
                    ? device.upload(intBuffer, false)
                    ? false : true : true;

            if (isAlloc) {
                Log.logger.error(strings2[5]);
            }
        }

        if (isAlloc) {
            floatBuffer = releaseBuffer(floatBuffer);
            intBuffer = releaseBuffer(intBuffer);
            return null;
        }
        // The items that were serialized, in the same order as their data in the buffers.
        return used;
    }

    public int getStoreSize() {
        return store.size();
    }

    public long getStoreValue(int index) {
        return (Long) store.get(index);
    }

    @Override
    public boolean doCommit(List<AbstractSelection> items) {
        // Only enabled items are computed, unless the mode is octree and results are not kept.
        return computeAll(getMode() != AccelerationMode.OCTREE || keepResults, items);
    }

    public boolean computeAll(boolean preserve, List<AbstractSelection> items) {
        if (device.hasError()) {
            Log.logger.error(strings2[10]);
            return false;
        }
        List<AbstractSelection> collProps;
        // The octree-file mode never computes here, and neither does an empty list.
        if (items.isEmpty() || getMode() == AccelerationMode.OCTREEFILE) {
            return false;
        }

        if (preserve) {
            collProps = new ArrayList<>();
            for (AbstractSelection item : items) {
                // Taken items are disabled so a later commit does not recompute them until
                // onItemChanged or validateWith enables them again.
                if (item.isEnabled()) {
                    collProps.add(item);
                    item.setEnabled(false);
                }
            }
            if (collProps.isEmpty()) {
                return false;
            }
        } else {
            collProps = items;
        }
        return runComputation(collProps) == Status.SUCCESS;
    }

    public Status runComputation(List<AbstractSelection> feature) {
        boolean test = isLive();

        if (feature == null) {
            Log.logger.error(strings2[2]);
            return Status.UNPREPARED;
        }

        // When check(true) fails, one or two messages are logged depending on the check(false)
        // result and on live mode.
        boolean oldType = AppContext5.current().check(false);
        if (!AppContext5.current().check(true)) {
            if (!oldType) {
                Log.logger.error(strings2[18]);
                if (test) {
                    Log.logger.error(strings2[3]);
                }
            } else {
                Log.logger.error(strings2[3]);
            }
            return Status.UNPREPARED;
        }

        if (!device.isAvailable()) {
            return Status.BUSY;
        }
        if (!prepareBuffers()) {
            return Status.CREATE_BUFFERS;
        }

        // Release the previously computed values
        if (!keepResults) {
            reset(false);
        }
        validate(feature);

        // The device is finished before success is reported.
        device.finish();
        return Status.SUCCESS;
    }

    public ComputeTask buildTask(List<AbstractSelection> feature, EdgeLoop loop) {
        // The loop's last computation time is passed, -1L for a loop never computed.
        return loop.build(feature, findStore(loop.getKey()).getValue(), strength);
    }

    public boolean isValidStrength(float value) {
        return value > 0 && value <= 1;
    }

    private boolean computeWithLatch(List<AbstractSelection> feature, EdgeLoop loop) {
        ComputeTask task = buildTask(feature, loop);
        // One count per association; an empty task gives a zero count and await returns at once.
        CountDownLatch opSignal = new CountDownLatch(task.getItems().size());

        for (Association d : task.getItems()) {

            // Each association's values are replaced through setValues once its computation
            // completes.
            computeAsync(d, d::setValues).thenAccept(r -> {
                opSignal.countDown();
            });
        }

        try {
            opSignal.await();
        } catch (InterruptedException e) {
            Log.logger.error(strings2[9]
                    + e.getMessage()
                    + "\n"
                    + Log.stackTrace(e));
            // The interrupt flag is restored, and the store is left unchanged so the loop still
            // counts as not recomputed.
            Thread.currentThread().interrupt();
            return false;
        }
        Log.logger.debug(task.getItems().size()
                + strings2[7]);
        // Records the completion time that the next buildTask for this loop receives.
        findStore(loop.getKey()).setValue(System.currentTimeMillis());
        return true;
    }

    @Override
    public boolean matches(CacheEntry<? extends DeviceImage> t) {
        // Always false.
        return false;
    }

    @Override
    protected boolean applyToTarget(PovWindow view, boolean api) {
        return view.getLocator().isActive();
    }

    @Override
    protected boolean checkAccess(Iterable<Element2> scope, List<AbstractSelection> feature) {
        AppContext5 current = AppContext5.current();
        boolean accepted = false;

        List<Config2> configs = current.getAll(Config2.class);
        if (CollectionUtils.isEmpty(configs)) {
            return false;
        }
        // Every config's loop is processed without stopping early; the result is true when any of
        // them reports true.
        for (Config2 config : configs) {

            EdgeLoop group = config.getEdgeLoop();
            if (computeForGroup(scope, feature, group)) {
                accepted = true;
            }
        }
        return accepted;
    }

    /**
     * Computes the values of the given loop when the JAVA3D mode is active.
     *
     * @return True if the computation was run.
     */
    protected boolean computeForGroup(Iterable<Element2> scope, List<AbstractSelection> feature, EdgeLoop group) {
        boolean test = isTestMode();

        if (group == null) {
            return false;
        }

        final AccelerationMode current = getMode();
        switch (current) {
            case JAVA3D:
                // In live mode the loop is still computed, but the break leads to the debug line
                // and false; only test mode returns true.
                computeWithLatch(feature, group);
                if (!test) {
                    break;
                }
                return true;

            default:
                break;
        }
        Log.logger.debug(strings2[17] + current);
        return false;
    }

    @Override
    protected void onItemChanged(AbstractSelection ep, ChangeKind2 type) {
        // Changes to items that are not selected are ignored.
        if (!isSelected(ep)) {
            return;
        }

        switch (type.getChange()) {
            case RECALCULATE_SHAPE:
                // A shape change also rebuilds the serialized bytes, and then continues into the
                // float and enable steps below.
                markBytesDirty();
                // falls through

            case MATRIX_MODIFIED:
            case STRUCTURE_MODIFIED:
                // The item is enabled again so the next commit recomputes it.
                ep.setEnabled(true);
                markFloatsDirty();

                // While playing, no immediate redraw is requested.
                if (!playing) {
                    requestRedraw();
                }
                break;

            default:
                break;
        }

    }

    @Override
    public String getPropertyKey() {
        // These labels come from the text table built in the static block.
        return strings2[4];
    }

    @Override
    public String getName() {
        return strings2[20];
    }

    @Override
    public String getDescription() {
        return strings2[1];
    }

    @Override
    public String getLabel() {
        return strings2[11];
    }

    /**
     * Submits a request for the given node if it is a target that is not yet
     * contained.
     *
     * @param target The scene node to add.
     * @return The result of the submission, false if the node was not accepted.
     */
    @Override
    public boolean acceptsTarget(Node2 target) {
        if (hasTarget(target)) {
            if (!containsObject(target)) {
                return submit(new ComputeRequest(target, target.getConfig()), true);
            }
        }
        return false;
    }

    /**
     * Submits a computation request for the given object.
     *
     * @param solid
     * @param group
     * @return The result of the submission.
     */
    public boolean computeForPoint(Identifiable solid, ColorScale group) {
        return submit(new ComputeRequest(solid, group));
    }

    /**
     * Submits a computation request for the given object with a factor.
     *
     * @param refObj The object to compute for.
     * @param use The color scale passed with the request.
     * @param factor The factor passed with the request.
     * @return The result of the submission.
     */
    public boolean computeForPointScaled(Identifiable refObj, ColorScale use, float factor) {
        return submit(new ComputeRequest(refObj, use, factor));
    }

    /** Takes the request among the items (or updates the item of its solid) and computes it. */
    private boolean submit(ComputeRequest request) {
        return putItem(request);
    }

    /** Selects the request's item: adds it with {@code addOnly}, else toggles it. */
    private boolean submit(ComputeRequest request, boolean addOnly) {
        return selectItem(request, addOnly);
    }

    public boolean hasItems() {
        return !CollectionUtils.isEmpty(getItems());
    }

    @Override
    public AbstractDataBehavior createRenderer() {
        // No renderer is provided.
        return null;
    }

    public static void setTestMode(boolean state) {
        testMode = state;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    /**
     * Live means test mode is off; start, register and runComputation read this.
     */
    public static boolean isLive() {
        return !isTestMode();
    }
}
