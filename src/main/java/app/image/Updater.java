/*
 * Extends Condition with a callback that receives a value together with the entry it belongs to.
 */
package app.image;

public interface Updater<D> extends Condition<D> {
  void update(D value, CacheEntry<? extends D> entry);
}
