package unnamed;

import java.util.EventListener;

/** Told when a light of a scene changed. */
public interface LightEventListener extends EventListener {
	void handleLightEvent(LightEvent event);
}
