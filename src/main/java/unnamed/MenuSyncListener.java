/*
 * Listens to a settings dialog. Showing the dialog runs the two given actions in turn, and hiding
 * it deselects both radio menu items and clears the state field of the given ModeState.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JRadioButtonMenuItem;

/**
 * Runs the given actions when the dialog is shown; when it is hidden,
 * deselects both menu items and clears the held value.
 *
 */
class MenuSyncListener extends ComponentAdapter {

  final        SettingsDialog host;
  private final Runnable showAction;
  private final Runnable hideAction;
  private final JRadioButtonMenuItem firstItem;
  private final JRadioButtonMenuItem secondItem;
  private final ModeState value;

  MenuSyncListener(final SettingsDialog settingsDialog, final Runnable setAction,
                   final Runnable clearAction,
                   final JRadioButtonMenuItem enableInnernet,
                   final JRadioButtonMenuItem enableInteractive,
                   final ModeState settingsGiven) {
    super();
    this.host       = settingsDialog;
    this.showAction = setAction;
    this.hideAction = clearAction;
    this.firstItem  = enableInnernet;
    this.secondItem = enableInteractive;
    this.value      = settingsGiven;
  } // MenuSyncListener


  @Override
  public void componentShown(final ComponentEvent cev) {
    super.componentShown(cev);
    // Both runnables run on every show, the set action first and the clear action after it.
    showAction.run();
    hideAction.run();
  } // componentShown


  @Override
  public void componentHidden(final ComponentEvent cev) {
    firstItem.setSelected(false);
    secondItem.setSelected(false);
    // The state is cleared after both items are deselected and before the adapter's own hidden
    // handling runs.
    value.state = null;
    super.componentHidden(cev);
  } // componentHidden

} // MenuSyncListener
