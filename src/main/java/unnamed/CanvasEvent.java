package unnamed;

import java.util.EventObject;

/**
 * An event of an {@link ImageCanvas}; its source is a map of the event's values (the canvas, the
 * point in image coordinates, whether the mouse dragged and the dragged item).
 */
public class CanvasEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public CanvasEvent(PropertyMap values) {
		super(values);
	}

	public PropertyMap getValues() {
		return (PropertyMap) getSource();
	}
}
