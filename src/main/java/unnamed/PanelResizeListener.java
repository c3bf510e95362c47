package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Lays the rows of a properties panel out anew when the panel changes its size. */
class PanelResizeListener extends ComponentAdapter {

    private final PropertiesPanel owner;

    PanelResizeListener(PropertiesPanel owner) {
        this.owner = owner;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        owner.revalidate();
        owner.repaint();
    }
}
