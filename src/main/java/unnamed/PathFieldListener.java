/*
 * Keeps a FormPanel's input field in the string form of the path it holds. Every document change
 * parses the text with Paths.get, and if that form differs, a PathTextUpdater is scheduled to
 * rewrite it.
 */
package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class PathFieldListener implements DocumentListener {
   final FormPanel owner;

   PathFieldListener(FormPanel owner) {
      this.owner = owner;
   }

   @Override
   public void changedUpdate(DocumentEvent event) {
      this.syncPathFromField();
   }

   @Override
   public void removeUpdate(DocumentEvent event) {
      this.syncPathFromField();
   }

   @Override
   public void insertUpdate(DocumentEvent event) {
      this.syncPathFromField();
   }

   /**
    * The write is deferred with invokeLater because Swing forbids changing a document from inside
    * its own listener. Once rewritten, the text matches, so no further update is scheduled.
    */
   public void syncPathFromField() {
      Path path = Paths.get(this.owner.inputField.getText());
      if (!path.toString().equals(this.owner.inputField.getText())) {
         SwingUtilities.invokeLater(new PathTextUpdater(this, path));
      }
   }

   static FormPanel getOwner(PathFieldListener listener) {
      return listener.owner;
   }
}
