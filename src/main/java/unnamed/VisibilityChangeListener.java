/*
 * On each change event, refreshes the preferences dialog's tab icons only while the dialog is
 * visible. Events that arrive while it is hidden are dropped, not deferred.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class VisibilityChangeListener
    implements ChangeListener {

  @Override
  public void stateChanged(final ChangeEvent e) {
    if (this.owner.isVisible()) this.owner.refreshTabIcons();
  }
  
  VisibilityChangeListener(final PreferencesDialog owner) {
    this.owner = owner;
  }
  
  final PreferencesDialog owner;
}
