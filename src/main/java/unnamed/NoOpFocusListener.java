/*
 * Focus listener tied to a record dialog whose gained and lost handlers both do nothing, so focus
 * changes have no effect.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class NoOpFocusListener implements WindowFocusListener {
  final RecordDialog owner;
  
  NoOpFocusListener(final RecordDialog owner) {
    this.owner = owner;
  }
  
  @Override
  public void windowGainedFocus(final WindowEvent e) {}
  
  @Override
  public void windowLostFocus(final WindowEvent e) {}
}
