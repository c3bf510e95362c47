/*
 * Five callbacks a listener receives, each taking a ChangeEvent4; extending EventListener lets an
 * EventListenerList store implementations.
 */
package unnamed;

import java.util.EventListener;

public interface DockEventListener extends EventListener {

	public abstract void onRead(ChangeEvent4 args);
	
	public abstract void onWrite(ChangeEvent4 args);

	public abstract void onReset(ChangeEvent4 args);
	
	public abstract void onRestore(ChangeEvent4 args);

	public abstract void onClose(ChangeEvent4 args);

}
