package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point4d;
import org.jogamp.vecmath.Tuple3d;

/**
 * Draws the 2-D overlays of the views: markers at scene points, filled areas and text images.
 */
public final class TextRenderer {

    private TextRenderer() {
    }

    /**
     * Converts a screen point of an image view into image coordinates.
     *
     * @param view the transform from image to screen coordinates
     * @return the image point, or the screen point itself if the view cannot be inverted
     */
    public static geometry.Point22 convert(double x, double y, java.awt.geom.AffineTransform view) {
        java.awt.geom.Point2D p = new java.awt.geom.Point2D.Double(x, y);
        try {
            view.inverseTransform(p, p);
        } catch (java.awt.geom.NoninvertibleTransformException e) {
            // a degenerate view: keep the screen point
        }
        return new geometry.Point22((float) p.getX(), (float) p.getY());
    }

    /** @return the point mapped by the transform */
    public static geometry.Point22 convertPoint(geometry.Point22 point, java.awt.geom.AffineTransform transform) {
        java.awt.geom.Point2D p = transform.transform(new java.awt.geom.Point2D.Double(point.x, point.y), null);
        return new geometry.Point22((float) p.getX(), (float) p.getY());
    }

    /** Whether the extra overlay checks are on; they are off. */
    public static boolean isFlagSet() {
        return false;
    }

    /**
     * Fills the {@code width} x {@code height} area at {@code origin} with the style's fill paint and composite;
     * with {@link FillStyle#FILLED_AND_HEDGE} its edge is drawn with the outline paint and stroke as well.
     */
    public static void draw(Graphics2D g, Tuple3d origin, int width, int height, FillStyle fill, RenderStyle style) {
        Shape area = new Rectangle2D.Double(origin.x, origin.y, width, height);
        Composite oldComposite = g.getComposite();
        java.awt.Paint oldPaint = g.getPaint();
        java.awt.Stroke oldStroke = g.getStroke();
        if (style.getFillComposite() != null) {
            g.setComposite(style.getFillComposite());
        }
        if (style.getFillPaint() != null) {
            g.setPaint(style.getFillPaint());
        }
        g.fill(area);
        if (fill == FillStyle.FILLED_AND_HEDGE && style.getOutlinePaint() != null) {
            g.setComposite(style.getOutlineComposite() != null ? style.getOutlineComposite() : oldComposite);
            g.setPaint(style.getOutlinePaint());
            if (style.getOutlineStroke() != null) {
                g.setStroke(style.getOutlineStroke());
            }
            g.draw(area);
        }
        g.setComposite(oldComposite);
        g.setPaint(oldPaint);
        g.setStroke(oldStroke);
    }

    /**
     * Where the scene point lands on the screen through the view transform (a 4x4 matrix from scene to pixel
     * coordinates, perspective divide included); null when it lies behind the eye.
     */
    static double[] toScreen(double x, double y, double z, Matrix4d viewTransform) {
        Point4d p = new Point4d(x, y, z, 1.0);
        viewTransform.transform(p);
        if (p.w <= 0.0) {
            return null;
        }
        return new double[]{p.x / p.w, p.y / p.w};
    }

    public static void drawPoint(Tuple3d point, int size, Matrix4d viewTransform, Graphics2D g, Color fill,
                                 Color outline, boolean filled, boolean outlined, Composite composite) {
        drawPoint(point.x, point.y, point.z, size, viewTransform, g, fill, outline, filled, outlined, composite);
    }

    /**
     * Draws a round marker of {@code size} pixels at the scene point, filled with {@code fill} when {@code filled}
     * and ringed with {@code outline} (or the fill color) when {@code outlined}, through the composite if one is
     * given. Nothing is drawn for a point behind the eye.
     */
    public static void drawPoint(double x, double y, double z, int size, Matrix4d viewTransform, Graphics2D g,
                                 Color fill, Color outline, boolean filled, boolean outlined, Composite composite) {
        double[] screen = toScreen(x, y, z, viewTransform);
        if (screen == null) {
            return;
        }
        Shape marker = new Ellipse2D.Double(screen[0] - size / 2.0, screen[1] - size / 2.0, size, size);
        Composite oldComposite = g.getComposite();
        Color oldColor = g.getColor();
        java.awt.Stroke oldStroke = g.getStroke();
        if (composite != null) {
            g.setComposite(composite);
        }
        if (filled && fill != null) {
            g.setColor(fill);
            g.fill(marker);
        }
        Color ring = outline != null ? outline : fill;
        if (outlined && ring != null) {
            g.setColor(ring);
            g.setStroke(new BasicStroke(1f));
            g.draw(marker);
        }
        g.setComposite(oldComposite);
        g.setColor(oldColor);
        g.setStroke(oldStroke);
    }

    /** An image of the text, centred on the background color (transparent when none). */
    public static Image render(String text, int width, int height, Color foreground, Color background) {
        BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            if (background != null) {
                g.setColor(background);
                g.fillRect(0, 0, image.getWidth(), image.getHeight());
            }
            if (text != null && !text.isEmpty()) {
                g.setColor(foreground != null ? foreground : Color.BLACK);
                FontMetrics metrics = g.getFontMetrics();
                int tx = (image.getWidth() - metrics.stringWidth(text)) / 2;
                int ty = (image.getHeight() - metrics.getHeight()) / 2 + metrics.getAscent();
                g.drawString(text, tx, ty);
            }
        } finally {
            g.dispose();
        }
        return image;
    }
}
