package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import geometry.Point2;
import geometry.Point3;

/**
 * One tile of a plane surface fit: the square of the plane's (u, v) grid at (row, column), {@code 1 / scale} wide.
 * Growing it takes the points of the stores that lie within the sensitivity of the plane over the tile; a tile with
 * at least {@code threshold} of them belongs to the surface, and the neighbours that its points reach (within
 * {@code gamma} of a tile's width from a shared side) are grown next, starting from those points.
 */
public class Record2 {

    private final short row;
    private final short column;
    private final short threshold;
    private final float scale;
    private final float gamma;
    private final float sensitivity;
    private final PolygonSurfaceHolder surface;
    private List<Point2> boundary;

    private List<ColoredPoint> points = new ArrayList<>();
    private final List<Sampler> samples = new ArrayList<>();
    private final Section section = new Section();
    /** The points near each side: below, above, left, right. */
    private final List<List<ColoredPoint>> sides = new ArrayList<>();
    private boolean complete;
    private boolean accepted;

    public Record2(short row, short column, short threshold, float scale, float gamma, float sensitivity,
            PolygonSurfaceHolder surface) {
        this.row = row;
        this.column = column;
        this.threshold = threshold;
        this.scale = scale;
        this.gamma = gamma;
        this.sensitivity = sensitivity;
        this.surface = surface;
    }

    public short getRow() {
        return row;
    }

    public short getColumn() {
        return column;
    }

    /** The polygon (in the plane's (u, v)) that the tile's samples must lie in; null for none. */
    public void setBoundary(List<Point2> boundary) {
        this.boundary = boundary;
    }

    /** Whether the tile has been grown. */
    public boolean isComplete() {
        return complete;
    }

    /** The points the tile holds: those it starts from until it is grown, then those it found. */
    public List<ColoredPoint> getPoints() {
        return points;
    }

    /**
     * Takes the points of the stores (not in the {@code avoid} selections) within the sensitivity of the plane over
     * the tile; the tile is complete afterwards. Whether it holds enough of them to belong to the surface.
     */
    public boolean grow(List<IndexStore> stores, Config2 config, int passes, List<AbstractSelection> avoid,
            boolean expand, int mode) {
        complete = true;
        double u0 = column / (double) scale;
        double v0 = row / (double) scale;
        double u1 = (column + 1) / (double) scale;
        double v1 = (row + 1) / (double) scale;
        List<Point2> tile = Arrays.asList(new Point2(u0, v0), new Point2(u1, v0), new Point2(u1, v1),
                new Point2(u0, v1));
        List<Constraint> included = new ArrayList<>();
        included.add(new Constraint(surface.slab(tile, sensitivity)));
        Function<ColoredPoint, ColoredPoint> same = p -> p;
        List<ColoredPoint> found = Intersector.intersect(included, stores, avoid, config, passes, expand, mode, null,
                0, same, null);
        points = new ArrayList<>();
        samples.clear();
        sides.clear();
        for (int i = 0; i < 4; i++) {
            sides.add(new ArrayList<>());
        }
        double band = gamma / scale;
        for (ColoredPoint p : found) {
            Sampler sample = Sampler.of(new Point3(p.getPreciseX(), p.getPreciseY(), p.getPreciseZ()), surface);
            if (!PolygonSurfaceHolder.inside(boundary, sample.u, sample.v)) {
                continue;
            }
            points.add(p);
            samples.add(sample);
            section.addPoint(sample.u, sample.v);
            if (sample.v - v0 < band) {
                sides.get(0).add(p);
            }
            if (v1 - sample.v < band) {
                sides.get(1).add(p);
            }
            if (sample.u - u0 < band) {
                sides.get(2).add(p);
            }
            if (u1 - sample.u < band) {
                sides.get(3).add(p);
            }
        }
        accepted = samples.size() >= threshold;
        return accepted;
    }

    /** A mesh of the tile's samples, for the trace of the fit. */
    public Mesh getTrace() {
        Mesh mesh = new Mesh(row + " " + column);
        mesh.vertices = new Point3[samples.size()];
        for (int i = 0; i < samples.size(); i++) {
            mesh.vertices[i] = samples.get(i).point;
        }
        mesh.groups = new ArrayList<>();
        mesh.groups.add(new MeshGroup(mesh.name));
        return mesh;
    }

    /** The extent of the tile's samples in the plane's (u, v). */
    public Section getSection() {
        return section;
    }

    public List<Sampler> getSamples() {
        return samples;
    }

    /**
     * Adds the neighbours that the points of a tile of the surface reach to the tiles, each starting from the
     * points near the shared side; tiles already there are left as they are.
     */
    public void register(Map<String, Record2> records) {
        if (!accepted) {
            return;
        }
        int[][] offsets = { { -1, 0 }, { 1, 0 }, { 0, -1 }, { 0, 1 } };
        for (int side = 0; side < 4; side++) {
            List<ColoredPoint> near = sides.get(side);
            if (near.isEmpty()) {
                continue;
            }
            short r = (short) (row + offsets[side][0]);
            short c = (short) (column + offsets[side][1]);
            boolean known = false;
            for (Record2 record : records.values()) {
                known |= record.row == r && record.column == c;
            }
            if (!known) {
                Record2 next = new Record2(r, c, threshold, scale, gamma, sensitivity, surface);
                next.setBoundary(boundary);
                next.points = new ArrayList<>(near);
                records.put(r + ":" + c, next);
            }
        }
    }

    /** The sample nearest the origin of the plane, as a point; null while the tile has none. */
    public Point3 getSeed() {
        Sampler nearest = null;
        for (Sampler sample : samples) {
            if (nearest == null || sample.u * sample.u + sample.v * sample.v
                    < nearest.u * nearest.u + nearest.v * nearest.v) {
                nearest = sample;
            }
        }
        return nearest != null ? nearest.point : null;
    }

    /**
     * The cell of the tile at (row, column) when it is this one: it holds the indices of the tile's samples and the
     * value 0 when the tile belongs to the surface, -1 when not. Null for another tile.
     */
    public GridCell cellAt(short row, short column) {
        if (row != this.row || column != this.column) {
            return null;
        }
        GridCell cell = new GridCell();
        for (int i = 0; i < samples.size(); i++) {
            cell.getPointIndices().add(i);
        }
        cell.setValue(accepted ? 0 : -1);
        return cell;
    }
}
