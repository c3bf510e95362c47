package unnamed;

import java.util.EventListener;

/**
 * Listener for the node changes of a field tree.
 */
public interface EventListener3 extends EventListener {
	void onNodeAdded(EventContext event);
	void onNodeRemoved(EventContext event);
	void onNodeChangedB(EventContext event);
	void onNodeChangedC(EventContext event);
	void onNodeChangedD(EventContext event);
	void onNodeChangedE(EventContext event);
	void onNodeChangedF(EventContext event);
	void onNodeChangedG(EventContext event);
	void onNodeChangedH(EventContext event);
	void onNodeChangedJ(EventContext event);
	void onNodeChangedK(EventContext event);
	void onNodeChangedL(EventContext event);
	void onNodeChangedM(EventContext event);
	void onNodeChangedN(EventContext event);
	void onNodeChangedO(EventContext event);
	void onNodeChangedP(EventContext event);
	void onNodeChangedQ(EventContext event);
	void onNodeChangedR(EventContext event);
	void onNodeChangedS(EventContext event);
	void onNodeChangedT(EventContext event);
	void onNodeChangedU(EventContext event);
	void onNodeChangedV(EventContext event);
	void onNodeChangedW(EventContext event);}

