/*
 * Runnable, queued by PathFieldListener, that replaces the owner's input field text with the
 * path's string form.
 */
package unnamed;

import java.nio.file.Path;

class PathTextUpdater implements Runnable {
   final PathFieldListener listener;
   private final Path path;

   PathTextUpdater(PathFieldListener listener, Path path) {
      this.listener = listener;
      this.path = path;
   }

   @Override
   public void run() {
      PathFieldListener.getOwner(this.listener).inputField.setText(this.path.toString());
   }
}
