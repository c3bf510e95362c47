/*
 * Marks the preferences dialog as modified on every notification, whatever the source or argument.
 */
package unnamed;

import java.util.Observable;
import java.util.Observer;

class ModelUpdateObserver
    implements Observer {

  @Override
  public void update(final Observable o, final Object arg) {
    this.owner.markModified();
  }
  
  ModelUpdateObserver(final PreferencesDialog owner) {
    this.owner = owner;
  }
  
  final PreferencesDialog owner;
}
