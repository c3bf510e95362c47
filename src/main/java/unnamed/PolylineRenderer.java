package unnamed;

import geometry.Color3;
import geometry.Point3;
import geometry.Point3f;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;

/** Adds lines through points to a scene group. */
public final class PolylineRenderer {
	private PolylineRenderer() {
	}

	/**
	 * Adds the line through the points (back to the first when {@code closed}) in the colour, named
	 * {@code id} when one is given; a line of a transparent shape is drawn half see-through, and
	 * only a line of an active shape can be picked.
	 */
	public static Shape3D addLines(BranchGroup group, List<Point3f> points, Color color, String key, boolean closed,
			boolean dashed, int width, boolean onTop, Element2 view, boolean active, boolean transparent, String id) {
		if (points == null || points.size() < 2) {
			return null;
		}
		List<Point3> line = new ArrayList<>(points.size());
		for (Point3f p : points) {
			line.add(new Point3(p));
		}
		Color3 color3 = new Color3(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f);
		Shape3D shape = MeshBuilder.createLines(line, closed, color3, transparent ? 0.5f : 0f, null, active);
		if (id != null && !id.isEmpty()) {
			shape.setName(id);
		}
		group.addChild(shape);
		return shape;
	}
}
