package unnamed;

import geometry.Point3;
import geometry.Vector3;

import java.util.List;

/** Where points lie against a plane: on which side, and how far they spread across it. */
public final class PlaneSolver {

    /** The mode of the copy export; also the mask of the points it takes. */
    public static final int EXPORT_MODE = 1;
    /** The mode of the spread export. */
    public static final int SPREAD_MODE = 2;

    private PlaneSolver() {
    }

    /**
     * The points measured against the plane through the centre with the normal: x counts the points
     * in front of it, y those behind it, z is the spread of their distances (the thickness).
     */
    public static Vector3 offsets(Point3 center, Vector3 normal, List<?> points) {
        double[][] xyz = EllipsoidFitter.coordinates(points);
        int front = 0;
        int back = 0;
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        for (int i = 0; xyz != null && i < xyz.length; i++) {
            double d = (xyz[i][0] - center.x) * normal.x + (xyz[i][1] - center.y) * normal.y
                    + (xyz[i][2] - center.z) * normal.z;
            if (d > 0) {
                front++;
            } else if (d < 0) {
                back++;
            }
            min = Math.min(min, d);
            max = Math.max(max, d);
        }
        return new Vector3(front, back, front + back == 0 ? 0.0 : max - min);
    }

    /** 1 when more points lie in front of the plane, 2 when more lie behind it, 0 when as many. */
    public static int classify(double front, double back) {
        return front > back ? 1 : back > front ? 2 : 0;
    }

    /** The value (the plain RGB) stored at the pixel (x, y) of a map, the pixel clamped into the image. */
    public static int readValue(java.awt.image.BufferedImage image, int x, int y) {
        int column = Math.max(0, Math.min(image.getWidth() - 1, x));
        int row = Math.max(0, Math.min(image.getHeight() - 1, y));
        return image.getRGB(column, row) & 0xFFFFFF;
    }
}
