package unnamed;

import geometry.Point2;
import geometry.Point3;

import java.awt.image.BufferedImage;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/**
 * A point that a plane surface fit took on its plane: the point itself and where it lies in the plane's (u, v)
 * coordinates.
 */
public class Sampler {

    public final Point3 point;
    public final double u;
    public final double v;

    public Sampler(Point3 point, double u, double v) {
        this.point = point;
        this.u = u;
        this.v = v;
    }

    /** The sample of the point on the surface's plane. */
    public static Sampler of(Point3 point, PolygonSurfaceHolder surface) {
        return new Sampler(point, surface.getU(point.x, point.y, point.z), surface.getV(point.x, point.y, point.z));
    }

    /** The key of the rendered image in the result of {@link #render}. */
    public static final String IMAGE = "image";

    /**
     * Renders the points of the models near the tile's plane into an image: the area {@code width} by {@code height}
     * around the tile's origin (its x axis to the right, its y axis up) in pixels {@code pixel} wide, of the points
     * within {@code depth} of the plane that the filter (when given) accepts; where points fall on one pixel, the one
     * nearest the plane shows its colour. The option "pointSize" (pixels, 1 when not set) sets the size of a drawn
     * point. The image is written to the folder under the name with the format's extension when {@code save} is set.
     *
     * @return the image under {@link #IMAGE}; null when there is no model or the area is empty
     */
    public static PropertyMap render(BaseElement tile, double width, double height, float depth, double pixel,
            List<IndexStore> models, boolean rebuild, int level, Config2 project, String folder, String name,
            ImageFormat format, PropertyMap options, Predicate<? super ColoredPoint> filter, boolean save) {
        int w = (int) (width / pixel);
        int h = (int) (height / pixel);
        if (w <= 0 || h <= 0 || models == null || models.isEmpty()) {
            return null;
        }
        List<Point2> area = new ArrayList<>();
        area.add(new Point2(-0.5 * width, -0.5 * height));
        area.add(new Point2(0.5 * width, -0.5 * height));
        area.add(new Point2(0.5 * width, 0.5 * height));
        area.add(new Point2(-0.5 * width, 0.5 * height));
        List<AbstractSelection> included = new ArrayList<>();
        included.add(new Constraint(new PolygonSurfaceHolder(tile).slab(area, depth)));
        List<ColoredPoint> points = Intersector.intersect(included, models, null, project, 0, rebuild, level, filter, 0,
                p -> p, null);

        Object size = options != null ? options.get("pointSize") : null;
        int pointSize = size instanceof Number ? Math.max(1, ((Number) size).intValue()) : 1;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        double[] nearest = new double[w * h];
        Arrays.fill(nearest, Double.POSITIVE_INFINITY);
        for (ColoredPoint p : points) {
            Point3 q = new Point3(p.getPreciseX(), p.getPreciseY(), p.getPreciseZ());
            double distance = Math.abs(tile.projectZ(q));
            int px = (int) Math.floor((tile.projectX(q) + 0.5 * width) / pixel);
            int py = (int) Math.floor((-tile.projectY(q) + 0.5 * height) / pixel);
            for (int y = py; y < py + pointSize && y < h; y++) {
                for (int x = px; x < px + pointSize && x < w; x++) {
                    if (x >= 0 && y >= 0 && distance < nearest[y * w + x]) {
                        nearest[y * w + x] = distance;
                        image.setRGB(x, y, p.getStyle());
                    }
                }
            }
        }
        if (save && folder != null && name != null && format != null) {
            ImageOps.write(image, Paths.get(folder, format.fileName(name)), format);
        }
        PropertyMap result = new PropertyMap();
        result.put(IMAGE, image);
        return result;
    }

    /**
     * The (row, column) of the tile of the surface's plane that the point falls in, for tiles {@code 1 / scale} wide.
     */
    public static short[] cellIndex(double x, double y, double z, PolygonSurfaceHolder surface, double scale) {
        double u = surface.getU(x, y, z);
        double v = surface.getV(x, y, z);
        return new short[] { (short) Math.floor(v * scale), (short) Math.floor(u * scale) };
    }
}
