package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Writes the points of an export's input file into the tiles of the output folder: the points are read every
 * {@code step}-th one, and each run of {@code maxPointsPerTile} points becomes a tile of the export's tree, a
 * text file of "x y z argb" lines in the tile's folder.
 */
public class PointCloudWriter {
    /** The name of the points file of a tile. */
    public static final String TILE_FILE = "points.xyz";

    private final Config settings;
    private volatile float readRatio;
    private volatile float writeRatio;

    public PointCloudWriter(Config settings) {
        this.settings = settings;
    }

    /** Writes the tiles on another thread; completes with the exception that stopped it, or null. */
    public CompletableFuture<Exception> start(ProgressState2 state, Consumer<String> log) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                write(state, log);
                return null;
            } catch (Exception e) {
                return e;
            }
        });
    }

    public float getReadRatio() {
        return readRatio;
    }

    public float getWriteRatio() {
        return writeRatio;
    }

    private void write(ProgressState2 state, Consumer<String> log) throws IOException {
        DataSource source = openSource();
        long total = Math.max(1L, source.length() / Math.max(1, settings.step));
        int perTile = Math.max(1, settings.maxPointsPerTile);
        Files.createDirectories(settings.outputDir);
        for (Path earlier : tileFiles(settings.outputDir)) {
            Files.delete(earlier);
        }
        ExportTask root = new ExportTask(settings.bounds, settings);
        Iterator<ColoredPoint> points = source.iterator(Math.max(1, settings.step));
        List<ColoredPoint> tile = new ArrayList<>(perTile);
        long read = 0;
        long written = 0;
        while (points.hasNext()) {
            ColoredPoint point = points.next();
            if (point == null) {
                continue;
            }
            tile.add(point);
            readRatio = Math.min(1f, (float) ++read / total);
            state.setRatioA(readRatio);
            if (tile.size() == perTile || !points.hasNext()) {
                written += writeTile(root, tile);
                tile.clear();
                writeRatio = Math.min(1f, (float) written / total);
                state.setRatioB(writeRatio);
                log.accept(written + " / " + total);
            }
        }
        readRatio = 1f;
        writeRatio = 1f;
        state.setRatioA(1f);
        state.setRatioB(1f);
    }

    /** Writes the points as a new tile of the root over their box; the number of points written. */
    private int writeTile(ExportTask root, List<ColoredPoint> points) throws IOException {
        if (points.isEmpty() && settings.skipEmpty) {
            return 0;
        }
        Bounds bounds = new Bounds();
        for (ColoredPoint point : points) {
            bounds.include(point.getPreciseX(), point.getPreciseY(), point.getPreciseZ());
        }
        ExportTask child = root.createChild(bounds);
        Files.createDirectories(child.getPath());
        Path file = uniqueFile(child.getPath());
        try (BufferedWriter out = Files.newBufferedWriter(file)) {
            for (ColoredPoint point : points) {
                int argb = settings.hasColor ? point.getStyle() : root.getColor();
                out.write(String.format(Locale.ROOT, "%f %f %f %d", point.getPreciseX(), point.getPreciseY(),
                        point.getPreciseZ(), argb));
                out.newLine();
            }
        }
        child.finish();
        return points.size();
    }

    /** The points files of the tiles below the folder, in order. */
    static List<Path> tileFiles(Path folder) throws IOException {
        try (Stream<Path> files = Files.walk(folder)) {
            return files.filter(file -> file.getFileName().toString().endsWith(TILE_FILE)).sorted()
                    .collect(Collectors.toList());
        }
    }

    /** Tiles may share a folder: each gets a points file of its own. */
    private static Path uniqueFile(Path folder) {
        Path file = folder.resolve(TILE_FILE);
        for (int i = 1; Files.exists(file); i++) {
            file = folder.resolve(i + "_" + TILE_FILE);
        }
        return file;
    }

    /** The points of the input: a text point file read by its extension, or the samples of a scan file. */
    private DataSource openSource() throws IOException {
        File file = settings.inputFile.toFile();
        if (settings.kind == Kind.E57) {
            ByteCounter scan = settings.inputs != null && !settings.inputs.isEmpty() ? settings.inputs.get(0)
                    : ByteCounter.open(file, false);
            Function<ValueRow, ColoredPoint> mapper = row -> {
                SplatPoint point = new SplatPoint();
                point.vertex3f(row.get(0).floatValue(), row.get(1).floatValue(), row.get(2).floatValue());
                return point;
            };
            return new FileShapeSource(scan, file.getName(), mapper, file, Math.max(1, settings.step));
        }
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf('.') + 1).toUpperCase(Locale.ROOT);
        LoadOptions options = LoadOptions.PTS;
        for (LoadOptions option : LoadOptions.values()) {
            if (option != LoadOptions.E57 && option.name().equals(extension)) {
                options = option;
            }
        }
        return new FileRecordSource(options, file);
    }
}
