/*
 * Base for images drawn on a Graphics2D at a location that each subclass computes for the given
 * view. Painting draws nothing when no location is available, and inclusion follows the visible
 * flag.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;

public abstract class Sprite implements Painter {

    private Image image = null;
    protected boolean visible;

    public void setVisible(boolean z) {
        this.visible = z;
    }

    /**
     * Sprites start visible; a null image is allowed and is drawn at zero size.
     */
    public Sprite(Image image) {
        this.image = image;
        this.visible = true;
    }

    @Override
    public boolean paint(Graphics2D g2d, ViewMode mode, DebugFlags dc) {
        Point location = computeLocation(dc);
        // No location means nothing is drawn for this view.
        if (location == null) return false;

        Image composite = getImage();
        // The size comes from the image itself, so the sprite is drawn unscaled, with destination
        // and source rectangles of equal size.
        Dimension compositeSize = sizeOf(composite);

        int xpix = location.x;
        int ypix = location.y;

        // Draw composite to screen
        g2d.drawImage(composite, xpix, ypix,
                xpix + compositeSize.width, ypix + compositeSize.height,
                0, 0, compositeSize.width, compositeSize.height,
                null);
        // Returns false whether or not anything was drawn.
        return false;
    }

    protected static Dimension sizeOf(Image image) {
        // A null image gives 0x0, which keeps paint and the clamping in ViewSprite free of null
        // checks.
        return image != null
                ? new Dimension(image.getWidth(null), image.getHeight(null))
                : new Dimension(0, 0);
    }

    @Override
    public boolean include(DebugFlags dc) {
        return visible;
    }

    protected abstract Point computeLocation(DebugFlags dc);

    protected Image getImage() {
        return this.image;
    }

    protected void replaceImage(Image image) {
        this.image = image;
    }

}
