package unnamed;

import java.awt.event.ActionEvent;

/**
 * An {@code Action} that runs a callback taking no arguments, usable with lambdas.
 */
@FunctionalInterface
interface SimpleAction extends NullAction {

  void execute();

  @Override
  default void actionPerformed(ActionEvent e) { execute(); }
}
