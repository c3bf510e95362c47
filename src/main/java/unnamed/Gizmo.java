package unnamed;

import geometry.Color3;
import geometry.Point3;
import geometry.Vector3;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Node;

/**
 * The axis that a shape shows while it is edited: a line between two points with a radius, drawn
 * in the shape's colour, with optional caps at its ends.
 */
public class Gizmo extends Axis {
	/** What a build of the gizmo puts in a scene: its node. */
	public static final class View {
		public final Node node;

		View(Node node) {
			this.node = node;
		}
	}

	private String styleKey = "";
	private boolean[] caps = { false, false };

	public Gizmo(AppContext4 host, Project project) {
		super(host, project instanceof Config2 ? (Config2) project : null);
	}

	public void setStyleKey(String styleKey) {
		this.styleKey = styleKey;
	}

	public String getStyleKey() {
		return styleKey;
	}

	/** Whether the start and the end of the axis are closed. */
	public void setCaps(boolean[] caps) {
		this.caps = caps.clone();
	}

	/** Places the gizmo along the line from {@code from} to {@code to}, with the radius. */
	public void setAxis(Point3 from, Point3 to, double radius) {
		setEndpoints(from, to, radius);
	}

	/**
	 * The gizmo as a scene node for the view: its axis as a line and, for each closed end, the
	 * diameter across it; no node while it is hidden.
	 */
	public View build(Element2 view, Node2 owner) {
		if (!isVisible()) {
			return new View(null);
		}
		Point3 from = getEndpoint(0);
		Point3 to = getEndpoint(1);
		List<Point3> line = new ArrayList<>();
		line.add(from);
		line.add(to);
		Color color = getColor() != null ? getColor() : Color.YELLOW;
		Color3 color3 = new Color3(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f);
		org.jogamp.java3d.BranchGroup group = new org.jogamp.java3d.BranchGroup();
		group.addChild(MeshBuilder.createLines(line, false, color3, 0f, null, false));
		Vector3 across = new Vector3(to.y - from.y, from.x - to.x, 0);
		if (across.length() == 0) {
			across = new Vector3(1, 0, 0);
		}
		across.normalize();
		double radius = 0.5 * getRadius(false);
		for (int end = 0; end < 2; end++) {
			if (caps[end]) {
				Point3 centre = end == 0 ? from : to;
				List<Point3> cap = new ArrayList<>();
				cap.add(new Point3(centre.x - radius * across.x, centre.y - radius * across.y, centre.z));
				cap.add(new Point3(centre.x + radius * across.x, centre.y + radius * across.y, centre.z));
				group.addChild(MeshBuilder.createLines(cap, false, color3, 0f, null, false));
			}
		}
		return new View(group);
	}

	/** The gizmo draws no points of its own, so it has no helper renderer. */
	public GeometryRenderer createRenderer(Point3 nodal, Vector3 direction) {
		return null;
	}
}
