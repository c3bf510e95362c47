package unnamed;

import java.util.List;

import geometry.Point2;
import geometry.Point22;

/**
 * A rectangle in a plane that grows to take in the points added to it: the 2D extent of a
 * contour, mask or screen region. Empty until the first point is added.
 */
public class Section {
    private double minX = Double.POSITIVE_INFINITY;
    private double minY = Double.POSITIVE_INFINITY;
    private double maxX = Double.NEGATIVE_INFINITY;
    private double maxY = Double.NEGATIVE_INFINITY;

    /** True for a section that holds at least one point. */
    public static boolean isValid(Section section) {
        return section != null && section.isValid();
    }

    /** True for a section that covers an area, not only a point or a line. */
    public static boolean hasExtent(Section section) {
        return isValid(section) && section.getWidth() > 0 && section.getHeight() > 0;
    }

    public boolean isValid() {
        return minX <= maxX && minY <= maxY;
    }

    public void addPoint(double x, double y) {
        minX = Math.min(minX, x);
        minY = Math.min(minY, y);
        maxX = Math.max(maxX, x);
        maxY = Math.max(maxY, y);
    }

    public void add(double x, double y) {
        addPoint(x, y);
    }

    public void include(Point2 p) {
        addPoint(p.x, p.y);
    }

    public void addPoints(List<Point2> points) {
        for (Point2 p : points) {
            addPoint(p.x, p.y);
        }
    }

    /** Makes the section the extent of the given points only. */
    public void setPoints(List<Point22> points) {
        minX = Double.POSITIVE_INFINITY;
        minY = Double.POSITIVE_INFINITY;
        maxX = Double.NEGATIVE_INFINITY;
        maxY = Double.NEGATIVE_INFINITY;
        for (Point22 p : points) {
            addPoint(p.x, p.y);
        }
    }

    public boolean contains(double x, double y) {
        return x >= minX && x <= maxX && y >= minY && y <= maxY;
    }

    /** Grows the section by the margin on every side. */
    public void expand(double margin) {
        if (isValid()) {
            minX -= margin;
            minY -= margin;
            maxX += margin;
            maxY += margin;
        }
    }

    public double getWidth() {
        return isValid() ? maxX - minX : 0.0;
    }

    public double getHeight() {
        return isValid() ? maxY - minY : 0.0;
    }

    public Point2 getMin() {
        return new Point2(minX, minY);
    }

    public Point2 getMax() {
        return new Point2(maxX, maxY);
    }
}
