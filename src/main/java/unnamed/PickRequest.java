package unnamed;

import geometry.Point3;

/**
 * A pick to hand to {@link MouseDispatcher#processRequest}: the object and the pointer event, the
 * point picked, the switches of the pick, the indices of the picked part, and what the scene node
 * is to show with it.
 */
public class PickRequest {
	public SceneObject target;
	public PointerEvent event;
	public Point3 point;
	public boolean hit;
	public boolean alternative;
	public boolean extended;
	public boolean edgeGrowth;
	public boolean pointMode;
	public boolean focusView;
	public boolean initial;
	public boolean overlay;
	/** The picked part: its index and the index of its element; null when none is picked. */
	public int[] indices;
	public Object extra;
	public boolean setSelectionPoint;
	public String label;
}
