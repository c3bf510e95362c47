package unnamed;

import geometry.Color3;

import java.awt.Color;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.java3d.TriangleFanArray;
import org.jogamp.vecmath.Tuple3f;

/**
 * Reads the parameter strings that items keep their settings in: {@code key=value} pairs separated by semicolons or
 * line breaks, for example {@code width=2.5; depth=1}.
 */
public final class ValueFactory {

    private ValueFactory() {
    }

    /**
     * Adds a line from (x1, y1, z1) to (x2, y2, z2) to the scene group, as a detachable branch named by
     * {@code idTag} whose shape carries the owner as user data (for picking) and the label as name.
     *
     * @param dashed        draw the line dashed instead of solid
     * @param lineWidth     width in pixels; 0 or less for the default width of 1
     * @param pickable      whether picking finds the line
     * @param shared        kept for the callers; the drawing is the same either way
     * @param enableOpacity whether the alpha of the color makes the line see-through
     */
    public static BranchGroup drawLine(Group render, double x1, double y1, double z1, double x2, double y2, double z2,
            Color color, String label, boolean dashed, int lineWidth, boolean pickable, Element2 owner,
            boolean shared, boolean enableOpacity, String idTag) {
        LineArray line = MeshBuilder.createLine(x1, y1, z1, x2, y2, z2, new Color3(color.getRGBColorComponents(null)));
        Appearance appearance = createAppearance(color, enableOpacity);
        appearance.setLineAttributes(new LineAttributes(lineWidth > 0 ? lineWidth : 1f,
                dashed ? LineAttributes.PATTERN_DASH : LineAttributes.PATTERN_SOLID, false));
        return addShape(render, new Shape3D(line, appearance), label, pickable, owner, idTag);
    }

    /**
     * Adds the filled polygon through the points (in their order, as a fan from the first) to the scene group;
     * the other arguments as in {@link #drawLine}. {@code outline} draws only its edges.
     */
    public static BranchGroup drawPolygon(Group render, List<? extends Tuple3f> points, Color color, String label,
            boolean outline, boolean pickable, Element2 owner, boolean shared, boolean enableOpacity, String idTag) {
        if (points == null || points.size() < 3) {
            return null;
        }
        TriangleFanArray fan = new TriangleFanArray(points.size(), GeometryArray.COORDINATES | GeometryArray.COLOR_3,
                new int[] { points.size() });
        Color3 color3 = new Color3(color.getRGBColorComponents(null));
        for (int i = 0; i < points.size(); i++) {
            fan.setCoordinate(i, new org.jogamp.vecmath.Point3f(points.get(i)));
            fan.setColor(i, color3);
        }
        Appearance appearance = createAppearance(color, enableOpacity);
        appearance.setPolygonAttributes(new PolygonAttributes(outline ? PolygonAttributes.POLYGON_LINE
                : PolygonAttributes.POLYGON_FILL, PolygonAttributes.CULL_NONE, 0f));
        return addShape(render, new Shape3D(fan, appearance), label, pickable, owner, idTag);
    }

    private static Appearance createAppearance(Color color, boolean enableOpacity) {
        Appearance appearance = new Appearance();
        if (enableOpacity && color.getAlpha() < 255) {
            appearance.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.NICEST,
                    1f - color.getAlpha() / 255f));
        }
        return appearance;
    }

    private static BranchGroup addShape(Group render, Shape3D shape, String label, boolean pickable, Element2 owner,
            String idTag) {
        shape.setPickable(pickable);
        shape.setUserData(owner);
        shape.setName(label);
        BranchGroup branch = new BranchGroup();
        branch.setCapability(BranchGroup.ALLOW_DETACH);
        branch.setName(idTag);
        branch.addChild(shape);
        if (render != null) {
            render.addChild(branch);
        }
        return branch;
    }

    /**
     * The pairs of the text, keys and values trimmed, in their order; a pair without '=' or without key is skipped,
     * a later pair replaces an earlier one with the same key. Null for null text.
     */
    public static PropertyMap parse(String text) {
        if (text == null) {
            return null;
        }
        PropertyMap map = new PropertyMap();
        for (String pair : text.split("[;\\r\\n]+")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq).trim();
            if (key.isEmpty()) {
                continue;
            }
            map.put(key, pair.substring(eq + 1).trim());
        }
        return map;
    }

    /**
     * How far a drag scales a size: the screen distance of the pointer (x, y) from the centre, over that of the
     * anchor (the handle where the drag began; the press point (startX, startY) when there is none). The points are
     * given in the project's coordinates; 0 when the centre does not show on the view.
     */
    public static double dragFactor(int startX, int startY, int x, int y, Element2 view,
            geometry.Point3 anchor, geometry.Point3 center, Config2 space) {
        geometry.Point2 c = view.toScreen(space != null ? space.transformPoint(center, true) : center);
        if (c == null) {
            return 0.0;
        }
        geometry.Point2 a = anchor != null
                ? view.toScreen(space != null ? space.transformPoint(anchor, true) : anchor) : null;
        double reference = a != null ? Math.hypot(a.x - c.x, a.y - c.y) : Math.hypot(startX - c.x, startY - c.y);
        return reference > 0 ? Math.hypot(x - c.x, y - c.y) / reference : 0.0;
    }

	/**
	 * A line from (x1, y1, z1) to (x2, y2, z2) in the colour: drawn lighter while its shape is
	 * selected, half see-through when it has a style of its own (a picked edge) and its shape is not
	 * active, pickable when asked; named after the description.
	 */
	public static org.jogamp.java3d.Shape3D createLine(float x1, float y1, float z1, float x2, float y2, float z2,
			java.awt.Color color, String style, boolean pickable, float width, boolean visible, Element2 view,
			boolean active, boolean selected, String description) {
		if (!visible) {
			return null;
		}
		java.awt.Color shown = color != null ? (selected ? color.brighter() : color) : java.awt.Color.WHITE;
		geometry.Color3 color3 = new geometry.Color3(shown.getRed() / 255f, shown.getGreen() / 255f, shown.getBlue() / 255f);
		java.util.List<geometry.Point3> line = new java.util.ArrayList<>();
		line.add(new geometry.Point3(x1, y1, z1));
		line.add(new geometry.Point3(x2, y2, z2));
		float transparency = style != null && !style.isEmpty() && !active ? 0.5f : 0f;
		org.jogamp.java3d.Shape3D shape = MeshBuilder.createLines(line, false, color3, transparency, null, pickable);
		if (description != null) {
			shape.setName(description);
		}
		return shape;
	}
}
