package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * The visibility listener does nothing.
 *
 */
class NoOpVisibilityListener extends ComponentAdapter {

   final RecordDialog target;

   NoOpVisibilityListener(final RecordDialog dialog) {
      this.target = dialog;
   }

   @Override
   public void componentShown(final ComponentEvent cev) {
      // nothing todo
   }

   @Override
   public void componentHidden(final ComponentEvent cev) {
      // nothing todo
   }

} // NoOpVisibilityListener
