/*
 * Sprite that appears at the mouse position, with a filter that decides which viewers include it.
 * The image is made on demand by the subclass whenever none is cached. Visibility changes are
 * reported to the shared AppContext4 instance, which is fetched once at construction.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.util.function.Predicate;

public abstract class ViewSprite extends Sprite {

    private final Predicate<DebugFlags> filter;
    private final AppContext4 registry;

    protected ViewSprite(Predicate<DebugFlags> filter) {
        super(null);
        this.filter = filter;
        // Taken once here; if getInstance gives null, setVisible still changes the flag but
        // notifies nothing.
        this.registry = AppContext4.getInstance();
    }

    public ViewSprite(DebugFlags viewer) {
        // Matches one viewer object by identity, not by equality.
        this((vwr) -> vwr == viewer);
    }

    public ViewSprite(ViewMode mode) {
        this((vwr) -> vwr.getViewMode() == mode);
    }

    public ViewSprite() {
        this(
                (r) -> true
        );
    }

    /**
     * Only the right and bottom edges are enforced. With bounds 800 wide and an image 100 wide, x
     * 750 becomes 700, while negative positions pass through unchanged.
     */
    private final Point clampToBounds(Point pos, Dimension bounds) {
        if (pos == null) return null;
        Dimension imageSize = getImageSize();
        Point clamped = new Point();

        clamped.x = Math.min(pos.x, bounds.width - imageSize.width);
        clamped.y = Math.min(pos.y, bounds.height - imageSize.height);

        return clamped;
    }

    protected Dimension getImageSize() {
        return sizeOf(getImage());
    }

    @Override
    protected Point computeLocation(DebugFlags dc) {
        // Shown only while the mouse is over the view; otherwise the null location makes paint
        // draw nothing.
        return dc.isMouseOver() ? clampToBounds(dc.getMousePosition(), dc.getSize()) : null;
    }

    @Override
    protected Image getImage() {
        Image image = super.getImage();
        // ViewSprite does not store the created image itself; caching is left to the subclass, as
        // LabelSprite does with replaceImage.
        if (image == null) return createImage();
        return image;
    }

    protected abstract Image createImage();

    @Override
    public boolean include(DebugFlags dc) {
        return filter.test(dc);
    }

    @Override
    public void setVisible(boolean z) {
        // Fetched before the change test; the result is only used when the sprite is being shown.
        ObservableNode[] array = CursorEntry.getObservableNodes();
        // Repeated calls with the same value do nothing, so the registry is notified only on real
        // changes.
        if (z != this.visible) {
            super.setVisible(z);
            if (this.registry == null) return;
            if (z) {
                this.registry.addSprite(this);
                // When showing, the refresh is skipped if CursorEntry reports observable nodes;
                // hiding always refreshes.
                if (array != null) return;
            }
            this.registry.refresh();
        }
    }

}
