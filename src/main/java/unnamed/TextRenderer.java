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
     * Loads a raster image (such as a PNG) as a square icon of the given size.
     *
     * @return the icon, or null if the source could not be read
     */
    public static javax.swing.ImageIcon loadIcon(java.net.URL source, int size) {
        try {
            BufferedImage image = source == null ? null : ImageOps.read(source);
            return image == null ? null : new javax.swing.ImageIcon(ImageOps.scale(image, size, size));
        } catch (java.io.IOException e) {
            Log.logger.warn(source + ": " + e.getMessage());
            return null;
        }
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

    /**
     * Draws a square handle of the given size centred at a screen point, or tests whether a point hits it.
     *
     * @param draw whether to draw the handle
     * @param hitPoint a screen point to test against the handle, may be null
     * @param position the handle's centre in screen coordinates (the view is already applied)
     * @return whether hitPoint lies on the handle
     */
    public static boolean drawHandle(boolean draw, geometry.Point22 hitPoint, Graphics2D g, geometry.Point22 position,
            RenderStyle style, float size, java.awt.geom.AffineTransform view) {
        return drawOverlayMark(draw, hitPoint, g, new Rectangle2D.Double(position.x - size / 2.0,
                position.y - size / 2.0, size, size), style);
    }

    /**
     * Draws a round marker of the given size centred at a screen point, or tests whether a point hits it
     * (see {@link #drawHandle(boolean, geometry.Point22, Graphics2D, geometry.Point22, RenderStyle, float, java.awt.geom.AffineTransform)}).
     */
    public static boolean drawMarker(boolean draw, geometry.Point22 hitPoint, Graphics2D g, geometry.Point22 position,
            RenderStyle style, float size, java.awt.geom.AffineTransform view) {
        return drawOverlayMark(draw, hitPoint, g, new Ellipse2D.Double(position.x - size / 2.0,
                position.y - size / 2.0, size, size), style);
    }

    private static boolean drawOverlayMark(boolean draw, geometry.Point22 hitPoint, Graphics2D g, Shape mark,
            RenderStyle style) {
        if (draw && g != null) {
            Composite oldComposite = g.getComposite();
            java.awt.Paint oldPaint = g.getPaint();
            java.awt.Stroke oldStroke = g.getStroke();
            if (style.getFillComposite() != null) {
                g.setComposite(style.getFillComposite());
            }
            if (style.getFillPaint() != null) {
                g.setPaint(style.getFillPaint());
                g.fill(mark);
            }
            if (style.getOutlinePaint() != null) {
                g.setPaint(style.getOutlinePaint());
                if (style.getOutlineStroke() != null) {
                    g.setStroke(style.getOutlineStroke());
                }
                g.draw(mark);
            }
            g.setComposite(oldComposite);
            g.setPaint(oldPaint);
            g.setStroke(oldStroke);
        }
        return hitPoint != null && mark.contains(hitPoint.x, hitPoint.y);
    }

    /**
     * Draws an arrow from start to end (screen coordinates), its head at the end, or at the start when reversed.
     *
     * @param widthOffset half the width of the head
     * @param headLength the length of the head
     * @param filled whether the head is filled with the fill colour (else outlined)
     * @param composite the composite to draw with, may be null
     */
    public static void drawArrow(Graphics2D g, geometry.Point2 start, geometry.Point2 end, double widthOffset,
            double headLength, boolean reverse, boolean filled, Color lineColor, Color fillColor,
            java.awt.Stroke stroke, BasicStroke scaledStroke, Composite composite, Composite savedComposite) {
        Composite oldComposite = g.getComposite();
        java.awt.Stroke oldStroke = g.getStroke();
        java.awt.Paint oldPaint = g.getPaint();
        if (composite != null) {
            g.setComposite(composite);
        }
        g.setStroke(scaledStroke != null ? scaledStroke : stroke != null ? stroke : oldStroke);
        g.setColor(lineColor);
        g.draw(new java.awt.geom.Line2D.Double(start.x, start.y, end.x, end.y));
        geometry.Point2 tip = reverse ? start : end;
        geometry.Point2 tail = reverse ? end : start;
        double length = Math.hypot(tip.x - tail.x, tip.y - tail.y);
        if (length > 0) {
            double ux = (tip.x - tail.x) / length;
            double uy = (tip.y - tail.y) / length;
            double bx = tip.x - ux * headLength;
            double by = tip.y - uy * headLength;
            java.awt.geom.Path2D head = new java.awt.geom.Path2D.Double();
            head.moveTo(tip.x, tip.y);
            head.lineTo(bx - uy * widthOffset, by + ux * widthOffset);
            head.lineTo(bx + uy * widthOffset, by - ux * widthOffset);
            head.closePath();
            if (filled) {
                g.setColor(fillColor != null ? fillColor : lineColor);
                g.fill(head);
            } else {
                g.draw(head);
            }
        }
        g.setComposite(savedComposite != null ? savedComposite : oldComposite);
        g.setStroke(oldStroke);
        g.setPaint(oldPaint);
    }

    /**
     * Draws the segment between two scene points, projected by the view, with an arrow head at
     * either end if asked (of the given length; filled with the fill colour when {@code filled}).
     * Nothing is drawn when an end does not project onto the view.
     */
    public static void drawLine(double x1, double y1, double z1, double x2, double y2, double z2,
            boolean arrowAtStart, boolean arrowAtEnd, double headLength, boolean antialias, boolean filled,
            Color lineColor, Color fillColor, java.awt.Stroke stroke, BasicStroke scaledStroke,
            Composite composite, Composite savedComposite, Element2 view, Graphics2D g) {
        geometry.Point2 start = view.toScreen(new geometry.Point3(x1, y1, z1));
        geometry.Point2 end = view.toScreen(new geometry.Point3(x2, y2, z2));
        if (start == null || end == null) {
            return;
        }
        Object oldHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        if (antialias) {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        double width = arrowAtStart || arrowAtEnd ? 0.5 * headLength : 0.0;
        double head = arrowAtStart || arrowAtEnd ? headLength : 0.0;
        drawArrow(g, start, end, width, head, arrowAtStart && !arrowAtEnd, filled, lineColor, fillColor, stroke,
                scaledStroke, composite, savedComposite);
        if (arrowAtStart && arrowAtEnd) {
            drawArrow(g, start, end, width, head, true, filled, lineColor, fillColor, stroke, scaledStroke,
                    composite, savedComposite);
        }
        if (oldHint != null) {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHint);
        }
    }

    /**
     * Draws text with its attributes (font, colours) at a screen point, wrapped to the given width.
     */
    public static void drawText(Graphics2D g, String text, geometry.Point2 position, float width,
            java.util.Hashtable<java.awt.font.TextAttribute, Object> attributes) {
        if (text == null || text.isEmpty() || position == null) {
            return;
        }
        java.text.AttributedString styled = new java.text.AttributedString(text, attributes);
        java.awt.font.LineBreakMeasurer measurer = new java.awt.font.LineBreakMeasurer(styled.getIterator(),
                g.getFontRenderContext());
        float y = (float) position.y;
        while (measurer.getPosition() < text.length()) {
            java.awt.font.TextLayout line = measurer.nextLayout(Math.max(1f, width));
            y += line.getAscent();
            line.draw(g, (float) position.x, y);
            y += line.getDescent() + line.getLeading();
        }
    }

    /**
     * Draws one line of text in the font at a point mapped by the transform, turned by the angle (radians);
     * {@code alignment} 1 starts the text at the point, 0 centres it there, 2 ends it there. An edged text is
     * first outlined in the edge colour.
     */
    public static void drawText(Graphics2D g, String text, geometry.Point2 position, java.awt.Font font,
            boolean edged, Color color, Color edgeColor, float alignment, float angle,
            java.awt.geom.AffineTransform transform) {
        if (text == null || text.isEmpty() || position == null) {
            return;
        }
        java.awt.geom.Point2D at = transform.transform(new java.awt.geom.Point2D.Double(position.x, position.y), null);
        java.awt.font.TextLayout layout = new java.awt.font.TextLayout(text, font, g.getFontRenderContext());
        float dx = alignment == 0 ? -layout.getAdvance() / 2 : alignment == 2 ? -layout.getAdvance() : 0;
        java.awt.geom.AffineTransform place = java.awt.geom.AffineTransform.getTranslateInstance(at.getX(), at.getY());
        place.rotate(angle);
        place.translate(dx, 0);
        java.awt.Shape outline = layout.getOutline(place);
        java.awt.Paint oldPaint = g.getPaint();
        java.awt.Stroke oldStroke = g.getStroke();
        if (edged) {
            g.setPaint(edgeColor);
            g.setStroke(new java.awt.BasicStroke(2f));
            g.draw(outline);
        }
        g.setPaint(color);
        g.fill(outline);
        g.setStroke(oldStroke);
        g.setPaint(oldPaint);
    }

    /** Draws the straight screen segment from {@code start} to {@code end} in the colour, stroke and composite. */
    public static void drawLine(Graphics2D g, geometry.Point2 start, geometry.Point2 end, Color color,
            java.awt.Stroke stroke, Composite composite) {
        Composite oldComposite = g.getComposite();
        java.awt.Stroke oldStroke = g.getStroke();
        java.awt.Paint oldPaint = g.getPaint();
        if (composite != null) {
            g.setComposite(composite);
        }
        if (stroke != null) {
            g.setStroke(stroke);
        }
        g.setColor(color);
        g.draw(new java.awt.geom.Line2D.Double(start.x, start.y, end.x, end.y));
        g.setComposite(oldComposite);
        g.setStroke(oldStroke);
        g.setPaint(oldPaint);
    }

    /**
     * Fills the {@code width} x {@code height} screen area at {@code origin} with the fill paint and composite;
     * with {@link FillStyle#FILLED_AND_HEDGE} its edge is drawn with the outline paint, stroke and composite as
     * well. Null strokes and composites keep the current ones.
     */
    public static void drawRectangle(Graphics2D g, geometry.Point2 origin, int width, int height, FillStyle fill,
            java.awt.Paint fillPaint, Color outlinePaint, java.awt.Stroke lineStroke, java.awt.Stroke outlineStroke,
            Composite fillComposite, Composite outlineComposite) {
        Shape area = new Rectangle2D.Double(origin.x, origin.y, width, height);
        Composite oldComposite = g.getComposite();
        java.awt.Paint oldPaint = g.getPaint();
        java.awt.Stroke oldStroke = g.getStroke();
        if (fillComposite != null) {
            g.setComposite(fillComposite);
        }
        if (fillPaint != null) {
            g.setPaint(fillPaint);
            g.fill(area);
        }
        if (fill == FillStyle.FILLED_AND_HEDGE && outlinePaint != null) {
            g.setComposite(outlineComposite != null ? outlineComposite : oldComposite);
            g.setPaint(outlinePaint);
            java.awt.Stroke edge = outlineStroke != null ? outlineStroke : lineStroke;
            if (edge != null) {
                g.setStroke(edge);
            }
            g.draw(area);
        }
        g.setComposite(oldComposite);
        g.setPaint(oldPaint);
        g.setStroke(oldStroke);
    }

    public static float getTextWidth(Graphics2D g, String text, java.awt.Font font) {
        return text == null ? 0f : (float) textWidth(g, text, font);
    }

    public static float getTextHeight(Graphics2D g, String text, java.awt.Font font) {
        return (float) textHeight(g, text, font);
    }

    /**
     * The point (in metres) written in the unit: its coordinates with three decimals in the
     * locale's number format, then the unit's symbol.
     */
    public static String render(geometry.Point3f point, LengthUnit unit, java.util.Locale locale) {
        java.text.NumberFormat format = java.text.NumberFormat.getNumberInstance(locale);
        format.setMinimumFractionDigits(3);
        format.setMaximumFractionDigits(3);
        double factor = unit.getFactor();
        return format.format(point.x / factor) + "; " + format.format(point.y / factor) + "; "
                + format.format(point.z / factor) + " " + unit.getSymbol();
    }

    public static double textWidth(Graphics2D g, String text, java.awt.Font font) {
        return g.getFontMetrics(font).stringWidth(text);
    }

    public static double textHeight(Graphics2D g, String text, java.awt.Font font) {
        return g.getFontMetrics(font).getHeight();
    }

    /** Whether the extra overlay checks are on; they are off. */
    public static boolean isFlagSet() {
        return false;
    }

    /** Whether the extra overlay pass is running; it is not. */
    public static boolean isActive() {
        return false;
    }

    /** Whether the early answers of the overlay checks are on; they are. */
    public static boolean isEnabled() {
        return true;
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
     * Draws the shape: its edge in the outline colour and stroke when outlined, its inside in the fill colour when
     * filled, with the composite. Null strokes and composites keep the current ones.
     */
    public static void draw(Graphics2D g, Shape shape, Color outline, java.awt.Stroke stroke, Color fillColor,
            boolean outlined, boolean filled, Composite composite) {
        Composite oldComposite = g.getComposite();
        java.awt.Paint oldPaint = g.getPaint();
        java.awt.Stroke oldStroke = g.getStroke();
        if (composite != null) {
            g.setComposite(composite);
        }
        if (filled) {
            g.setPaint(fillColor);
            g.fill(shape);
        }
        if (outlined) {
            if (stroke != null) {
                g.setStroke(stroke);
            }
            g.setPaint(outline);
            g.draw(shape);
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

    /** Draws the segment between two scene points as the view shows it, {@code width} pixels wide (at least 1). */
    public static void drawLine(Tuple3d start, Tuple3d end, double width, Color color, Element2 view, Graphics2D g) {
        geometry.Point2 a = view.toScreen(new geometry.Point3(start.x, start.y, start.z));
        geometry.Point2 b = view.toScreen(new geometry.Point3(end.x, end.y, end.z));
        if (a == null || b == null) {
            return;
        }
        Color oldColor = g.getColor();
        java.awt.Stroke oldStroke = g.getStroke();
        g.setColor(color);
        g.setStroke(new BasicStroke((float) Math.max(width, 1.0)));
        g.draw(new java.awt.geom.Line2D.Double(a.x, a.y, b.x, b.y));
        g.setColor(oldColor);
        g.setStroke(oldStroke);
    }

    /** Rings the scene point as the view shows it, with a stroke of the width, filled when a fill is given. */
    public static void drawMarker(Tuple3d point, Color fill, float strokeWidth, Color color, Element2 view, Graphics2D g) {
        if (point == null) {
            return;
        }
        geometry.Point2 p = view.toScreen(new geometry.Point3(point.x, point.y, point.z));
        if (p == null) {
            return;
        }
        double size = 10 + 2 * strokeWidth;
        Shape marker = new Ellipse2D.Double(p.x - size / 2, p.y - size / 2, size, size);
        Color oldColor = g.getColor();
        java.awt.Stroke oldStroke = g.getStroke();
        if (fill != null) {
            g.setColor(fill);
            g.fill(marker);
        }
        g.setColor(color);
        g.setStroke(new BasicStroke(Math.max(strokeWidth, 1f)));
        g.draw(marker);
        g.setColor(oldColor);
        g.setStroke(oldStroke);
    }

    /**
     * Writes the text beside the scene point as the view shows it (see the screen variant).
     */
    public static void drawLabel(Tuple3d point, String text, boolean filled, boolean outlined, Color background,
            Color color, int offsetX, int offsetY, int padding, java.util.Map<java.awt.font.TextAttribute, ?> attributes,
            Element2 view, Graphics2D g, boolean antialias) {
        if (point == null) {
            return;
        }
        geometry.Point2 p = view.toScreen(new geometry.Point3(point.x, point.y, point.z));
        if (p != null) {
            drawLabel(p.x, p.y, text, filled, outlined, background, color, offsetX, offsetY, padding, attributes, g,
                    antialias);
        }
    }

    /**
     * Writes the text at the screen point, moved by (offsetX, offsetY) pixels: on the background (white when
     * none is given) when {@code filled}, in a frame when {@code outlined}, with {@code padding} pixels around
     * it, in the colour (the graphics' when none is given) and the font the attributes give (the graphics'
     * when none are given).
     */
    public static void drawLabel(double x, double y, String text, boolean filled, boolean outlined, Color background,
            Color color, int offsetX, int offsetY, int padding, java.util.Map<java.awt.font.TextAttribute, ?> attributes,
            Graphics2D g, boolean antialias) {
        if (text == null || text.isEmpty()) {
            return;
        }
        java.awt.Font oldFont = g.getFont();
        Color oldColor = g.getColor();
        Object oldHint = g.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
        if (attributes != null) {
            g.setFont(oldFont.deriveFont(attributes));
        }
        if (antialias) {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }
        FontMetrics metrics = g.getFontMetrics();
        double left = x + offsetX;
        double baseline = y + offsetY;
        Rectangle2D box = new Rectangle2D.Double(left - padding, baseline - metrics.getAscent() - padding,
                metrics.stringWidth(text) + 2 * padding, metrics.getHeight() + 2 * padding);
        Color ink = color != null ? color : oldColor;
        if (filled) {
            g.setColor(background != null ? background : Color.WHITE);
            g.fill(box);
        }
        if (outlined) {
            g.setColor(ink);
            g.draw(box);
        }
        g.setColor(ink);
        g.drawString(text, (float) left, (float) baseline);
        g.setFont(oldFont);
        g.setColor(oldColor);
        if (oldHint != null) {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, oldHint);
        }
    }

    /**
     * Draws the arc about the scene point o from the direction of a to that of b, as the view shows them,
     * with the radius of a; the angle (in degrees) only decides whether the arc is drawn at all.
     */
    public static void drawArc(Tuple3d o, Tuple3d a, Tuple3d b, float angle, Color color, Element2 view, Graphics2D g) {
        geometry.Point2 c = view.toScreen(new geometry.Point3(o.x, o.y, o.z));
        geometry.Point2 pa = view.toScreen(new geometry.Point3(a.x, a.y, a.z));
        geometry.Point2 pb = view.toScreen(new geometry.Point3(b.x, b.y, b.z));
        if (c == null || pa == null || pb == null || angle == 0f) {
            return;
        }
        double radius = Math.hypot(pa.x - c.x, pa.y - c.y);
        double start = Math.toDegrees(Math.atan2(-(pa.y - c.y), pa.x - c.x));
        double extent = Math.toDegrees(Math.atan2(-(pb.y - c.y), pb.x - c.x)) - start;
        if (extent > 180) {
            extent -= 360;
        } else if (extent < -180) {
            extent += 360;
        }
        Color oldColor = g.getColor();
        g.setColor(color);
        g.draw(new java.awt.geom.Arc2D.Double(c.x - radius, c.y - radius, 2 * radius, 2 * radius, start, extent,
                java.awt.geom.Arc2D.OPEN));
        g.setColor(oldColor);
    }

    /**
     * Draws the segment between two scene points as the view shows it: {@code width} pixels wide (at least
     * 1, or in the stroke when one is given), dashed when asked, over a wider line in the outline colour when
     * {@code outlined}, with a dot at each end that is asked for (filled in the given colours, else in the
     * line's), with the composite when one is given.
     */
    public static void drawSegment(double x1, double y1, double z1, double x2, double y2, double z2, boolean dashed,
            boolean outlined, int width, boolean startDot, boolean endDot, Color color, Color outline,
            java.awt.Stroke stroke, Composite composite, Color startFill, Color endFill, Element2 view, Graphics2D g) {
        geometry.Point2 a = view.toScreen(new geometry.Point3(x1, y1, z1));
        geometry.Point2 b = view.toScreen(new geometry.Point3(x2, y2, z2));
        if (a == null || b == null) {
            return;
        }
        Color oldColor = g.getColor();
        java.awt.Stroke oldStroke = g.getStroke();
        Composite oldComposite = g.getComposite();
        if (composite != null) {
            g.setComposite(composite);
        }
        float w = Math.max(width, 1);
        java.awt.Stroke line = stroke != null ? stroke : dashed
                ? new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[]{4 * w, 4 * w}, 0f)
                : new BasicStroke(w);
        java.awt.geom.Line2D segment = new java.awt.geom.Line2D.Double(a.x, a.y, b.x, b.y);
        if (outlined && outline != null) {
            g.setColor(outline);
            g.setStroke(new BasicStroke(w + 2));
            g.draw(segment);
        }
        g.setColor(color);
        g.setStroke(line);
        g.draw(segment);
        double r = 2 + w;
        if (startDot) {
            g.setColor(startFill != null ? startFill : color);
            g.fill(new Ellipse2D.Double(a.x - r, a.y - r, 2 * r, 2 * r));
        }
        if (endDot) {
            g.setColor(endFill != null ? endFill : color);
            g.fill(new Ellipse2D.Double(b.x - r, b.y - r, 2 * r, 2 * r));
        }
        g.setColor(oldColor);
        g.setStroke(oldStroke);
        g.setComposite(oldComposite);
    }

    /** The point as "x, y, z" in the format, moved by the transform when one is given. */
    public static String formatCoordinates(Tuple3d point, Matrix4d transform, java.text.NumberFormat format) {
        org.jogamp.vecmath.Point3d p = new org.jogamp.vecmath.Point3d(point);
        if (transform != null) {
            transform.transform(p);
        }
        return format.format(p.x) + ", " + format.format(p.y) + ", " + format.format(p.z);
    }

    /** Draws the marker of the scene point as the view shows it (see the view transform's variant). */
    public static void drawPoint(Tuple3d point, int size, Element2 view, Graphics2D g, Color fill,
                                 Color outline, boolean filled, boolean outlined, Composite composite) {
        drawPoint(point.x, point.y, point.z, size, view.getViewTransform(), g, fill, outline, filled, outlined, composite);
    }

    /** Draws the marker of the scene point as the view shows it (see the view transform's variant). */
    public static void drawPoint(double x, double y, double z, int size, Element2 view, Graphics2D g, Color fill,
                                 Color outline, boolean filled, boolean outlined, Composite composite) {
        drawPoint(x, y, z, size, view.getViewTransform(), g, fill, outline, filled, outlined, composite);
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

	/**
	 * Draws the handle of a vertex: a square of {@code size} pixels where the view shows the point,
	 * filled in {@code color} when {@code fill} and outlined in {@code outline} when {@code border},
	 * with the composite when one is given. Nothing is drawn for a point that the view cannot show.
	 */
	public static void drawVertex(geometry.Point3 point, int size, Element2 view, java.awt.Graphics2D g, java.awt.Color color,
			java.awt.Color outline, boolean fill, boolean border, java.awt.Composite composite) {
		geometry.Point2 screen = view != null && point != null ? view.toScreen(point) : null;
		if (screen == null) {
			return;
		}
		java.awt.Composite previous = g.getComposite();
		if (composite != null) {
			g.setComposite(composite);
		}
		int x = (int) Math.round(screen.x) - size / 2;
		int y = (int) Math.round(screen.y) - size / 2;
		if (fill && color != null) {
			g.setColor(color);
			g.fillRect(x, y, size, size);
		}
		if (border && outline != null) {
			g.setColor(outline);
			g.drawRect(x, y, size, size);
		}
		g.setComposite(previous);
	}

	/** Draws the ring of a selected handle where the view shows it, with the stroke and colour; {@code anchor} is not used. */
	public static void drawHandle(geometry.Point3 handle, geometry.Point3 anchor, java.awt.Stroke stroke, java.awt.Color color,
			Element2 view, java.awt.Graphics2D g) {
		geometry.Point2 screen = handle != null && view != null ? view.toScreen(handle) : null;
		if (screen == null) {
			return;
		}
		java.awt.Stroke previous = g.getStroke();
		if (stroke != null) {
			g.setStroke(stroke);
		}
		g.setColor(color);
		int size = 14;
		g.drawOval((int) Math.round(screen.x) - size / 2, (int) Math.round(screen.y) - size / 2, size, size);
		g.setStroke(previous);
	}
}
