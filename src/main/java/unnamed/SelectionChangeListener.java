/*
 * Refreshes the item list dialog's section on every selection event, including adjusting ones,
 * because getValueIsAdjusting is never checked.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionChangeListener
    implements ListSelectionListener {

  @Override
  public void valueChanged(final ListSelectionEvent e) {
    this.owner.refreshSection();
  }
  
  SelectionChangeListener(final ItemListDialog owner) {
    this.owner = owner;
  }
  
  final ItemListDialog owner;
}
