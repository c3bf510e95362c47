/*
 * Callback pair NodeTree stores in its listener list, one for a changed value and one for a
 * removed value.
 */
package unnamed;

import java.util.EventListener;

public interface ValueListener extends EventListener {

  void onValueChanged(ValueEvent e);

  void onValueRemoved(ValueEvent e);
}
