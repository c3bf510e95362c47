/*
 * Forwards window focus changes from the import dialog to its host, calling the host's gained or
 * lost handler to match each event.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class WindowFocusHandler2 implements WindowFocusListener {
  final ImportDialog owner;
  
  WindowFocusHandler2(final ImportDialog owner) {
    this.owner = owner;
  }
  
  @Override
  public void windowGainedFocus(final WindowEvent e) {
    owner.host.onFocusGained();
  }
  
  @Override
  public void windowLostFocus(final WindowEvent e) {
    owner.host.onFocusLost();
  }
}
