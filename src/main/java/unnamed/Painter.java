/*
 * Draws onto a Graphics2D for a given scene and mode; handleEvent leaves every event unhandled
 * unless overridden.
 */
package unnamed;

import java.awt.Graphics2D;

public interface Painter {

	boolean paint(Graphics2D g2, ViewMode scene, DebugFlags mode);

	boolean include(DebugFlags mode);

    default boolean handleEvent(TypedPair pseudoEvent) {
        return false;
    }
}
