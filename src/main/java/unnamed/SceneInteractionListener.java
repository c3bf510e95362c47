package unnamed;

import java.util.EventListener;

/** Told when the structure of a session's model changed: items or groups added, moved or removed. */
public interface SceneInteractionListener extends EventListener {
	void onModelChange(SceneInteractionEvent event);
}
