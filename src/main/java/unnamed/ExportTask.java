/*
 * Converts a point cloud file into a tiled output. exportFile checks the file and builds settings
 * from fixed defaults and the input format, then hands them to exportAsync. exportAsync runs a
 * PointCloudWriter in the background and polls it every second to report progress. It then loads
 * the written octree of ExportTask tiles and runs a PointCloudExporter from it to the target path.
 * Each ExportTask is also one tile of that octree: it takes its tile size, colour and kind from
 * the settings, and createChild makes sub-tiles in numbered folders.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import app.image.ImageEncoder;
import geometry.Point2;

public class ExportTask extends EdgeLoop {

    private final Config settings;

    /**
     * Numbers the sub-tiles made by createChild. Each tile builds its own counter starting at
     * zero, so the numbering is per parent tile.
     */
    private final AtomicInteger counter;

    /** The tile size, the colour of points without one and the kind of source of the tiles. */
    private int level;
    private int color;
    private Kind kind;
    /** The box of this tile, the folder its points are written to and its sub-tiles. */
    private Bounds bounds;
    private Path path;
    private final List<ExportTask> children = new ArrayList<>();
    private boolean finished;

    /**
     * Text used for log messages, error reports and the sub-tile folder prefix, filled once by the
     * static block below.
     */
    private static final String[] STRINGS;

    static {
        // Two encoded blocks of length-prefixed segments; the first segment of each block is 23 chars long
        String[] decoded = new String[8];
        int count = 0;
        String[] blocks = {"", ""};
        int[] blockKeys = {30, 1};
        int[] mask = {13, 55, 100, 39, 28, 10, 41};
        for (int block = 0; block < blocks.length; block++) {
            String encoded = blocks[block];
            int key = blockKeys[block];
            int end = encoded.length();
            int segmentLength = 23;
            int pos = 0;
            while (true) {
                char[] chars = encoded.substring(pos, pos + segmentLength).toCharArray();
                int j = 0;
                do {
                    chars[j] ^= key ^ mask[j % 7];
                    j++;
                } while (j < chars.length);
                decoded[count++] = new String(chars).intern();
                pos += segmentLength;
                if (pos >= end) {
                    break;
                }
                segmentLength = encoded.charAt(pos);
                pos++;
            }
        }
        STRINGS = decoded;
    }

    /**
     * Takes depth, tile size, colour and kind from the settings. A failure in initialize, which
     * subclasses may override, is logged rather than thrown, so the tile is still built.
     */
    public ExportTask(Bounds bounds, Config settings) {
        super(bounds, settings.depth, null);
        level = settings.tileSize;
        this.settings = settings;
        counter = new AtomicInteger(0);
        color = settings.color;
        kind = settings.kind;
        try {
            initialize(bounds);
        } catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }

    /**
     * A blank tile with a fresh default Config and no box; level and colour stay 0 and kind stays
     * null.
     */
    public ExportTask() {
        super(null, 0, null);
        settings = new Config();
        counter = new AtomicInteger(0);
    }

    /** Sets the box of the tile. */
    protected void initialize(Bounds bounds) {
        this.bounds = bounds;
    }

    /** A sub-tile of this tile over the box, in a folder of its own below the output folder. */
    public ExportTask createChild(Bounds bounds)  {
        ExportTask source = new ExportTask(bounds, settings);
        children.add(source);
        // use settings to assign path to source
        Path path = settings.outputDir;
        // The counter is incremented before use, so the first child gets 1. Integer division then
        // groups children into folders: with filesPerDirectory 1000, children 1 to 999 get suffix
        // 0 and child 1000 starts suffix 1.
        int i = counter.incrementAndGet();
        path = path.resolve(STRINGS[1] + (i / settings.filesPerDirectory));
        source.setPath(path);
        return source;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public Path getPath() {
        return path;
    }

    public int getColor() {
        return color;
    }

    /** Ends the work on the tile and its sub-tiles. */
    public void finish() {
        // Children finish before this tile marks itself finished, so the whole sub-tree is done
        // when the call on the root returns.
        for (ExportTask child : children) {
            child.finish();
        }
        finished = true;
    }

    public void appendTo(StringBuilder builder, String name, int x, int y, LayoutMode mode, int depth, HashMap<String, Set<Association>> associations, String suffix) throws IOException {
        throw new UnsupportedOperationException();
    }

    private static Config createDefaultSettings() {
        Config settings = new Config();
        settings.inputs = null;
        settings.outputDir = null;
        settings.prefix = "";
        settings.inputFile = null;
        // coordinate offset
        settings.offset = new Point2(0.0, 0.0);
        settings.scale = 0;
        settings.tolerance = 0.003f;
        settings.epsilon = 0.001f;
        settings.levels = 4;
        settings.depth = 2;
        settings.step = 1;
        settings.checkBounds = true;
        settings.maxPointsPerTile = 200;
        settings.tileSize = 128;
        settings.hasColor = true;
        settings.workers = Runtime.getRuntime().availableProcessors() - 2;
        // Keeps only trees whose id isn't -1.
        settings.filter = (tree) -> tree.getId() != -1;
        settings.version = ImageEncoder.defaultVersion;
        settings.colors = new int[] {0xFFFFFFFF};
        settings.color = settings.colors[0];
        settings.flags = 0;
        settings.kind = Kind.UNDEFINED;
        settings.createdAt = new Date();
        settings.skipEmpty = false;
        settings.strict = false;
        // The long literals keep the product in long arithmetic; in int, 1024*1024*1024*2 would
        // overflow past Integer.MAX_VALUE. The value is 2,147,483,648 bytes.
        settings.maxBytes = 1024L * 1024L * 1024L * 2L;
        return settings;
    }

    /**
     * Returns false for a missing file, an unsupported format or a failed export; exceptions are
     * logged here and not thrown to the caller.
     */
    public static boolean exportFile(Path sourcePath, LoadOptions options, Path mOutputDir, Path oPath, Bounds bounds, ProgressWorker task, int iProgress, ListItem ei) {
        if (!sourcePath.toFile().exists()) {
            return false;
        }
        Config settings = createDefaultSettings();
        // PTS, XYZ and PTX all map to the PTS kind, and E57 also opens the file as the single
        // input. Any other option leaves the kind UNDEFINED, which the next check turns into a
        // failed item with zero progress.
        switch (options) {
            case PTS:
            case XYZ:
            case PTX:
                settings.kind = Kind.PTS;
                break;
            case E57:
                settings.kind = Kind.E57;
                settings.inputs = CollectionUtils.toList(new ByteCounter[]{ByteCounter.open(sourcePath, false)});
                break;
        }
        if (settings.kind == Kind.UNDEFINED) {
            Log.logger.error(STRINGS[2] + options);
            String str = options.getLabel() + STRINGS[3];
            ei.setStatus(str);
            ei.setProgress(0f);
            return false;
        }
        settings.inputFile = sourcePath;
        // The per-file run overrides two defaults: a tighter tolerance (0.001 instead of 0.003)
        // and no bounds check.
        settings.tolerance = 0.001f;
        settings.checkBounds = false;
        settings.outputDir = mOutputDir;
        settings.bounds = bounds;
        boolean export = false;
        try {
            export = exportAsync(settings, oPath, task, iProgress, ei);
        } catch (InterruptedException e) {
            Log.logger.error(STRINGS[0]);
            Log.logger.error(Log.stackTrace(e));
            // Restores the interrupt flag so callers up the stack still see the interruption;
            // export stays false.
            Thread.currentThread().interrupt();
        } catch (ExecutionException | IOException e) {
            Log.logger.error(STRINGS[6]);
            Log.logger.error(Log.stackTrace(e));
        }
        return export;
    }

    /**
     * Returns true once both the writer and the exporter have run. It returns false after logging,
     * filing a report and failing the item when the writer ended with an exception or the wait was
     * interrupted.
     */
    public static boolean exportAsync(Config settings, Path oPath, ProgressWorker task, int iProgress, ListItem ei) throws InterruptedException, ExecutionException, IOException {
        Path mOutputDir = settings.outputDir;
        PointCloudWriter writer = new PointCloudWriter(settings);
        Consumer<String> stringConsumer = (msg) -> System.out.print(msg + "\r");
        ProgressState2 state = new ProgressState2();
        float startp = 0;
        if (task != null) {
            startp = task.getProgress();
        }
        // Progress is spread between the task's value at the start and iProgress; with no task the
        // start is 0.
        final float startProgress = startp;
        Consumer<Float> progressConsumer = (p) -> {
            float ratio = state.getRatioA() + state.getRatioB();
            // Example: a start of 10, an iProgress of 60 and ratios summing to 1 give 10 + 0.4 ×
            // 50 = 30.
            float progress = startProgress + ratio * 0.4f * ((float) iProgress - startProgress);
            if (task != null) {
                task.updateProgress((int) progress);
            }
            if (ei != null) {
                ei.setProgress(progress);
            }
        };
        // Any exception from the writer is logged and becomes the future's result. fut.get below
        // therefore returns it instead of throwing an ExecutionException for it.
        CompletableFuture<Exception> fut = writer.start(state, stringConsumer).exceptionally(e -> {
            Log.logger.error("");
            Log.logger.error(Log.stackTrace(e));
            return new Exception(e);
        });
        Exception exc = null;
        boolean sleep = false;
        // Alternates between checking the future and sleeping one second, reporting progress after
        // each sleep. The loop ends once the future is done.
        while (true) {
            if (sleep) {
                try {
                    Thread.sleep(1000l);
                } catch (InterruptedException e) {
                    // An interrupt while waiting cancels the writer, restores the interrupt flag
                    // and is kept as the failure, so the octree is never loaded.
                    exc = new InterruptedException(STRINGS[4]);
                    fut.cancel(true);
                    Thread.currentThread().interrupt();
                    break;
                }
                progressConsumer.accept((writer.getReadRatio() + writer.getWriteRatio()) * 0.5f);
                sleep = false;
            } else {
                if (!fut.isDone()) {
                    sleep = true;
                } else {
                    break;
                }
            }
        }
        // The future is read only when the wait wasn't interrupted; a non-null result counts as a
        // writer failure.
        if (exc == null) {
            exc = fut.get();
        }
        if (exc == null) {
            Octree<ExportTask> octree = new Octree<>(ExportTask.class, mOutputDir);
            octree.load();
            float fStartProgress = startProgress;
            Consumer<Float> dstProgressConsumer = (p) -> {
                // Maps p from 0..1 onto 80%..100% of the span. Example: a start of 10, an
                // iProgress of 60 and p 0.5 give 10 + 0.9 × 50 = 55.
                float progress = fStartProgress + (0.8f + 0.2f * p) * ((float) iProgress - fStartProgress);
                if (task != null) {
                    task.updateProgress((int) progress);
                }
                if (ei != null) {
                    ei.setProgress(progress);
                }
            };
            // The exporter reads the loaded octree and writes to oPath. Afterwards the root tile,
            // and with it every sub-tile, is finished.
            PointCloudExporter exporter = new PointCloudExporter(octree, oPath);
            exporter.run(dstProgressConsumer, stringConsumer);
            (octree.getRoot()).finish();
            return true;
        } else {
            Log.logger.error(STRINGS[7] + Log.stackTrace(exc));
            // The failure is attached as a report to the application's reporter and, when an item
            // is given, also marked on that item.
            ItemFactory itemFactory = AppContext4.getInstance().getReporter();
            ItemReport report = itemFactory.createReport(Message.format(STRINGS[5], exc.getMessage()));
            if (ei != null) {
                ei.fail(exc.getMessage());
            }
            itemFactory.attach(report);
            return false;
        }
    }

}
