package unnamed;

import java.util.EventObject;

/** Tells that a light of a scene changed; the source is the light. */
public class LightEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public LightEvent(Object light) {
		super(light);
	}
}
