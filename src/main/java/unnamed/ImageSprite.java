/*
 * Shows one fixed image as a pointer-following sprite; getImage returns its own field, so the
 * inherited cached image is never used.
 */
package unnamed;

import java.awt.Image;

public class ImageSprite extends ViewSprite {

    public ImageSprite(Image image) {
        setImage(image);
    }

    @Override
    protected Image createImage() {
        return getImage();
    }

    @Override
    public Image getImage() {
        return this.image2;
    }

    public void setImage(Image image) {
        this.image2 = image;
    }

    private Image image2;

}
