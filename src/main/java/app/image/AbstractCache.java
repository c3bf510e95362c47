package app.image;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import unnamed.Log;
import unnamed.TextFormat;
import annotations.NotNull2;
import annotations.Nullable;

/**
 * Abstract implementation of a cache. Subclasses should provide specific sub caches and access to its data.
 */
public abstract class AbstractCache {

    private final String name;

    // the minimum amount of time (ms) to wait before evicting an object
    @SuppressWarnings("WeakerAccess")
    protected long limit;

    // cache map; maps from some kind of object to its caches
    @SuppressWarnings("WeakerAccess")
    @NotNull2
    protected final Map<Class<?>, ResourceCache<?, ?>> caches; // from Class to ResourceCache<Class, Class>

    // scheduled service that periodically evicts objects.
    @SuppressWarnings("WeakerAccess")
    @NotNull2
    protected final ScheduledExecutorService scheduler;

    // default timeout; 3seconds.
    private static long defaultTimeout = 3_000; // ms

    // pool for async loading tasks.
    @NotNull2
    static final Executor executor;

    /**
     * Image cache singleton.
     */
    public static final ImageCache imageCache;

    @SuppressWarnings("unused")
    public static final DeviceCache deviceCache;

    protected AbstractCache(String name) {
        this(name, defaultTimeout, TimeUnit.MILLISECONDS);
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * internal constructor that sets the cache timeout and registers the sub caches.
     *
     * @param name    the name displayed in any log messages.
     * @param timeout a timeout amount
     * @param time a time unit
     */
    protected AbstractCache(String name, long timeout, @NotNull2 TimeUnit time) {
        this.name = name;
        this.limit = time.toMillis(timeout);
        this.caches = Collections.synchronizedMap(new HashMap<>());
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        this.scheduler.scheduleAtFixedRate(this::scheduledEvict, 1, 2, TimeUnit.SECONDS);
        this.registerCaches();
    }

    /**
     * Invoked when the AbstractCache is first created.
     */
    protected abstract void registerCaches();

    /**
     * Get a pool size of half the available processors, at least one.
     *
     * @return the pool size.
     */
    protected static int poolSize() {
        int cores = Runtime.getRuntime().availableProcessors();
        int poolSize = cores / 2;
        return  poolSize < 1 ? 1 : poolSize;
    }


    /**
     * Purge all resources from the cache regardless of use.
     */
    public void clear() {
        purge(true);
    }

    /**
     * Purge resources from all sub caches and log the counts.
     *
     * @param flush if true, flush all resources from the cache.
     */
    @SuppressWarnings("SameParameterValue")
    public void purge(boolean flush) {
        final AtomicLong purgeCount = new AtomicLong(0);
        final int level = CacheEntry.verboseLevel();
        final AtomicLong freeCount = new AtomicLong(0);

        Log.logger.debug(strings[2]);

        this.caches.forEach((c, rc) -> {
            rc.report(flush, purgeCount, freeCount);
        });

        if (flush) {
            Log.logger.debug(TextFormat.format(strings[0], new Object[]{TextFormat.formatCount(purgeCount.get())}));
            if (level != 0) {
                Log.logger.debug(TextFormat.format(strings[5], new Object[]{TextFormat.formatCount(purgeCount.get()), TextFormat.formatCount(freeCount.get())}));
            }
        } else {
            Log.logger.debug(TextFormat.format(strings[5], new Object[]{TextFormat.formatCount(purgeCount.get()), TextFormat.formatCount(freeCount.get())}));
        }

        Log.logger.debug(strings[8]);
    }

    private AtomicBoolean evicting = new AtomicBoolean(false);

    /**
     * set the minimum amount of time an object stays in the cache before being purged (if not used recently).
     *
     * @param timeout the timeout in ms.
     */
    public void setLimit(long timeout) {
        this.limit = timeout;
    }

    /**
     * Reset the cache timeout to zero.
     */
    public void resetLimit() {
        this.limit = 0;
    }

    /**
     * Cache expiry has been triggered. Check for and possibly remove objects that haven't been used for long.
     * This is called periodically by the scheduler; a call made while an eviction is running returns at once.
     */
    void scheduledEvict() {
        if (!evicting.compareAndSet(false, true)) {
            return;
        }
        try {
            final long mem = getMemoryBudget();
            long threshold = computeThreshold(mem);
            final long now   = System.currentTimeMillis();
            final long end   = now - threshold;

            // call evict on all caches. each cache will check for evicts.
            this.caches.values().forEach(c -> c.updateAll(end, now));

        } catch (Exception e) {
            Log.logger.debug(Log.describe(e));
        } finally {
            evicting.set(false);
        }
    }

    /**
     * Get the amount of memory that the eviction threshold is computed from.
     *
     * @return the amount of memory in bytes.
     */
    public abstract long getMemoryBudget();

    /**
     * Get the cache timeout threshold. The threshold is the minimum amount of time that can pass without being accessed
     * before being available for eviction. 0 means immediate.
     *
     * @param mem available memory in bytes.
     * @return the threshold in ms.
     */
    protected long computeThreshold(long mem) {

        if (mem < 128 * 1024 * 1024L) // 128 mb
            return 0; // immediate

        if (mem < 512 * 1024 * 1024L) // 512mb
            return limit / 60; // short

        if (mem < 1024L * 1024 * 1024) // 1gb
            return limit / 5;

        // default: long timeout.
        return limit;
    }

    public static boolean isWorkerThread() {
        Thread t = Thread.currentThread();
        return t instanceof WorkerThread && WorkerThread.isWorkerThread(t);
    }

    @Nullable
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected <D extends Resource, K extends D, R extends CacheEntry<?>> Map<K, R>
    lookup(@NotNull2 Class<?> aClass, @Nullable Class<? extends D> eClass, @Nullable Class<R> rClass) {
        return (Map<K, R>) (Map) caches.get(aClass).getCache(eClass, rClass);
    }

    public long getLimit() {
        return this.limit;
    }

    /**
     * Flush all caches by clearing every sub cache.
     */
    @SuppressWarnings("WeakerAccess")
    void flushAll() {
        // a zero iteration mode takes the first element without checking for one
        boolean skipCheck = CacheEntry.iterationMode() == 0;
        Iterator<ResourceCache<?, ?>> iterator = caches.values().iterator();
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            iterator.next().clear();
        }
    }

    /**
     * Used for debugging; describe the contents of the image sub cache for a key type.
     *
     * @param key the typed key to check
     * @return listing of contents of cache.
     */
    @NotNull2
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static List<String> describeCache(@NotNull2 Class<?> key) {
        final int mode = CacheEntry.iterationMode();
        ResourceCache<?,?> r = imageCache.caches.get(key);
        int size;
        if (r == null) {
            Log.logger.error(new StringBuilder(strings[4]).append(key.getSimpleName()).toString());
            return new ArrayList<>(); // nothing.
        }
        List entries;
        synchronized (r) {
            size = r.size();
            // snapshot copy values
            entries = new ArrayList(r.entries());
        }

        List<String> res = new ArrayList<>(size + 1);
        res.add(new StringBuilder(strings[3]).append(size).append("\n").toString());
        int i = 1;
        Iterator iterator = entries.iterator();
        // a zero iteration mode takes the first element without checking for one
        boolean skipCheck = mode == 0;
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            Map.Entry entry = (Map.Entry) iterator.next();
            String k = entry.getKey().toString();
            String v = entry.getValue().toString();
            String nv = v.replace(strings[1], "");
            res.add(String.format(strings[7], i++, nv, k));
        }
        return res;
    }

    /**
     * Ensure that evict has occurred; waits for a running eviction or runs one.
     *
     * @return always true.
     */
    public boolean ensureEvicted() {
        if (evicting.get()) {
            //spin until no longer evicting.
            while (evicting.get()) {
                Thread.yield();
            }
            return true;
        }
        scheduledEvict();
        return true;
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u001e';
        int position = -1;
        int key = 106;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 45;
                        break;
                    case 1:
                        mask = 45;
                        break;
                    case 2:
                        mask = 4;
                        break;
                    case 3:
                        mask = 95;
                        break;
                    case 4:
                        mask = 57;
                        break;
                    case 5:
                        mask = 89;
                        break;
                    default:
                        mask = 116;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = '\u000f';
            position = -1;
            key = 109;
            lastBlock = true;
        }
        strings = decoded;
        executor = WorkerThread.pool;
        imageCache = new ImageCache(strings[6]);
        deviceCache = new DeviceCache();
    }
}
