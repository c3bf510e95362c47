/*
 * Callback interface: handle receives each TypedPair event delivered to the listener.
 */
package unnamed;

import java.util.EventListener;

public interface PairListener extends EventListener {
    public void handle(TypedPair task);
}
