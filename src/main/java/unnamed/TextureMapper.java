package unnamed;

/**
 * Prepares the outline of a plane surface fit for a textured item: the item built from it is drawn with the images
 * of the stations that see it (see {@link LineFeature#setTextured}).
 */
public final class TextureMapper {

    private TextureMapper() {
    }

    /**
     * The outline to build the textured item from, in the project; null when it has no outer edge to take a
     * texture. With {@code keep}, the outline itself is handed back, else a copy of it.
     */
    public static Preview apply(Route route, Config2 config, ToolParams params, boolean keep) {
        if (route == null || route.getOutline(false).size() < 3) {
            return null;
        }
        if (keep) {
            return route;
        }
        Route copy = new Route(route.owner);
        for (Polyline line : route.polylines) {
            Polyline points = new Polyline();
            for (geometry.Point3f p : line.getPoints()) {
                points.add(new geometry.Point3f(p));
            }
            copy.polylines.add(points);
        }
        copy.setName(route.getName());
        return copy;
    }
}
