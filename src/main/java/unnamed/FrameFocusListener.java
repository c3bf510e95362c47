/*
 * When the language dialog's window gains focus, this listener refreshes the host's document if a
 * host is set and then reselects the language. Losing focus does nothing.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class FrameFocusListener
    implements WindowFocusListener {
  
  @Override
  public void windowGainedFocus(final WindowEvent e) {
    if (this.owner.host != null) {
      this.owner.host.getDocument()
          .refresh();
    }
    this.owner.selectLanguage();
  }
  
  @Override
  public void windowLostFocus(final WindowEvent e) {}
  
  FrameFocusListener(final LanguageDialog owner) {
    this.owner = owner;
  }
  
  final LanguageDialog owner;
  
}
