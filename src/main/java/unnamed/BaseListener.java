/*
 * Abstract PairListener whose onEvent ignores every event, so subclasses override it only if they
 * need it.
 */
package unnamed;

public abstract class BaseListener implements PairListener {
   public void onEvent(TypedPair event) {
   }
}
