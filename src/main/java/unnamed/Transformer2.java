/*
 * Produces a SceneBinding from a binding, an AppContext4 and a ViewMode.
 */
package unnamed;

public interface Transformer2 {
  SceneBinding transform(final SceneBinding binding, final AppContext4 context, final ViewMode mode);
}
