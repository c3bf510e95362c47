package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Listener to center dialog on parent window when shown.
 *
 */
class CenterOnShowListener extends ComponentAdapter {

  final AboutDialog dialog;

  CenterOnShowListener(final AboutDialog aboutDlg) {
    this.dialog = aboutDlg;
  }

  @Override
  public void componentShown(final ComponentEvent cev) {
    dialog.setLocationRelativeTo(dialog.parentWindow);
 } //componentShown

  @Override
  public void componentHidden(final ComponentEvent cev) {
  } //componentHidden

} // CenterOnShowListener
