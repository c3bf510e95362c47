/*
 * Notifies observers, passing the fixed Handle given at construction as the argument.
 */
package unnamed;

import java.util.Observable;

/**
 * Notifies observers, passing the held value.
 */
class ValueNotifier extends Observable{
  private final Handle value; 

	public ValueNotifier(Handle value) {
    super();
    this.value = value;
  }

  void notifyChange(){
		// Without setChanged, notifyObservers would skip every observer.
		this.setChanged();
		this.notifyObservers(value);
	}
}
