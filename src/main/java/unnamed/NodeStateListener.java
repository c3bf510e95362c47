package unnamed;

import java.util.EventListener;

/**
 * Contains callbacks that receive a {@link ChangeEvent3}.
 *
 * @see ChangeEvent3
 */
public interface NodeStateListener extends EventListener {
  /**
   * @param event The event to be processed.
   */
  void onAdded(ChangeEvent3 event);

  /**
   * @param event The event to be processed.
   */
  void onRemoved(ChangeEvent3 event);

  /**
   * @param event The event to be processed.
   */
  void onChanged(ChangeEvent3 event);
}
