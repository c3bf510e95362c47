/*
 * Background job that asks the given EntityRenderer to clear a set of items, passing true, and
 * then reports zero as its result.
 */
package unnamed;

import java.util.Set;

class ClearTask extends ProgressWorker {

	final Scene3DManager owner;
	private final EntityRenderer processor;
	private final Set items;

	ClearTask(Scene3DManager owner, EntityRenderer processor, Set items) {
		this.owner=owner;
		this.processor=processor;
		this.items=items;
	}

	@Override public Integer doInBackground() { 
			processor.clearItems(items,true);
		return 0;
	}

	}
