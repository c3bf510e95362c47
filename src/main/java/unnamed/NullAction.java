/*
 * Supplies do-nothing defaults for every Action method except actionPerformed, so an
 * implementation needs only that one method and can be written as a lambda.
 */
package unnamed;

import java.beans.PropertyChangeListener;

import javax.swing.Action;

/**
 * An action whose property and listener methods do nothing.
 */
@FunctionalInterface
interface NullAction extends Action {
  @Override
  default Object getValue(String key) { return null; }

  /**
   * Values are discarded, so getValue keeps returning null for every key.
   */
  @Override
  default void putValue(String key, Object value) { }

  @Override
  default void setEnabled(boolean b) { }

  /**
   * Always false, whatever setEnabled was given, since that call stores nothing.
   */
  @Override
  default boolean isEnabled() { return false; }

  @Override
  default void addPropertyChangeListener(PropertyChangeListener listener) { }

  @Override
  default void removePropertyChangeListener(PropertyChangeListener listener) { }
}
