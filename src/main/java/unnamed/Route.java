package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Point3f;

/**
 * The outline a plane surface fit traced, not built yet: its first polyline is the outer edge of the surface, the
 * others its holes. {@link #create} builds the outlined item ({@link Circle}) from it.
 */
public class Route extends Preview {

    /** The outlines, in world coordinates: the outer edge first. */
    public List<Polyline> polylines = new ArrayList<>();

    public Route(SectionFile2 owner) {
        super(Route.class.getSimpleName(), owner);
    }

    /** The points of the outer edge (a copy when asked); an empty list when there is none. */
    public List<Point3f> getOutline(boolean copy) {
        if (polylines == null || polylines.isEmpty()) {
            return new ArrayList<>();
        }
        List<Point3f> outline = polylines.get(0).getPoints();
        return copy ? new ArrayList<>(outline) : outline;
    }

    /** The outlined item of the outer edge with the holes as its links; null without an outer edge of three points. */
    @Override
    protected Node2 build(AppContext4 ctx, Config2 cfg, boolean mkMesh, boolean copy) {
        List<Point3f> outline = getOutline(true);
        if (outline.size() < 3) {
            return null;
        }
        Circle item = new Circle(ctx, cfg);
        List<Polyline> holes = polylines.size() > 1 ? new ArrayList<>(polylines.subList(1, polylines.size())) : null;
        item.setPoints(outline, holes);
        item.rebuildBase(false);
        item.setVisible(isVisible());
        return item;
    }
}
