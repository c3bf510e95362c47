/*
 * Callback interface for scene changes: node added, removed or moved, and subtree attached or
 * detached, each delivered with an EventData payload.
 */
package unnamed;

import java.util.EventListener;

public interface SceneListener2 extends EventListener
{
    void onNodeAdded(final EventData p0);

    void onNodeRemovedEvent(final EventData p0);

    void onNodeMovedEvent(final EventData p0);

    void onSubtreeAttached(final EventData p0);

    void onSubtreeDetached(final EventData p0);
}
