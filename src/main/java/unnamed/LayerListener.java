/*
 * Callbacks for a layer's lifecycle events, each given the LayerEvent; extending EventListener
 * lets RenderState keep them in an EventListenerList.
 */
package unnamed;

import java.util.EventListener;

public interface LayerListener extends EventListener {
    void onStart(final LayerEvent event);

    void onStop(final LayerEvent event);

    void onUpdate(final LayerEvent event);

    void onRender(final LayerEvent event);

    void onResize(final LayerEvent event);

    void onClose(final LayerEvent event);
}
