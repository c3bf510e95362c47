/*
 * Callbacks ProjectModel invokes with an event holding the model and project: onLoaded after
 * rebuilds, others for finer changes.
 */
package unnamed;

import java.util.EventListener;

public abstract interface SceneListener extends EventListener
{
	public abstract void onRemoved(ObjectTreeEvent event);

	public abstract void onChanged(ObjectTreeEvent event);
	
	public abstract void onAdded(ObjectTreeEvent event);

	public abstract void onLoaded(ObjectTreeEvent event);
	
	public abstract void onUpdated(ObjectTreeEvent event);
}
