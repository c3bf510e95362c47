/*
 * Reruns the owning import dialog's import on every document event, whether text is inserted,
 * removed or its attributes change, so the result follows each edit.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentChangeListener implements DocumentListener {
  final ImportDialog owner;
  
  DocumentChangeListener(final ImportDialog owner) {
    this.owner = owner;
  }
  
  @Override
  public void changedUpdate(final DocumentEvent e) {
    owner.runImport();
  }
  
  @Override
  public void insertUpdate(final DocumentEvent e) {
    owner.runImport();
  }
  
  @Override
  public void removeUpdate(final DocumentEvent e) {
    owner.runImport();
  }
}
