package unnamed;

import java.awt.Cursor;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Resets the cursor to the default cursor when the component is shown.
 *
 */
class DefaultCursorOnShowListener extends ComponentAdapter {
   final IconFileChooser canvas;

   DefaultCursorOnShowListener(final IconFileChooser iconCanvas) {
      this.canvas = iconCanvas;
   } // DefaultCursorOnShowListener

   @Override
   public void componentShown(final ComponentEvent cev) {
      canvas.setCursor(Cursor.getDefaultCursor());
   } // componentShown

} // DefaultCursorOnShowListener
