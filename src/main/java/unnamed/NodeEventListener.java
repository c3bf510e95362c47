/*
 * Callback contract for node events. Implementers receive an EventContext for an addition, a
 * removal and twenty-one further change kinds lettered C through W. As an EventListener subtype it
 * fits standard listener lists. None of the 23 methods has a default, so a concrete implementer
 * must define every one.
 */
package unnamed;

import java.util.EventListener;

/**
 * Listener for node change events.
 */
public interface NodeEventListener extends EventListener {
    void onNodeAdded(EventContext e);
    void onNodeRemoved(EventContext e);
    void onNodeChangedC(EventContext e);
    void onNodeChangedD(EventContext e);
    void onNodeChangedE(EventContext e);
    void onNodeChangedF(EventContext e);
    void onNodeChangedG(EventContext e);
    void onNodeChangedH(EventContext e);
    void onNodeChangedI(EventContext e);
    void onNodeChangedJ(EventContext e);
    void onNodeChangedK(EventContext e);
    void onNodeChangedL(EventContext e);
    void onNodeChangedM(EventContext e);
    void onNodeChangedN(EventContext e);
    void onNodeChangedO(EventContext e);
    void onNodeChangedP(EventContext e);
    void onNodeChangedQ(EventContext e);
    void onNodeChangedR(EventContext e);
    void onNodeChangedS(EventContext e);
    void onNodeChangedT(EventContext e);
    void onNodeChangedU(EventContext e);
    void onNodeChangedV(EventContext e);
    void onNodeChangedW(EventContext e);
}
