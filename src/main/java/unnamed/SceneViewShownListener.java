package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Listener that updates the info panel when dialog is shown.
 *
 */
class SceneViewShownListener extends ComponentAdapter {

  final SceneViewDialog panel;

  SceneViewShownListener(final SceneViewDialog sceneViewPanel) {
    this.panel = sceneViewPanel;
  }

  @Override
  public void componentShown(final ComponentEvent cev) {
    if( panel.infoPanel != null &&
        panel.infoPanel.isVisible() ) {
      panel.updating = true;
      panel.refreshFromSettings();
      panel.onPathChanged();
      panel.updating = false;
    }
  } // componentShown


  // Nothing to do when hidden
  @Override
  public void componentHidden(final ComponentEvent cev) {
  } // componentHidden

} // SceneViewShownListener
