package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Centers the popupwindow when shown and resets the changed field.
 *
 */
class PopupCenterListener extends ComponentAdapter {

  final LanguageDialog popup;

  PopupCenterListener(final LanguageDialog languagePopUp) {
    this.popup = languagePopUp;
  } //PopupCenterListener

  @Override
  public void componentHidden(final ComponentEvent cev) {
  } //componentHidden

  @Override
  public void componentShown(final ComponentEvent cev) {
    popup.setLocationRelativeTo( popup.owner );
    popup.changed = false;
  } //componentShown

} // PopupCenterListener
