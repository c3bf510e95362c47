package unnamed;

import java.util.EventListener;

/**
 * Contains callbacks that receive a {@link ModelChangeEvent}.
 *
 * @see ModelChangeEvent
 */
public interface NodeStateListener extends EventListener {
  /**
   * @param event The event to be processed.
   */
  void onAdded(ModelChangeEvent event);

  /**
   * @param event The event to be processed.
   */
  void onRemoved(ModelChangeEvent event);

  /**
   * @param event The event to be processed.
   */
  void onChanged(ModelChangeEvent event);
}
