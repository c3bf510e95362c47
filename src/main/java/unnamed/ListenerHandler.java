package unnamed;

import java.util.EventListener;

/**
 * Listens to the life of anchors.
 */
public interface ListenerHandler extends EventListener {

    void onCreate(AnchorEvent event);

    void onOpen(AnchorEvent event);

    void onClose(AnchorEvent event);

    void onChange(AnchorEvent event);
}
