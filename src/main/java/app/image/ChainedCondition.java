/*
 * Matches only entries that the current target reports as the same; with no target it matches
 * nothing. Switching to a different target first detaches this condition as an observer of the
 * previous one, while setting the same target again leaves it attached.
 */
package app.image;

public class ChainedCondition<T> implements Condition<T> {
  CacheEntry<? extends T> target = null;
  
  void setTarget(CacheEntry<? extends T> target) {
    if (this.target != null && this.target != target)
      this.target.removeObserver(this); 
    this.target = target;
  }
  
  @Override
  public boolean matches(CacheEntry<? extends T> entry) {
    return (this.target != null && this.target.sameAs(entry));
  }
}
