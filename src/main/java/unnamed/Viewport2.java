/*
 * Declares a view onto a scene that also carries properties. It covers readiness, visibility,
 * enabled and lock state, mode and activation switches, and hit tests and picks that return an
 * int. It also covers indexed items and canvas binding, plus the point data, bounds and transforms
 * of the scene object itself.
 */
package unnamed;

import org.jogamp.java3d.Canvas3D;

public abstract interface Viewport2 extends PropertyHolder, Viewable
{
    public abstract boolean isReady();

    public abstract boolean isVisible();

    public abstract boolean isEnabled2();
    
    public abstract boolean setMode(DebugFlags flags);
    
    public abstract void setActive(boolean flag);

	public abstract void reset();

	public abstract boolean accept(ViewMode mode);

	public abstract boolean offer(Candidate2 feed);

    public abstract void refresh();
    
	/**
	 * hitTest, pickNearest and pickFar take identical parameters. pickDetailed adds a RenderState
	 * and a Vector3 parameter to the same set.
	 */
	public abstract int hitTest(int q, int i, Element2 function, geometry.Point3 outPoint, double box);

	public abstract int pickNearest(int q, int i, Element2 function, geometry.Point3 outPoint, double box);

	public abstract int pickFar(int q, int i, Element2 function, geometry.Point3 outPoint, double box);

	public abstract int pickDetailed(int q, int i, RenderState state,
            Element2 function, geometry.Point3 outPoint, geometry.Vector3 outVector, double box);

	public abstract int getCount();
	
	public abstract geometry.GridPoint getItem(int index, Element2 element);

	public abstract int attach(Canvas3D canvas);

	public abstract boolean contains(int q, int i, Element2 function);
	
	public abstract void clearAll();

	public abstract void bind(int index, Canvas3D canvas);

	public abstract boolean isSelected(int index);
	
	public abstract boolean matches(DimensionDisplay d, Element2 condenser);

	public abstract void setVisible(boolean flag);

	/**
	 * Overloaded with the isLocked2(int id) form further down.
	 */
	public abstract boolean isLocked2();
	
    public abstract void apply(Change change, boolean flag, Object edit);

	public abstract geometry.Point3f getOption(int q, boolean restore);

	public abstract int getWidth();

	public abstract int getHeight();
	
	public abstract boolean isHidden(int index);

    public abstract int getDepth();

	// the scene object's own shape, state and placement
	public abstract boolean isDrawable();
	public abstract boolean isValid();
	public abstract void setFlagOn(int flag, Canvas3D element);
	public abstract boolean isLocked2(int id);
	public abstract geometry.Point3f getPoint(int pos, boolean absolute);
	public abstract int getPointCount();
	public abstract int getSelectedIndex();
	/**
	 * Overloaded with isSelected(int index) above; this form takes no index.
	 */
	public abstract boolean isSelected();
	public abstract Bounds getBounds(BaseElement element);
	/**
	 * The four transform getters all return geometry.Transform2, and the interface does not relate
	 * them to one another.
	 */
	public abstract geometry.Transform2 getLocalTransform();
	public abstract geometry.Transform2 getInverseTransform();
	public abstract geometry.Transform2 getBaseTransform();
	public abstract geometry.Transform2 getLocalTransform2();
	public abstract void onReset();
}
