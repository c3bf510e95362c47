package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Point3f;

/**
 * A building element read from a plant model file as a box in its own frame: a footprint of
 * {@link #sizeA} by {@link #sizeB} around the frame's origin in its XY plane, raised {@link #sizeC} along
 * its Z axis. {@link #sizeD} is the fourth dimension the file gives, kept with the element.
 */
public abstract class BoxElement extends Preview {
	public double sizeA;
	public double sizeB;
	public double sizeC;
	public double sizeD;

	protected BoxElement(String type) {
		super(type, null);
	}

	@Override
	protected Node2 build(AppContext4 ctx, Config2 cfg, boolean mkMesh, boolean copy) {
		Prism prism = new Prism(ctx, cfg);
		double halfA = 0.5 * sizeA;
		double halfB = 0.5 * sizeB;
		List<Point3f> outline = new ArrayList<>();
		outline.add(corner(-halfA, -halfB));
		outline.add(corner(halfA, -halfB));
		outline.add(corner(halfA, halfB));
		outline.add(corner(-halfA, halfB));
		prism.buildWithLinks(outline, null, sizeC);
		prism.setVisible(isVisible());
		return prism;
	}

	/** A corner of the footprint, placed by the element's frame. */
	private Point3f corner(double x, double y) {
		Point3f p = new Point3f((float) x, (float) y, 0.0F);
		transform.transform(p);
		return p;
	}
}
