package unnamed;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

/**
 * Exports the points of the tiles that a {@link PointCloudWriter} wrote into a tree's folder as one text point
 * file of "x y z argb" lines.
 */
public class PointCloudExporter {
    private final Octree<?> octree;
    private final Path output;

    public PointCloudExporter(Octree<?> octree, Path output) {
        this.octree = octree;
        this.output = output;
    }

    /** Writes the output file, telling the share of tiles done (0 to 1) and each tile's name. */
    public void run(Consumer<Float> progress, Consumer<String> log) throws IOException {
        List<Path> tiles = PointCloudWriter.tileFiles(octree.getFolder());
        if (output.getParent() != null) {
            Files.createDirectories(output.getParent());
        }
        try (BufferedWriter out = Files.newBufferedWriter(output)) {
            int done = 0;
            for (Path tile : tiles) {
                log.accept(tile.toString());
                for (String line : Files.readAllLines(tile)) {
                    out.write(line);
                    out.newLine();
                }
                progress.accept((float) ++done / tiles.size());
            }
        }
    }
}
