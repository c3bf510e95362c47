/*
 * Matches every entry for as long as the referenced object has not been collected, and reports
 * itself as persistent, unlike Condition's default.
 */
package app.image;

import java.lang.ref.WeakReference;

class WeakCondition implements Condition {
  private final WeakReference reference;
  
  WeakCondition(WeakReference reference) {
    this.reference = reference;
  }
  
  @Override
  public boolean matches(CacheEntry entry) {
    return (this.reference.get() != null);
  }
  
  @Override
  public boolean isPersistent() {
    return true;
  }
}
