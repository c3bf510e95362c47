/*
 * Receives NodeEvents from NodeTreeModel; onChange defaults to nodeChanged, so implementers need
 * only the abstract methods.
 */
package unnamed;

import java.util.EventListener;

public interface TreeChangeListener extends EventListener
{
	void nodeAdded(NodeEvent e);
	
	void nodeChanged(NodeEvent e);

	void nodeMoved(NodeEvent e);

	void nodeRemoved(NodeEvent e);
	
	void treeChanged(NodeEvent e);
	
	void treeRefreshed(NodeEvent e);

	/** A value of the node changed. */
	default void onChange(NodeEvent e) {
		nodeChanged(e);
	}
}
