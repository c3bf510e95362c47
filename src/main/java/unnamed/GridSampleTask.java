/*
 * Samples a thin box around a given origin, finds the top surface of the points in each grid cell,
 * and draws a two-point circle on a layer from the extreme surface centroids. doInBackground
 * builds a GroupModel from the edge loop, collects points inside a box in a table frame placed at
 * the origin, and bins them into a 0.05 grid. Each cell gets a plane fit from the points near its
 * topmost histogram layer. Fitted cells within two cells of the origin feed an ellipsoid fit, and
 * their centroids are ordered by distance to one of its axes. The first and last of that order
 * become the circle's points, and any hull lines gathered during collection are released at the
 * end.
 */
package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import geometry.GridPoint;
import geometry.Point2;
import geometry.Point22;
import geometry.Point3;
import geometry.Vector3;


class GridSampleTask
        extends ProgressWorker {
    /**
     * Edge loop handed to the GroupModel that supplies the sampled points.
     */
    private final EdgeLoop context;
    /**
     * Supplies the base directory under which the sub-folder for the grid image is created.
     */
    private final Config2 outputDir;
    /**
     * Centre of the sampling box and the reference position for choosing nearby cells.
     */
    private final Point3 origin;
    /**
     * Group that receives the resulting circle.
     */
    private final Group2 layer;
    /**
     * Strings used for the task title, the model name, the output folder, the image name and the
     * debug messages, filled once by the static initializer.
     */
    private static final String[] texts;

    static {
        // Decodes the string table.
        String[] decoded = new String[8];
        // Next free slot in the eight-entry result array, advanced once per decoded chunk.
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // Length of the first chunk; after each chunk the char that follows it gives the next
        // chunk's length.
        char chunkLength = '\u0019';
        int offset = -1;
        outer: while (true) {
            // First-pass key; the second pass switches to 59 and a different data string.
            int key = 95;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int phase = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int pos = 0;
                // A single-character chunk skips the end check on the first round, so its one char
                // is still XORed before storing.
                boolean checkEnd = charCount > 1;
                while (true) {
                    if (checkEnd) {
                        if (charCount <= pos) {
                            // Interning makes equal decoded strings share one instance.
                            String value = new String(chars).intern();
                            switch (phase) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    // The table is published only after the second pass has
                                    // consumed all of its data.
                                    texts = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    // The first pass is done, so the state is reset for the second
                                    // pass over its own data and starting length.
                                    data = "";
                                    dataLength = "".length();
                                    chunkLength = '\u001a';
                                    offset = -1;
                                    break;
                            }
                            key = 59;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            phase = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int index = pos;
                    while (true) {
                        int mask;
                        // The mask cycles with period 7 by char position, so for example chars 0
                        // and 7 of a chunk use the same mask 68.
                        switch (pos % 7) {
                            case 0:
                                mask = 68;
                                break;
                            case 1:
                                mask = 43;
                                break;
                            case 2:
                                mask = 119;
                                break;
                            case 3:
                                mask = 90;
                                break;
                            case 4:
                                mask = 28;
                                break;
                            case 5:
                                mask = 92;
                                break;
                            default:
                                mask = 120;
                                break;
                        }
                        // XOR with key ^ mask is its own inverse, so one application restores each
                        // char.
                        chars[index] = (char) (chars[index] ^ (key ^ mask));
                        pos++;
                        // Both keys are non-zero, so each trip through this loop handles exactly
                        // one char before the end check runs again.
                        if (key != 0) {
                            checkEnd = true;
                            break;
                        }
                        index = key;
                    }
                }
            }
        }
    }

    /**
     * Only stores the inputs; all of the work happens in doInBackground.
     */
    GridSampleTask(ProgressPanel progressPanel, EdgeLoop context, Config2 outputDir, Point3 origin, Group2 layer) {
        super(progressPanel);
        this.context = context;
        this.outputDir = outputDir;
        this.origin = origin;
        this.layer = layer;
    }

    /**
     * Runs off the event thread and always returns null; the effects are the saved image, the
     * circle added to the layer and the released hull lines.
     */
    @Override
    public Integer doInBackground() {
        super.doInBackground();
        // The debug flag seeds each loop's gate below; with it off, every loop alternates between
        // a hasNext check and a next call.
        boolean terminated = AbstractSimulationConfig.isDebugMode();
        ProgressPanel progressPanel = this.getListener();
        ProgressPanel.startTask(progressPanel, Message.format(texts[7], new Object[0]));
        if (progressPanel != null) {
            progressPanel.setIndeterminate(false);
        }
        // Progress stays at 0 throughout, so the final update also reports 0.
        int progress = 0;
        this.updateProgress(progress);
        EdgeLoop edgeLoop = this.context;
        GroupModel groupModel = new GroupModel(edgeLoop, null, true, texts[6]);
        // The folder is created before any write, so saveImage later has a directory to write
        // into.
        Path outputPath = Paths.get(this.outputDir.getDirectory(), texts[3]);
        FileUtil.ensureDirectory(outputPath);
        String outputFolder = outputPath.toString();
        boolean saveImage = true;
        // Filled by collectPoints; its values are released after sampling whether or not any
        // points were found.
        Map hullLines = new HashMap<>();
        // The box is 2.0 wide in x and y and 0.05 thick in z, so it spans -1..1 and -0.025..0.025
        // around the origin.
        double boxSize = 2.0;
        double avgThickness = 0.05;
        Config2 config = groupModel.getConfig();
        // The table frame sits at the origin with the default axis, so toLocal, localX and localY
        // express positions relative to the origin.
        BaseElement table = new BaseElement();
        table.setOrigin(this.origin);
        table.setAxis(Vectors.defaultAxis(), false);
        // Each collected point is wrapped through Candidate::new before it is returned.
        List collected = groupModel.collectPoints(Region2.create(table, config, -boxSize / 2.0, -boxSize / 2.0, -avgThickness / 2.0, boxSize / 2.0, boxSize / 2.0, avgThickness / 2.0, "", 0.0f, false, false, false, false, false), (Function<ColoredPoint, ColoredPoint>)Candidate::new, hullLines);
        // With no points, grid building and circle drawing are skipped entirely and only the
        // cleanup below runs.
        if (!CollectionUtils.isEmpty((Collection)collected)) {
            List<Point3> points = new ArrayList<Point3>();
            Bounds bounds = new Bounds();
            Iterator iterator = collected.iterator();
            boolean checkNext = !terminated;
            while (true) {
                if (checkNext) {
                    if (!iterator.hasNext()) break;
                    checkNext = false;
                } else {
                    // Points are stored in table-local coordinates, and bounds grows to enclose
                    // them all.
                    Point3 point = table.toLocal(((ColoredPoint)iterator.next()).position());
                    bounds.include(point);
                    points.add(point);
                    checkNext = true;
                }
            }
            double minX = bounds.getMin().x;
            double minY = bounds.getMin().y;
            double maxX = bounds.getMax().x;
            double maxY = bounds.getMax().y;
            // Declared final so the cell lambda can capture it as the histogram base.
            final double minZ = bounds.getMin().z;
            double maxZ = bounds.getMax().z;
            double cellSize = 0.05;
            // The +1 keeps the maximum point inside the grid; for example, an x span of 2.0 gives
            // (int)(2.0 / 0.05) + 1 = 41 columns.
            Grid grid = new Grid(new Point22((float)minX, (float)minY), (int)((maxX - minX) / cellSize) + 1, (int)((maxY - minY) / cellSize) + 1, cellSize, false);
            // Afterwards each cell holds indices into points, which the lambda reads back.
            grid.addPoints(points, 1, null, false, false);
            // Receives the index of every point that falls within a cell's top-layer tolerance.
            ArrayList<Integer> fittedIndices = new ArrayList<Integer>();
            // Gives each cell a plane fit or null, based on the points near its topmost populated
            // height layer.
            grid.forEachCell(cell -> {
                boolean notDebug = AbstractSimulationConfig.isNotDebugMode();
                List indices = cell.getPointIndices();
                if (CollectionUtils.isEmpty((Collection)indices)) return;
                // The histogram has 10 layers, each 0.005 thick (0.05 / 10), with minZ as its
                // base.
                int layers = 10;
                double layerThickness = avgThickness / layers;
                double baseZ = minZ;
                Histogram histogram = new Histogram(layers, layerThickness, baseZ);
                Iterator indexIterator = indices.iterator();
                boolean checkIndices = notDebug;
                while (true) {
                    if (checkIndices) {
                        if (!indexIterator.hasNext()) break;
                        checkIndices = false;
                    } else {
                        histogram.addValue(points.get(((Integer)indexIterator.next()).intValue()).z);
                        checkIndices = true;
                    }
                }
                // Topmost populated layer of the smoothed histogram.
                int topLayer = -1;
                Histogram filtered = histogram.filter(1, false, 0.2);
                if (filtered != null) {
                    // The scan runs from the highest layer down, and the first non-empty bin wins.
                    int level = layers - 1;
                    boolean checkLevel = notDebug;
                    while (true) {
                        if (checkLevel) {
                            if (level < 0) break;
                            checkLevel = false;
                        } else {
                            if (filtered.getBin(level) > 0) {
                                topLayer = level;
                                if (notDebug) {
                                    break;
                                }
                            }
                            level--;
                            checkLevel = true;
                        }
                    }
                }
                if (topLayer != -1) {
                    // For example, with minZ -0.02 and topLayer 7, layerZ is -0.02 + 7 * 0.005 =
                    // 0.015, and points within 0.01 of it are kept.
                    double layerZ = baseZ + topLayer * layerThickness;
                    double tolerance = 0.2 * avgThickness;
                    List<Point3> layerPoints = new ArrayList<Point3>();
                    Bounds layerBounds = new Bounds();
                    int index = 0;
                    boolean checkPoint = notDebug;
                    while (true) {
                        if (checkPoint) {
                            if (index >= indices.size()) {
                                // The fit runs once every index of the cell has been scanned,
                                // using only the points kept from the top layer.
                                PlaneFitter fit = PlaneFitter.fromPoints(layerPoints, 10, true);
                                Vector3 normal = fit != null ? fit.normal : null;
                                // A downward normal is negated in place so that the normal a fit
                                // keeps points toward +z.
                                if (normal != null && normal.z < 0.0) {
                                    normal.negate();
                                }
                                // Cells whose fit is null or invalid are left with a null fit,
                                // which the instanceof checks below skip.
                                cell.setFit(fit != null && fit.valid ? fit : null);
                                return;
                            }
                            checkPoint = false;
                        } else {
                            Point3 layerPoint = points.get(((Integer)indices.get(index)).intValue());
                            if (Math.abs(layerPoint.z - layerZ) < tolerance) {
                                fittedIndices.add((Integer)indices.get(index));
                                layerPoints.add(layerPoint);
                                layerBounds.include(layerPoint);
                            }
                            index++;
                            checkPoint = true;
                        }
                    }
                }
            });
            // Clustering and image building both run after every cell has its fit.
            grid.buildClusters();
            grid.buildImage();
            if (saveImage && outputFolder != null) {
                // The file name is the output folder, the image name from the string table and the
                // JPG extension, joined directly.
                grid.saveImage(outputFolder + "" + texts[5] + ImageFormat.JPG.getExtension(), 50, true);
            }
            List<GridCell> nearbyCells = new ArrayList<GridCell>();
            double nearestDistance = Double.POSITIVE_INFINITY;
            double x = table.localX(this.origin);
            double y = table.localY(this.origin);
            // The origin's local x and y are mapped to the grid cell that contains it.
            GridPoint originCell = grid.toGridPoint(x, y);
            int radius = 2;
            // Returns keys into getCells for cells within 2 in each direction of the origin cell.
            List neighbourKeys = grid.findCells(originCell.x, originCell.y, radius, radius);
            if (!CollectionUtils.isEmpty((Collection)neighbourKeys)) {
                for (Integer key : (List<Integer>)neighbourKeys) {
                    List cellList = (List)grid.getCells().get(key);
                    if (CollectionUtils.isEmpty((Collection)cellList)) continue;
                    Iterator cellIterator = cellList.iterator();
                    boolean checkCell = !terminated;
                    while (true) {
                        if (checkCell) {
                            if (!cellIterator.hasNext()) break;
                            checkCell = false;
                            continue;
                        }
                        GridCell col = (GridCell)cellIterator.next();
                        // Only cells that kept a plane fit count as nearby.
                        if (col.getFit() instanceof PlaneFitter) {
                            nearbyCells.add(col);
                            Point2 pts = grid.centerOf(col);
                            // Squared planar distance from the cell centre to the origin;
                            // comparing squares gives the same nearest cell without a square root.
                            double dist = (pts.x - x) * (pts.x - x) + (pts.y - y) * (pts.y - y);
                            if (dist < nearestDistance) {
                                nearestDistance = dist;
                                GridCell nearest = col;
                            }
                        }
                        checkCell = true;
                    }
                }
            }
            Log.logger.debug(texts[1] + nearbyCells.size() + texts[0]);
            // Holds one fitted-plane centroid per nearby cell, in the order those cells were
            // found.
            List centers = new ArrayList<>();
            Iterator nearbyIterator = nearbyCells.iterator();
            boolean checkNearby = !terminated;
            while (true) {
                if (checkNearby) {
                    if (!nearbyIterator.hasNext()) break;
                    checkNearby = false;
                } else {
                    GridCell newEdge = (GridCell)nearbyIterator.next();
                    if (newEdge.getFit() instanceof PlaneFitter) {
                        centers.add(((PlaneFitter)newEdge.getFit()).centroid);
                    }
                    checkNearby = true;
                }
            }
            // The axis at ellipse.index becomes the reference vector for ordering the centroids.
            Candidate3 ellipse = EllipsoidFitter.fitEllipsoid(centers, null);
            Vector3 vector = ellipse.axes[ellipse.index];
            List<Point3> sorted = new ArrayList<Point3>();
            List<Double> lengths = new ArrayList<Double>();
            Iterator centerIterator = centers.iterator();
            boolean checkCenter = !terminated;
            while (true) {
                if (checkCenter) {
                    if (!centerIterator.hasNext()) break;
                    checkCenter = false;
                    continue;
                }
                Point3 currentPoint = (Point3)centerIterator.next();
                // The axis vector is passed as a point, so this is the distance between the
                // centroid and that vector's tip.
                double length = Vectors.distance(currentPoint.x, currentPoint.y, currentPoint.z, vector.x, vector.y, vector.z);
                // Position that keeps the lengths in ascending order.
                int insertIndex = -1;
                int position = 0;
                boolean checkPosition = !terminated;
                while (true) {
                    if (!checkPosition) {
                        // For example, with lengths [1.0, 3.0], a new 2.0 stops at position 1 to
                        // give [1.0, 2.0, 3.0], while a new 4.0 never matches and is appended
                        // below.
                        if (length < lengths.get(position)) {
                            insertIndex = position;
                            if (!terminated) {
                                break;
                            }
                        }
                        position++;
                        checkPosition = true;
                        continue;
                    }
                    if (position >= lengths.size()) break;
                    checkPosition = false;
                }
                // Because the test is strict, a length equal to stored ones goes after them, so
                // ties keep their arrival order.
                if (insertIndex != -1) {
                    sorted.add(insertIndex, currentPoint);
                    lengths.add(insertIndex, Double.valueOf(length));
                    if (!terminated) {
                        checkCenter = true;
                        continue;
                    }
                }
                sorted.add(currentPoint);
                lengths.add(Double.valueOf(length));
                checkCenter = true;
            }
            // These are the centroids nearest to and farthest from the axis tip; at least one
            // centroid is needed, since get(0) on an empty list throws.
            Point3 first = sorted.get(0);
            Point3 last = sorted.get(sorted.size() - 1);
            Log.logger.debug(texts[2] + first);
            Log.logger.debug(texts[4] + last);
            Circle lastAttachedCircle = new Circle(null, config);
            List circle = new ArrayList<>();
            // Both ends are projected into the table's plane before they become the circle's two
            // points.
            circle.add(table.toPlanePoint(first));
            circle.add(table.toPlanePoint(last));
            lastAttachedCircle.setPoints(circle);
            lastAttachedCircle.addTo(this.layer, null, true, false, true, true);
        }
        // Each non-null Association collected during point gathering is released here, even when
        // no points were found.
        Iterator entryIterator = hullLines.entrySet().iterator();
        boolean checkEntry = !terminated;
        while (true) {
            if (checkEntry) {
                if (!entryIterator.hasNext()) break;
                checkEntry = false;
                continue;
            }
            Association hullLine = (Association)((Map.Entry)entryIterator.next()).getValue();
            if (hullLine != null) {
                hullLine.release();
            }
            checkEntry = true;
        }
        this.updateProgress(Math.min(progress, 100));
        ProgressPanel.hideTask(progressPanel);
        return null;
    }
}
