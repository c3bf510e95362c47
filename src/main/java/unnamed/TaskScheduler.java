/*
 * Runs queued render jobs in batches on one named scheduler thread and passes events on to
 * registered listeners. enqueue appends jobs to a shared pending list under its lock. Every 50 ms,
 * flushPending swaps that list for a fresh one and runs each job through formatJob, which picks a
 * missing position from the model's viewer and then hands the job by kind to a surface, optimizer
 * or shape-fitting routine. submit runs other work on the same thread, so it queues behind
 * flushes. The copy-on-write listener list lets dispatch iterate while handlers are added or
 * removed.
 */
package unnamed;

import app.image.PointType;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import geometry.Point3;
import geometry.Vector3;

/**
 * Runs jobs on a single scheduler thread and dispatches events to listeners.
 */
public class TaskScheduler {

    private static final ThreadFactory threadFactory;
    private static final ScheduledExecutorService executor;
    /**
     * Replaced by a new list on each non-empty flush, so jobs added after the swap fall into the
     * next batch.
     */
    private static List<RenderJob> pendingJobs;
    private static ScheduledFuture<?> flushTask;
    private static List<EventHandler2> listeners;

    private static final String[] messages;

    static {
        // decodes the string table
        String[] decoded = new String[7];
        // Same chunked XOR reading as the label table in the result classes: chunk lengths come
        // from the data itself, and each char is XORed with key ^ a mask chosen by position mod 7,
        // for two blocks with different start lengths and keys.
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u001a';
        int offset = -1;
        int key = 114;
        boolean lastBlock = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + partLength).toCharArray();
            int n = 0;
            do {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 106;
                        break;
                    case 1:
                        mask = 84;
                        break;
                    case 2:
                        mask = 35;
                        break;
                    case 3:
                        mask = 101;
                        break;
                    case 4:
                        mask = 10;
                        break;
                    case 5:
                        mask = 110;
                        break;
                    default:
                        mask = 72;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) < dataLength) {
                partLength = data.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = '\u0016';
            offset = -1;
            key = 107;
            lastBlock = true;
        }
        messages = decoded;

        // Gives the single worker thread its name from the decoded table; the executor below
        // creates its thread through this factory.
        threadFactory = r -> {
            Thread t = new Thread(r);
            t.setName(messages[0]);
            return t;
        };
        pendingJobs = new ArrayList<>();
        executor = Executors.newSingleThreadScheduledExecutor(threadFactory);
        // Polling starts at once and repeats every 50 ms; with one thread, a flush that runs past
        // 50 ms delays later runs instead of overlapping them.
        flushTask = executor.scheduleAtFixedRate(TaskScheduler::flushPending, 0, 50, TimeUnit.MILLISECONDS);
        listeners = new CopyOnWriteArrayList<>();
    }

    /**
     * A handler already present is not added again.
     */
    public static void addListener(EventHandler2 handler) {
        if (listeners.contains(handler)) return;
        listeners.add(handler);
    }

    public static void removeListener(EventHandler2 handler) {
        if (!listeners.contains(handler)) return;
        listeners.remove(handler);
    }

    public static void dispatch(EventArgs args) {
        // Nothing happens for a null event or when no handler is registered.
        if (args == null || CollectionUtils.isEmpty(listeners)) return;
        for (EventHandler2 handler : listeners) {
            // A throwing handler is logged by class name with its stack trace, and the remaining
            // handlers are still called.
            try {
                handler.handle(args);
            } catch (Exception e) {
                Log.logger.error(new StringBuilder(messages[4]).append(handler.getClass().getSimpleName()).toString());
                Log.logger.error(Log.stackTraceOf(e));
            }
        }
    }

    public static <T> Future<T> submit(Callable<T> task) {
        return executor.submit(task);
    }

    public static Future<?> submit(Runnable task) {
        return executor.submit(task);
    }

    /**
     * The job is only queued and runs on the scheduler thread at a later flush; the lock on the
     * pending list keeps the append from racing the swap in flushPending.
     */
    public static void enqueue(RenderJob job) {
        synchronized (pendingJobs) {
            synchronized (flushTask) {
                if (flushTask == null || flushTask.isCancelled() || flushTask.isDone()) {
                    flushTask = executor.scheduleAtFixedRate(() -> flushPending(), 0, 50, TimeUnit.MILLISECONDS);
                }
            }
            pendingJobs.add(job);
        }
    }

    private static void flushPending() {
        try {
            long t0 = System.currentTimeMillis();
            List<RenderJob> batch = null;
            // Taking the whole list and installing a fresh one keeps the lock short, so enqueue is
            // not held up while jobs run.
            synchronized (pendingJobs) {
                if (pendingJobs.isEmpty() == false) {
                    batch = pendingJobs;
                    pendingJobs = new ArrayList<>();
                }
            }
            if (batch == null) return;
            int idx = 0;
            AppContext3 ctx = AppContext3.current();
            for (RenderJob job : batch) {
                // Jobs get 1-based indices in batch order, e.g. the third job of a batch gets idx
                // 3; numbering starts again at 1 on each flush.
                formatJob(job, idx + 1);
                if (ctx != null) ctx.refresh();
                idx++;
            }
            long elapsed = System.currentTimeMillis() - t0;
        } catch (Throwable t) {
            Log.logger.error(Log.stackTraceOf(t));
        }
    }

    /**
     * Returns the kind routine's result string, a decoded message when no position is available,
     * or null for an unknown kind; a picked position and direction are written back into the job.
     */
    public static String formatJob(RenderJob configs, int idx) {
        // Picking happens only when no position was given and a screen point, model and viewer are
        // all present; a miss leaves position null.
        if (configs.position == null && configs.origin != null && configs.model != null && configs.model.getViewer() != null) {
            OctreeItem pkt = configs.model.getViewer().pick(configs.origin.x, configs.origin.y, PointType.STANDARD::equals, true, configs.useCache, configs.level, false);
            configs.position = pkt != null ? pkt.getPoint() : null;
            if (configs.position != null) {
                // The picked point is rescaled with the job settings before the direction relative
                // to the model's eye position is derived from it.
                configs.position = ColorScale.withScale(configs.position, configs.settings);
                Point3 refPt = configs.model.getEyePosition(configs.settings);
                configs.direction = Vectors.direction(configs.position, refPt);
            }
        }
        String ret = null;
        switch (configs.kind) {
            case RenderJob.MODE_DOUBLE:
                if (configs.position == null) ret = messages[3];
                else {
                    ret = PlaneSurface.run(configs.objects, configs.position, configs.direction, configs.settings, RenderJob.MODE_DOUBLE, configs.useCache, configs.level, configs.outputPath, configs.source, configs.options, idx);
                }
                break;
            case RenderJob.MODE_TRIPLE:
                if (configs.position == null) ret = messages[2];
                else {
                    ret = Optimizer.fitAndReport(configs.objects, configs.position, configs.direction, configs.settings, RenderJob.MODE_DOUBLE, configs.useCache, configs.level, configs.outputPath, configs.source, configs.options, idx);
                }
                break;
            case RenderJob.MODE_SINGLE:
                if (configs.position == null) ret = messages[2];
                else {
                    // Associations filled in during detection are collected here and released
                    // afterwards; null values are skipped.
                    Map<Association, Association> assMap = new HashMap<>();
                    ret = ShapeFitter.detect(configs, idx, assMap, RenderJob.MODE_DOUBLE);

                    for (Map.Entry<Association, Association> entry : assMap.entrySet()) {
                        Association ass = entry.getValue();
                        if (ass != null) ass.release();
                    }
                }
                break;
            default:
                break;
        }
        return ret;
    }

    public static void main(String[] args) {
        // Seed 0 makes the generated point cloud the same on every run.
        Random random = new Random(0);
        String wrkDirPath = messages[1];
        Environment.ensureExists(Paths.get(wrkDirPath));
        Log.setFile(Paths.get(wrkDirPath, messages[6]));
        double step = .001;
        double tolerance = .005;
        VoxelGrid grid = new VoxelGrid(100, 0.05, (List) null, (Config2) null);
        Point3 center = null;
        double r = .30;
        double h = 10.0;
        double spanX = .30;
        Vector3 vz = new Vector3(0, 0, 1);
        BaseElement plane = new BaseElement();
        plane.setOrigin(new Point3(0, 0, 0));
        plane.setAxis(vz, true);
        // Sets the sample count to one point per step², e.g. 0.30·2π·0.30·10/0.001² ≈ 5,654,866
        // points.
        int nr = (int) (spanX * 2 * Math.PI * r * h / (step * step));
        for (int n = 0; n < nr; n++) {
            // x is an angle within ±0.3π radians, y a height within ±5, and the radius varies by
            // up to ±0.0025 around 0.30; plane.point receives rr·cos x, rr·sin x and y, so the
            // samples lie on a noisy arc of radius about 0.30.
            double x = (-.5 + random.nextDouble()) * spanX * 2 * Math.PI;
            double y = (-.5 + random.nextDouble()) * h;
            double deltaR = (-.5 + random.nextDouble()) * tolerance;
            double rr = r + deltaR;
            Point3 pp = plane.point(rr * Math.cos(x), rr * Math.sin(x), y);
            Candidate pt = new Candidate(pp);
            grid.insert(pt);
            // The first sample with |y| below 2 (20% of h) becomes the job position, so formatJob
            // skips picking.
            if (center == null && Math.abs(y) < .2 * h) center = pt.position();
        }
        List<IndexStore> objs = new ArrayList<>();
        objs.add(grid);
        RenderJob config = new RenderJob();
        config.source = messages[5];
        config.kind = RenderJob.MODE_SINGLE;
        config.position = center;
        config.outputPath = wrkDirPath;
        config.objects = objs;
        // main returns after queueing; the job runs at a later flush on the scheduler thread.
        enqueue(config);
    }
}
