/*
 * Callback that decides whether it accepts a render phase and reacts to actions.
 */
package unnamed;

public interface NodeActionHandler {

  boolean accepts(RenderPhase state);

  default void onAction(Element2 cell) {
  }

}
