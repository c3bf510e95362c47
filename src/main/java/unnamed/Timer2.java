package unnamed;

import java.awt.Color;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.geometry.Sphere;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/**
 * Builds the markers of a view (the viewer's position) and keeps where the view looks at: the focus
 * target and the depth of the last pick, which mouse handling sets and reads.
 */
public class Timer2 {

	private static final float MARKER_RADIUS = 0.25f;

	private double depth;
	private Tuple3d focus;

	public double getDepth() {
		return depth;
	}

	public void setDepth(double depth) {
		this.depth = depth;
	}

	/** Turns the view to {@code target} (a point, or a direction from the eye); {@code source} may be null. */
	public void focusOn(Tuple3d target, Object source) {
		if (target == null) {
			return;
		}
		this.focus = target;
	}

	public Tuple3d getFocus() {
		return focus;
	}

	/** The marker of the origin of the scene's coordinates, placed by the frame (none: as it is). */
	public BranchGroup createMarkers(Color color, geometry.Transform frame, Tuple3d origin) {
		if (origin == null) {
			return new BranchGroup();
		}
		geometry.Point3 place = new geometry.Point3(origin);
		if (frame != null) {
			frame.transform(place);
		}
		return createViewerMarker(color, null, place);
	}

	/** A sphere in {@code color} at the viewer's position, sized by its distance from the camera. */
	public BranchGroup createViewerMarker(Color color, Tuple3d camera, Tuple3d viewer) {
		BranchGroup bg = new BranchGroup();
		if (viewer == null) {
			return bg;
		}
		float radius = MARKER_RADIUS;
		if (camera != null) {
			Vector3d d = new Vector3d(viewer);
			d.sub(camera);
			radius = (float) Math.max(MARKER_RADIUS, d.length() * 0.01);
		}
		Appearance app = new Appearance();
		if (color != null) {
			app.setColoringAttributes(new ColoringAttributes(new Color3f(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f), ColoringAttributes.NICEST));
		}
		Transform3D t = new Transform3D();
		t.setTranslation(new Vector3d(viewer));
		TransformGroup tg = new TransformGroup(t);
		tg.addChild(new Sphere(radius, app));
		bg.addChild(tg);
		return bg;
	}
}
