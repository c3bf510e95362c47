package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class WindowFocusHandler implements WindowFocusListener {
   final MainWindow4 owner;

   WindowFocusHandler(MainWindow4 owner) {
      this.owner = owner;
   }

   @Override
   public void windowGainedFocus(WindowEvent event) {
      this.owner.suspended = true;
   }

   @Override
   public void windowLostFocus(WindowEvent event) {
      this.owner.suspended = false;
   }
}
