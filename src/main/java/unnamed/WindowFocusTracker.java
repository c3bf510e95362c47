/*
 * Window focus listener that sets the owner's arrowKeysConsumed flag to true while the window has
 * focus and to false after focus is lost.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class WindowFocusTracker implements WindowFocusListener {
  final MainWindow2 owner;

  WindowFocusTracker(MainWindow2 p_owner) {
    owner = p_owner;
  }

  @Override
  public void windowGainedFocus(WindowEvent e) {
    owner.arrowKeysConsumed = true;
  }

  @Override
  public void windowLostFocus(WindowEvent e) {
    owner.arrowKeysConsumed = false;
  }
}
