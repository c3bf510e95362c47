/*
 * Runs scene updates on one worker thread, triggered by scheduleUpdate. Each call increments
 * sequence and submits runUpdate if the world is ready, or pollWorld if it is not, then cancels
 * the previously pending future without interrupting it. A running update learns that a newer one
 * has been scheduled through checkState, which compares its own sequence number with the current
 * one. processNodes queries each color scale's SceneTree, releases drawn groups that left the
 * result, draws newly found items, and schedules itself again when too many new items appear. The
 * busy flag, set while processNodes runs, decides what accepts reports for render phases other
 * than pre-render.
 */
package unnamed;

import annotations.NotNull2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javafx.util.Pair;

public class UpdateScheduler implements NodeActionHandler {

    /**
     * Passed as the ratio to UpdateContext.create by every runUpdate.
     */
    private static double defaultRatio = 1.0d;

    protected static double ratio = 0.5d;

    protected static boolean enabled = true;

    /**
     * Once more than this many new items are found in one pass, gathering stops and another update
     * is scheduled. With 200, the 201st new item ends the loop and the remaining items wait for
     * the next pass.
     */
    public static int maxSetSize = 200;

    public static int minBatchSize = 50;

    @NotNull2
    private final Element2 world;

    private static final AtomicInteger threadCounter = new AtomicInteger(0);

    private static final boolean verbose = false;

    /**
     * Numbers each scheduler's worker thread using a static counter shared by all instances.
     */
    private int serial = UpdateScheduler.threadCounter.incrementAndGet();

    /**
     * A single thread, so submitted tasks run one after another in submission order. The thread
     * name joins two message-table entries around the serial.
     */
    final ExecutorService executor = Executors.newFixedThreadPool(1, r -> new Thread(r, messages[2] + this.serial + messages[1]));

    private CounterObservable progressListener;

    private static boolean running = true;

    public static boolean getEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        UpdateScheduler.enabled = value;
    }

    /**
     * Currently pending task
     */
    Future pending = null;

    /**
     * Incremented on every schedule call; a task whose own number no longer matches is treated as
     * cancelled.
     */
    AtomicLong sequence = new AtomicLong(0);

    private boolean busy = false;

    public UpdateScheduler(@NotNull2 Element2 world, CounterObservable progressListener) {

        this.world = world;
        this.progressListener = progressListener;

        // Registers this scheduler so the world can call accepts during render phases.
        this.world.addHandler(this);

    }

    public CounterObservable getProgressListener() {
        return progressListener;
    }

    /**
     * Synchronized so that the sequence bump and the swap of the pending future happen together.
     */
    public synchronized void scheduleUpdate() {
        boolean ready = this.world.isReady();

        // Counter
        long seq = this.sequence.incrementAndGet();

        // Readiness is read when the task is scheduled, so a world that becomes ready afterwards
        // still gets pollWorld for this call.
        Runnable runnable =
        ready ?
        () -> this.runUpdate(seq, this.progressListener) :
        () -> this.pollWorld(seq);

        // Waiting queue
        Future current = this.pending;

        // Execute asynchronously in a separate thread
        this.pending = this.executor.submit(runnable);

        // Stop waiting for in progress action
        if(current != null) {
            // cancel(false) only stops a task that has not started yet. A task already running
            // continues until checkState sees the newer sequence number.
            current.cancel(false);
        }
    }

    public static double getRatio() {
        return ratio;
    }

    /**
     * Returns false only when updates are enabled and running is not set.
     */
    static boolean checkAvailable() {
        if(!UpdateScheduler.enabled){
            return true;
        }
        if(UpdateScheduler.getRunning()){
            return true;
        }

        return false;
    }

    public static double setRatio(double value) {
        // The value is clamped to 0..1, so setRatio(1.5) stores and returns 1.0.
        ratio = CollectionUtils.clamp(value, 0.0, 1.0);
        return ratio;
    }

    /**
     * Asks the world to prepare itself while it is not ready for an update
     */
    private int pollWorld(long seq) {

        // Only prepares the world; no update follows unless scheduleUpdate is called again.
        this.world.prepare();

        return 0;
    }


    public static boolean getRunning() {
        return running;
    }

    public static void setRunning(boolean running) {
        UpdateScheduler.running = running;
    }

    /**
     * Runs actual update process
     */
    private void runUpdate(long seq, CounterObservable progressListener) {

        long t = System.nanoTime();

        try {
            UpdateContext action = UpdateContext.create(null, this.world, null, UpdateScheduler.defaultRatio, UpdateMode.DEFAULT);
            this.processNodes(seq, progressListener, t, action);
        } catch (CancellationException | InterruptedException e) {
            // The interrupt flag was cleared by Thread.interrupted in getJobState, so it is set
            // again here for the executor thread.
            if(e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            // Cancellation is not an error
        } catch (Exception e){
            Log.logger.error(Log.formatException(e));
        }
    }

    public void checkState(Long seq) throws InterruptedException {
        JobState2 state = this.getJobState(seq);
        if(state == JobState2.JOB_INTERRUPTED){
            throw new InterruptedException();
        }
        if(state == JobState2.JOB_CANCELLED){
            throw new CancellationException();
        }
    }

    public JobState2 getJobState(Long seq){
        // Cancellation
        if(Thread.interrupted()){
            return JobState2.JOB_INTERRUPTED;
        }
        // Concurrent scheduling
        if(this.sequence.get() != seq){
            return JobState2.JOB_CANCELLED;
        }

        return JobState2.JOB_ALIVE;
    }

    public int processNodes(long seq, CounterObservable progressListener, long t, UpdateContext action) throws InterruptedException {
        // Set before any work, so accepts reports true for non-pre-render phases for the whole
        // pass.
        this.busy = true;
        // Scene optimization flag
        boolean increaseScene = false;

        int total = 0;

        AppContext5 ac = AppContext5.getInstance();

        // Prepare scene for operation
        Scene3DManager scene = this.world.getSceneManager();

        // Logic sync to scene
        scene.syncFromState();

        if(progressListener != null) {
            progressListener.setValue(0);
        }

        for(ColorScale item : ac.getColorScales()){

            EntityRenderer view = scene.getItemView(item);

            if(view == null){
                continue;
            }

            Attachment vp = item.getAttachment();
            if(vp == null){
                continue;
            }

            // Tree data
            SceneTree sceneTree = vp.getSceneTree();
            if(sceneTree == null){
                continue;
            }

            view.beginUpdate();

            Pair<Set<Node2>, Set<Node2>[]> result = null;
            // A failing query is logged and treated as an empty result, which queues every drawn
            // group of this view for release.
            try{
                result = sceneTree
                .query(this.world.getDebugFlags());
            } catch(Exception ex){
                Log.logger.error(messages[0]);
                Log.logger.error(Log.formatException(ex));
            }

            Set<Node2> actual = result != null ? result.getKey() : null;
            Set<Node2>[] uncertain = result != null ? result.getValue() : null;

            Map<Node2, IdentifiedGroup> existing = view.getGroups();
            int existingCount = existing != null ? existing.size() : 0;

            List<Pair<Node2, IdentifiedGroup>> processQueue =
            new ArrayList<>(existingCount);

            Set<Node2> additional = new HashSet<>();

            // Every drawn group's weight is added to total, whether it is kept or not. The weights
            // of released groups are then subtracted by releaseAll.
            if(!CollectionUtils.isNullOrEmptyMap(existing)){
                for(Map.Entry<Node2, IdentifiedGroup> be : existing.entrySet()){
                    IdentifiedGroup delete = be.getValue();
                    Node2 item0 = (Node2)delete.getUserData();

                    // Queue items that are no longer in the query result for release
                    if(actual == null || !actual.contains(item0)){
                        processQueue.add(new Pair<>(item0, delete));
                    }
                    total += item0.getWeight();
                    // Report progress
                    if(progressListener != null){
                        progressListener.setValue(total);
                    }
                }
            }

            // Mark new items for draw
            if(actual != null) {
                for (Node2 item0 : actual) {
                    // Only items this view has not drawn yet are candidates for drawing.
                    if (existing == null || existing.get(item0) == null) {
                        additional.add(item0);
                        if (additional.size() > UpdateScheduler.maxSetSize) {
                            increaseScene = true;
                            break;
                        }
                    }
                }
            }
            // Synchronously release queue and delete items
            total -= view.releaseAll(processQueue, false);
            // Report progress
            if(progressListener != null){
                progressListener.setValue(total);
            }

            System.currentTimeMillis();
            if(uncertain != null) {
                // Process additional items
                for (Set<Node2> level : uncertain) {
                    if (!CollectionUtils.isNullOrEmpty(level)) {
                        for (Node2 item0 : level) {
                            // Only items selected above are added
                            if (additional.contains(item0)) {
                                this.checkState(seq);
                                total = view.addItem(item0, total, false);
                                // Report progress
                                if (progressListener != null) {
                                    progressListener.setValue(total);
                                }
                            }
                        }
                    }
                }
            }

            view.endUpdate();

        }

        // Schedule one more update
        if (increaseScene) {
            // Rescheduled after all views are handled, to draw the items the capped pass left out.
            this.scheduleUpdate();
        }

        // Cleared only when the pass ends normally; an exception thrown by checkState skips this
        // line.
        this.busy = false;
        return total;
    }

    /**
     * Indicate whether handler should process action by specified stage type
     */
    @Override
    public boolean accepts(RenderPhase stage) {
        // Never for PRE_RENDER; for every other phase, only while processNodes is running.
        return stage != RenderPhase.PRE_RENDER ? this.busy : false;
    }

    private static ObservableNode[] sentinel;

    public static void setSentinel(ObservableNode[] sentinel){
        UpdateScheduler.sentinel = sentinel;
    }
    public static ObservableNode[] getSentinel(){
        return UpdateScheduler.sentinel;
    }
    static {
        setSentinel(new ObservableNode[2]);
    }

    /**
     * Index 2 and index 1 build the worker thread name, and index 0 is the line logged when a tree
     * query fails.
     */
    private static final String[] messages;

    // Decodes the message table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u001d';
        int offset = -1;
        // Cuts the packed text into chunks: the first length is the initial chunkLength, and each
        // later length is the character that follows the previous chunk. Each character is XORed
        // with 46 XOR a key that cycles through seven values by position, and each result is
        // interned in order.
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 55;
                        break;
                    case 1:
                        key = 93;
                        break;
                    case 2:
                        key = 59;
                        break;
                    case 3:
                        key = 34;
                        break;
                    case 4:
                        key = 42;
                        break;
                    case 5:
                        key = 100;
                        break;
                    default:
                        key = 75;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (46 ^ key));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        messages = decoded;
    }
}
