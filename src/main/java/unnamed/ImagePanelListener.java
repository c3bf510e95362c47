package unnamed;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Clicks on the plan view image of a picture window: the station the window shows is shown on the map of
 * the window's context.
 */
public class ImagePanelListener extends MouseAdapter {

    private final PovWindow window;
    private final Component panel;
    private final AppContext4 world;

    public ImagePanelListener(PovWindow window, Component panel, AppContext4 world) {
        this.window = window;
        this.panel = panel;
        this.world = world;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        Candidate2 locator = window.getLocator();
        if (world == null || locator == null) {
            return;
        }
        if (window.showInMap(locator.getPlace())) {
            panel.repaint();
        }
    }
}
