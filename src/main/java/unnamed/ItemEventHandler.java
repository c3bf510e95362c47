package unnamed;

import java.util.EventListener;

/** Told of the changes of the items of a model (an item added, deleted or changed). */
public interface ItemEventHandler extends EventListener {
	void handle(ItemEvent2 event);
}
