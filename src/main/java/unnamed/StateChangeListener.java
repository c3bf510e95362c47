/*
 * Pushes the settings dialog's settings on every change event, without looking at the event's
 * source.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class StateChangeListener
    implements ChangeListener {

  @Override
  public void stateChanged(final ChangeEvent e) {
    this.owner.pushSettings();
  }
  
  StateChangeListener(final SettingsDialog owner) {
    this.owner = owner;
  }
  
  final SettingsDialog owner;
}
