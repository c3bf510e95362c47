/*
 * Builds a uniform 3D grid over a line feature's mesh and packs it into two byte buffers for a
 * compute device. The constructor reads the mesh and vertex count. The caller must then run
 * setupGrid (sizes the grid), populateCells (files triangle indices into cells and picks a
 * direction code per cell) and writeBuffers (serializes). The stages share their results through
 * instance fields, so running them out of order reads unset arrays. Log text comes from the static
 * messages table, which the static initializer fills.
 */
package unnamed;

import geometry.Plane;
import geometry.Transform2;
import geometry.Transform3;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.opencl.BenchmarkUtil;
import org.apache.poi.util.IntList;

public class VoxelGrid2 {
    
    public VoxelGrid2(LineFeature feature, float tolerance) {
        this.feature = feature;
        mesh = this.feature.getMesh();
        this.tolerance = tolerance;

        // vertexCount is set only for a non-empty, valid mesh; otherwise it stays 0 and setupGrid
        // falls back to a single cell.
        if (mesh == null || mesh.groups.isEmpty()) {
            Log.logger.error(messages[3] + this.toString());
        } else if (!mesh.isValid()) {
            Log.logger.error(messages[1]);
        } else {
            vertexCount = mesh.getVertexCount();
        }
    }

    public void setupGrid() {
        bucketCapacity = 8;
        // The target is about one cell per eight vertices. For example, 800 vertices gives 100
        // cells, and fewer than 8 vertices still gives 1.
        cellCount = Math.max(1, vertexCount / this.bucketCapacity);
        cellSize = new float[3];
        // The grid covers a copy of the feature bounds grown by tolerance, so geometry near the
        // edge still falls inside; the feature's own bounds are left alone.
        transform = feature.getBounds().copy();
        transform.expand(tolerance);

        origin = transform.minFloats();
        maxBounds = transform.maxFloats();
        extent = new float[3];
        for (int i = 0; i < 3; i++) {
            extent[i] = maxBounds[i] - origin[i];
        }

        dims = new int[3];
        // The cell count is split into a near-cubic shape. For 100: cbrt gives 4, sqrt(100/4)
        // gives 5, and 100/4/5 gives 5, so the grid is 4x5x5.
        dims[0] = (int) Math.max(1.0, Math.cbrt(cellCount));
        dims[1] = (int) Math.max(1.0, Math.sqrt((double) cellCount / dims[0]));
        dims[2] = (int) Math.max(1.0, (double) cellCount / dims[0] / dims[1]);

        for (int i = 0; i < 3; i++) {
            cellSize[i] = extent[i] / dims[i];

            // An axis loses cells while its cells are thinner than a quarter of tolerance. With
            // extent 1, tolerance 1 and 5 cells, 0.2 < 0.25 drops to 4 cells of 0.25, which stops.
            if (cellSize[i] < tolerance / 4 && dims[i] > 1) {
                dims[i]--;
                // re-evaluate this axis with the smaller cell count
                i--;
            }
        }

        // The count is recomputed because flooring and shrinking can leave fewer cells than first
        // targeted.
        cellCount = dims[0] * dims[1] * dims[2];

        Log.logger.debug(String.format(messages[4],
                cellCount, dims[0], dims[1], dims[2], cellSize[0], cellSize[1], cellSize[2]));
    }

    

    public Transform2 buildOriginTransform() {
        return transformFor(transform);
    }

    /**
     * Maps the bounds' origin point to zero by translating by its negation; no rotation or scale
     * is set.
     */
    public static Transform2 transformFor(Bounds bounds) {
        Transform2 trf = new Transform2();
        trf.setIdentity();
        // translate by the negated origin point of the bounds
        Plane p = bounds.getOriginPoint();
        p.negate();
        trf.setTranslation(p);
        return trf;
    }

    /**
     * Every triangle gets a running index in mesh order, and the index is added to each cell its
     * padded box overlaps. Entries with more than four indices are skipped and use no index
     * numbers.
     */
    public boolean populateCells() {
        int index = 0;
        cells = new IntList[dims[0]][dims[1]][dims[2]];
        maxCellLoad = 0;
        entryCount = 0;

        int filledCells = 0;
        int loadTotal = 0;
        int[] minIndices = new int[3];
        int[] maxIndices = new int[3];
        // Padding by at least Float.MIN_VALUE keeps a zero tolerance from giving a zero-width
        // search box.
        float radius = Math.max(tolerance, Float.MIN_VALUE);

        for (MeshGroup group : mesh.groups) {
            for (IndexGroup entry : group.entries) {
                int count = entry.primary.size();
                int triangles = count - 2;
                // only triangles and quads are indexed
                if (count > 4) {
                    continue;
                }

                Bounds bounds = new Bounds();
                for (int j = 0; j < count; j++) {
                    int vertIndex = entry.primary.get(j);
                    bounds.include(mesh.vertices[vertIndex]);
                }

                float[] minBounds = bounds.minFloats();
                float[] maxBounds = bounds.maxFloats();
                for (int dim = 0; dim < 3; dim++) {
                    // Box coordinates become cell indices clamped to the grid. With origin 0, cell
                    // size 1 and radius 0.1, a box from 2.5 to 3.95 covers cells 2 through 4, or
                    // dims-1 if that is smaller.
                    minIndices[dim] = (int) Math.max((minBounds[dim] - radius - origin[dim]) / cellSize[dim], 0.0f);
                    maxIndices[dim] = (int) Math.min((maxBounds[dim] + radius - origin[dim]) / cellSize[dim], dims[dim] - 1);
                }

                for (int x = minIndices[0]; x <= maxIndices[0]; x++) {
                    for (int y = minIndices[1]; y <= maxIndices[1]; y++) {
                        for (int z = minIndices[2]; z <= maxIndices[2]; z++) {
                            if (cells[x][y][z] == null) {
                                cells[x][y][z] = new IntList(bucketCapacity * 2);
                                filledCells++;
                            }

                            // A quad's two triangles both go into every covered cell, as
                            // consecutive indices.
                            for (int tri = 0; tri < triangles; tri++) {
                                cells[x][y][z].add(index + tri);
                                loadTotal++;
                            }
                            maxCellLoad = Math.max(maxCellLoad, cells[x][y][z].size());
                        }
                    }
                }
                index += triangles;
            }
        }

        // The data buffer needs one int per stored index plus two per non-empty cell (its size and
        // direction code).
        entryCount = loadTotal + filledCells * 2;
        checkDensity(filledCells, loadTotal);

        Log.logger.debug(String.format(messages[7], entryCount, loadTotal));
        cellOffsets = computeCellOffsets();
        return true;
    }

    /**
     * Logs the share of empty cells and load statistics. The spread across cells is computed only
     * when the fullest cell holds at least three times the average load.
     */
    private void checkDensity(int nonEmptyCells, int totalEntries) {
        float emptyFraction = 1.0f - ((float) nonEmptyCells / (float) cellCount);
        Log.logger.debug(String.format(messages[9], emptyFraction * 100.0f));

        if (maxCellLoad <= 0 || nonEmptyCells <= 0) {
            Log.logger.error(messages[2]);
            return;
        }

        float averageCellLoad = (float) totalEntries / (float) cellCount;
        float averageLoadFilled = (float) totalEntries / (float) nonEmptyCells;
        float variance = 0.0f;
        Log.logger.debug(String.format(messages[0], (float) maxCellLoad, averageCellLoad, averageLoadFilled));

        if (maxCellLoad < averageCellLoad * 3.0f) {
            return;
        }

        Log.logger.error(String.format(messages[5], maxCellLoad, averageCellLoad));

        for (int i = 0; i < dims[0]; i++) {
            for (int j = 0; j < dims[1]; j++) {
                for (int k = 0; k < dims[2]; k++) {
                    if (cells[i][j][k] == null) {
                        continue;
                    }

                    long load = cells[i][j][k].size();
                    variance += (float) (load * load);
                }
            }
        }
        // Empty cells add zero to the sum of squares but still count in the divisor, so this is
        // the mean square minus the squared mean over the whole grid.
        variance = variance / cellCount - averageCellLoad * averageCellLoad;

        Log.logger.debug(String.format(messages[11], (float) totalEntries, averageCellLoad, variance));
    }


    /**
     * Gives each cell the direction code from traverseCells. step is one scratch vector reused for
     * every cell.
     */
    private int[][][] computeCellOffsets() {
        
        int[][][] offsets = new int[dims[0]][dims[1]][dims[2]];
        Transform3 c = new Transform3();
        Transform3 step = new Transform3();

        for (c.x = 0; c.x < dims[0]; c.x++) {
            for (c.y = 0; c.y < dims[1]; c.y++) {
                for (c.z = 0; c.z < dims[2]; c.z++) {
                    offsets[c.x][c.y][c.z] = traverseCells(c, step);
                }
            }
        }

        return offsets;
    }

    /**
     * Returns the direction (axis * 2 + sign) from the given cell whose ray passes the fewest entries,
     * or the first direction whose ray passes none.
     */
    private int traverseCells(Transform3 c, Transform3 outStep) {
        int minIndex = 0;
        int minSum = Integer.MAX_VALUE;
        Transform3 step;

        for (int axis = 0; axis < 3; axis++) {
            for (int sign = 0; sign < 2; sign++) {
                // The walk starts one step past the cell itself, so the cell's own load is never
                // counted.
                step = (Transform3) c.clone();
                stepDirection(axis, sign, outStep);
                step.add(outStep);
                int sum = 0;

                while (step.x >= 0 && step.x < dims[0]
                        && step.y >= 0 && step.y < dims[1]
                        && step.z >= 0 && step.z < dims[2]) {

                    IntList cell = cells[step.x][step.y][step.z];
                    if (cell != null) {
                        sum += cell.size();
                    }
                    step.add(outStep);
                }

                if (sum == 0) {
                    // A direction with no entries ends the search early. Codes run from 0
                    // (negative x) to 5 (positive z).
                    return axis * 2 + sign;
                }

                if (sum < minSum) {
                    minSum = sum;
                    minIndex = axis * 2 + sign;
                }
            }
        }
        return minIndex;
    }

    /**
     * sign 0 gives -1 and any other value gives +1. An axis outside 0..2 only logs and leaves the
     * vector zero.
     */
    private void stepDirection(int axis, int sign, Transform3 t3) {
        int dir = sign == 0 ? -1 : 1;
        // clear components left from a previous direction
        t3.set(0, 0, 0);
        
        switch (axis) {
            case 0 -> t3.x = dir;
            case 1 -> t3.y = dir;
            case 2 -> t3.z = dir;
            default -> Log.logger.error(String.format(messages[10], axis, sign));
        }
    }

    /**
     * The header holds three dimension ints, three cell-size floats, then one int per cell: the
     * cell's offset into data in 4-byte units, or -1 when the cell is empty. In x, y, z nesting,
     * each non-empty cell writes its size, its direction code and its scaled indices into data.
     */
    public boolean writeBuffers() {
        if (entryCount < 1) {
            // With no entries both fields point to one empty buffer.
            header = ByteBuffer.allocate(0);
            data = header;
            return true;
        }

        int headerSize = (cellCount + 3 + 3) * 4;
        int dataSize = entryCount * 4;
        int bitfield = 3;
        header = ByteBuffer.allocate(headerSize);
        data = ByteBuffer.allocate(dataSize);

        // ByteBuffer defaults to big-endian, so the order changes only for a little-endian device.
        if(BenchmarkUtil.getRenderer().getDevice().isLittleEndian()){
            this.header.order(ByteOrder.LITTLE_ENDIAN);
            this.data.order(ByteOrder.LITTLE_ENDIAN);
        }

        for (int d : dims) {
            header.putInt(d);
        }

        for (float f : cellSize) {
            header.putFloat(f);
        }

        for (int i = 0; i < dims[0]; i++) {
            for (int j = 0; j < dims[1]; j++) {
                for (int k = 0; k < dims[2]; k++) {
                    IntList cell = cells[i][j][k];
                    if (cell == null){
                        header.putInt(-1);
                        continue;
                    }

                    int cellSize = cell.size();
                    header.putInt(data.position() / 4);
                    data.putInt(cellSize);
                    data.putInt(cellOffsets[i][j][k]);

                    if (bitfield != 0) {
                        for (int l = 0; l < cellSize; l++) {
                            int entry = cells[i][j][k].get(l);
                            // Each stored index is multiplied by 9 (bitfield 3 times 3), so
                            // triangle 2 is written as 18.
                            data.putInt(entry * bitfield * 3);
                        }
                    } else {
                        Log.logger.error(messages[8]);
                        return false;
                    }
                }
            }
        }

        // The fill must match the sizes computed earlier exactly. On a mismatch the method returns
        // false without rewinding either buffer.
        if (header.position() != header.capacity()
                || header.position() != headerSize
                || data.position() != data.capacity()
                || data.position() != entryCount * 4 * 1) {
            Log.logger.error(String.format(messages[6],
                    header.position(), header.capacity(), headerSize,
                    data.position(), data.capacity(), entryCount));
            return false;
        }

        // Rewinding leaves both buffers ready to read from the start by getHeader and getData
        // callers.
        header.rewind();
        data.rewind();
        return true;
    }


    public ByteBuffer getHeader() {
        return header;
    }

    public ByteBuffer getData() {
        return data;
    }

    public int getMaxCellLoad() {
        return maxCellLoad;
    }
    
    LineFeature feature;
    float tolerance;
    int vertexCount;
    
    int bucketCapacity;
    /**
     * Set by setupGrid to the target count, then to the product of dims; it is the divisor in
     * checkDensity.
     */
    int cellCount;
    float[] cellSize;
    /**
     * Expanded bounds copy owned by this grid; its minimum corner is the grid origin used to map
     * coordinates to cells.
     */
    Bounds transform;
    float[] origin;
    float[] maxBounds;
    float[] extent;
    int[] dims;
    Mesh mesh;
    /**
     * Indexed [x][y][z]; a null slot means an empty cell, and only populateCells creates lists.
     */
    IntList[][][] cells;
    /**
     * One direction code per cell, written into each non-empty cell's data record.
     */
    private int[][][] cellOffsets;
    /**
     * Number of ints in the data buffer; zero makes writeBuffers produce empty buffers.
     */
    int entryCount;
    ByteBuffer header;
    ByteBuffer data;
    private int maxCellLoad;
    private static String[] stringTable;
    private static final String[] messages;

    public static void setStringTable(String[] stringTable) {
        VoxelGrid2.stringTable = stringTable;
    }

    public static String[] getStringTable() {
        return VoxelGrid2.stringTable;
    }

    // Decodes the message table: two encoded blobs, each a sequence of length-prefixed chunks
    static {
        String[] decoded = new String[12];
        int count = 0;
        String blob = "";
        int blobLength = ""
                .length();
        char chunkLength = '6';
        setStringTable(null);
        int pos = -1;
        int key = 31;
        boolean lastBlob = false;

        while (true) {
            pos++;
            String chunk = blob.substring(pos, pos + chunkLength);
            char[] chars = chunk.toCharArray();
            int len = chars.length;
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 29;
                        break;
                    case 1:
                        mask = 1;
                        break;
                    case 2:
                        mask = 66;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    case 4:
                        mask = 1;
                        break;
                    case 5:
                        mask = 5;
                        break;
                    default:
                        mask = 63;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < len);
            decoded[count++] = new String(chars).intern();

            pos += chunkLength;
            if (pos < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = ""
                    .length();
            chunkLength = '%';
            pos = -1;
            key = 122;
            lastBlob = true;
        }
        messages = decoded;
    }
}
