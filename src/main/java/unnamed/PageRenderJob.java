/*
 * Loads a document's depth, gray and color image sources under a shared semaphore permit, then
 * turns its page ranges into tile counters. The constructor takes the three sources from the
 * document's task parameters and builds a stop condition that reads the running flag.
 * loadWithRetry must run first, since it takes the permit and attaches that condition. renderPages
 * then builds the tiles and calls finish, which clears the flag, detaches the condition, frees the
 * source caches and returns one permit. Progress text goes both to the logger and to the passed-in
 * message consumer, and tile counts accumulate in the shared cache counter.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import app.image.BufferedImageSource;
import app.image.Condition;

class PageRenderJob {

    Candidate2 document;
    private BufferedImageSource depthSource;
    private BufferedImageSource colorSource;
    private BufferedImageSource graySource;
    private Condition<BufferedImage> iterature;
    private boolean running;
    private final Config config;
    private final Dataset options;
    private final Semaphore permits;
    private final Consumer messageQueue;
    private final AtomicInteger retryLimit;
    private final AtomicLong cacheCounter;
    private final List page;
    /**
     * Log and status texts used by the methods, read by index and filled once by the static block
     * below.
     */
    private static final String[] STRINGS;

    static {
        // decode the string table
        String[] strings = new String[24];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 15;
        int position = -1;
        int key = 56;
        boolean lastPart = false;
        // Each pass reads chunkLength chars after the current position and XORs every char with
        // key XOR a mask picked by the char's index modulo 7, then stores the interned result. The
        // char right after a chunk gives the next chunk's length. When the first encoded text runs
        // out, the loop restarts once on a second text with its own key and starting length, and
        // lastPart ends it after that.
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 2;
                        break;
                    case 1:
                        mask = 101;
                        break;
                    case 2:
                        mask = 121;
                        break;
                    case 3:
                        mask = 96;
                        break;
                    case 4:
                        mask = 62;
                        break;
                    case 5:
                        mask = 40;
                        break;
                    default:
                        mask = 101;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = 16;
            position = -1;
            key = 89;
            lastPart = true;
        }
        STRINGS = strings;
    }

    /**
     * The done list is kept as the page field, used only for its size in the final render message;
     * running starts true so the stop condition holds until finish.
     */
    public PageRenderJob(Candidate2 document, Config config, Dataset options, Semaphore permits, Consumer messageQueue, AtomicInteger retryLimit, AtomicLong cacheCounter, List done) {
        this.config = config;
        this.options = options;
        this.permits = permits;
        this.messageQueue = messageQueue;
        this.retryLimit = retryLimit;
        this.cacheCounter = cacheCounter;
        this.page = done;
        this.running = true;

        TaskParams cmd = document.getTaskParams();

        // Without task parameters the job logs the document name and returns before any source or
        // the document field is assigned.
        if (cmd == null){
            Log.LOGGER.error(STRINGS[20] + document.getName());
            return;
        }

        // create depth stack
        this.depthSource = cmd.getLayer(ImageFormat2.DEPTH_Z);
        // create color stack
        this.colorSource = cmd.getLayer(ImageFormat2.COLOR_Z);
        // create gray stack
        this.graySource = cmd.getLayer(ImageFormat2.GRAY_Z);

        // stop condition: holds while the job is running
        this.iterature = image -> running;

        // document details
        this.document = document;
    }

    /**
     * Blocks until a permit is free, attaches the stop condition to the document and all three
     * sources, then repeats passes until one pass loads every enabled source. A null load result
     * is wrapped as an OutOfMemoryError cause so the catch handles it like a real memory failure.
     */
    public void loadWithRetry() throws InterruptedException{

        boolean completed = false;

        // take a permit
        permits.acquire();

        Log.LOGGER.debug(STRINGS[8] + document.toString());
        messageQueue.accept(STRINGS[22] + document.toString());

        document.addStopCondition(iterature);
        depthSource.filter(iterature);
        graySource.filter(iterature);
        colorSource.filter(iterature);

        // loop until all stacks are loaded
        do {

            // initiate the loads
            try {

                if (depthSource.isEnabled()) {
                    if (depthSource.load(null) == null) {
                        throw new ExecutionException(new OutOfMemoryError(STRINGS[9]));
                    }
                }

                if (graySource.isEnabled()) {
                    if (graySource.load(null) == null) {
                        throw new ExecutionException(new OutOfMemoryError(STRINGS[14]));
                    }
                }

                if (colorSource.isEnabled()) {
                    if (colorSource.load(null) == null) {
                        throw new ExecutionException(new OutOfMemoryError(STRINGS[3]));
                    }
                }

                // success, next exit this loop
                completed = true;
                Log.LOGGER.debug(STRINGS[0] + document.toString());

            } catch (ExecutionException | CompletionException e) {

                // other failures are simply retried
                if (e.getCause() instanceof OutOfMemoryError) {

                    // get original size of sub-images
                    long oldSize = depthSource.getWeight() + colorSource.getWeight() + graySource.getWeight();

                    // detach the stop condition from the stacks
                    graySource.removeListener(iterature);
                    // The condition is not attached again inside the loop, so later passes load
                    // without it.
                    colorSource.removeListener(iterature);
                    depthSource.removeListener(iterature);

                    // manually clear the caches
                    graySource.release(true);
                    // Weights are summed before and after release so the logged difference is the
                    // freed amount, e.g. a sum of 300 before and 40 after reports 260 through
                    // formatSize.
                    colorSource.release(true);
                    depthSource.release(true);

                    // get new size of sub-images
                    long newSize = depthSource.getWeight() + colorSource.getWeight() + graySource.getWeight();

                    // decrement counter to set upper limit of how many times to retry
                    int limit = retryLimit.decrementAndGet();

                    // log
                    Log.LOGGER.debug(STRINGS[1] + TextFormat.formatSize(oldSize - newSize));

                    // if remaining retries, then retry
                    if (limit > 0) {
                        // retryLimit is shared and decremented atomically, so with a start of 3
                        // the first two failures see 2 and 1 and retry at once, each taking
                        // another permit first; after that the count is 0 or below.
                        Log.LOGGER.debug(STRINGS[21] + limit + STRINGS[13]);
                        messageQueue.accept(STRINGS[19] + limit + STRINGS[18]);
                        permits.acquire();

                        // retry loop
                        continue;
                    }

                    // wait a second for the system to recover
                    Log.LOGGER.debug(STRINGS[4]);
                    // With the count used up, the loop still repeats, but only after a garbage
                    // collection request and a one-second pause; failures whose cause is not
                    // OutOfMemoryError go straight to the loop condition and retry with no pause.
                    System.gc();
                    Thread.sleep(1000L);
                }
            }

        } while (!completed);

        Log.LOGGER.debug(STRINGS[15] + document.toString());

    }

    /**
     * Maps each range to a TileCounter, sets its cached count, adds its tile count to the shared
     * counter and collects in range order before cleanup. It must follow loadWithRetry, because it
     * ends by releasing the permit taken there.
     */
    public List<TileCounter> renderPages(List<DoubleRange> done) {

        // use copy on write semantics for whole page items list
        done = new CopyOnWriteArrayList<>(done);

        // log
        Log.LOGGER.debug(STRINGS[10] + document.toString());
        messageQueue.accept(STRINGS[11] + document.toString());

        long start = System.currentTimeMillis();

        // convert all pages to image tiles
        Stream<TileCounter> stream2 = done.stream().map(page -> {

            // maximum width for this document
            int width = config.getMaxWidth(document.getType());

            // A non-positive configured width falls back to 132.
            if (width <= 0){
                width = 132;
            }

            // skip pages that start at or beyond the maximum width
            if (width <= page.getMin()){
                // With width 132, a range starting at 140 gives null and is filtered out, while
                // 100 to 200 is clamped to 100 to 132.
                return null;
            }

            // clamp the end to the maximum width
            double maxX = Math.min(page.getMax(), width);

            return new TileCounter(document, options, document.getTaskParams().getLevel(), page.getMin(), maxX, TileCounter.flagTwo);

        })            // filter out any nulls
                  .filter(Objects::nonNull)
                  .parallel();

        // use the actual cached count when both stacks are enabled
        if (depthSource.isEnabled() && graySource.isEnabled()) {
            // Counters compute their own cached count only when both depth and gray are enabled;
            // otherwise an estimate is used.
            stream2 = stream2.peek(TileCounter::updateCachedCount);
        } else {

            // memory safety (use estimate)
            Log.LOGGER.error(STRINGS[16] + document.getName() + STRINGS[12]);
            messageQueue.accept(STRINGS[7] + document.getName() + STRINGS[2]);

            // calculate the average size of a cached output tile
            long average = (long) ((double) (document.getSize(new ImageFormat2[]{ImageFormat2.DEPTH_ORIG}) / 4L) / done.size());

            // The estimate is a quarter of the DEPTH_ORIG size divided by the number of ranges,
            // dropped ones included, e.g. size 8000 over 4 ranges gives 2000 / 4 = 500.
            messageQueue.accept(STRINGS[17] + average);

            // set the average cached count value
            stream2 = stream2.peek(t -> t.setCachedCount(average));
        }

        // Peek steps run lazily, so the cached-count step and the counter addition happen only
        // during collect. The final sequential call sets the mode for the whole pipeline,
        // overriding the earlier parallel, and toList keeps range order.
        List<TileCounter> items = stream2.peek(t -> cacheCounter.addAndGet(t.getTileCount())).sequential().collect(Collectors.toList());

        long end = System.currentTimeMillis();

        String message = STRINGS[23];
        // The pattern is filled with the size of the list given to the constructor, the document
        // name and the elapsed milliseconds.
        Log.LOGGER.debug(MessageFormat.format(message, this.page.size(), this.document.getName(), end - start));
        messageQueue.accept(MessageFormat.format(message, this.page.size(), this.document.getName(), end - start));

        // release resources
        finish();

        return items;
    }

    /**
     * Clearing running makes the stop condition return false for anything still holding it, before
     * it is detached and the caches freed. The permit goes back last, after the garbage collection
     * request, so a waiting job starts only once this job's caches are released.
     */
    private void finish() {
        // cleanup
        running = false;
        document.removeStopCondition(iterature);
        graySource.removeListener(iterature);
        colorSource.removeListener(iterature);
        depthSource.removeListener(iterature);

        // clear the stack caches
        graySource.release(true);
        colorSource.release(true);
        depthSource.release(true);

        Log.LOGGER.debug(STRINGS[6] + document.toString());
        messageQueue.accept(STRINGS[5] + document.toString());

        System.gc();

        // release the permit
        permits.release();
    }
}
