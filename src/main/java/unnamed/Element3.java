package unnamed;

import geometry.Transform;
import geometry.Transform2;

/**
 * An element placed in the scene (a scene object, or a view that stands for one): its name and
 * id, its properties, its placement and bounds, and the transform that moves it.
 */
public interface Element3 {
	String getName();

	String getTitle();

	long getId();

	/** The element's own properties. */
	PropertyMap getPropertyMap();

	/** The stored transforms of the element. */
	ConfigMap getConfigMap();

	/** A copy of the element's transform state, to apply again later (undo). */
	ConfigMap captureState();

	/**
	 * Moves the element by the transform, keeping the result in {@code state}; the flags tell
	 * whether listeners are told, the change is recorded, the view is updated and whether the
	 * update is forced.
	 */
	void applyTransform(Transform transform, PropertyMap state, boolean notify, boolean record,
			boolean updateView, boolean force);

	Transform getPlacement();

	Transform2 getMatrix();

	Transform2 getWorldMatrix();

	/** The element that the reference key names, seen from this element; null when none. */
	Object resolveReference(String key);

	Object get(String key);

	void put(String key, Object value, boolean notify);

	Object getProperty(String key);

	void setProperty(String key, Object value, boolean notify);
}
