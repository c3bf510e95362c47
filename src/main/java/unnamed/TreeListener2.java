/*
 * Callbacks a TreeModel2 calls on each registered listener, passing a ClassTreeEvent that carries
 * the model and the project.
 */
package unnamed;

import java.util.EventListener;

public interface TreeListener2 extends EventListener {

    public void nodeRemoved(ClassTreeEvent event);

    public void nodeChanged(ClassTreeEvent event);

    public void subtreeRemoved(ClassTreeEvent event);

    public void nodesInserted(ClassTreeEvent event);

    public void nodesReloaded(ClassTreeEvent event);

}
