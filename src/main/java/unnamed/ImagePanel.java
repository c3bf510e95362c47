package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

final class ImagePanel extends JPanel {

    private final java.awt.image.BufferedImage image;

    ImagePanel(BufferedImage image) {
        this.image = image;
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        final Dimension pane = this.getSize();

        // scaled size of the image within the panel
        final Dimension target = ImageOps.fit(this.image.getWidth(), this.image.getHeight(), pane);

        final int x1 = this.image.getWidth();
        final int y1 = this.image.getHeight();

        g.drawImage(this.image, 0, 0,
            target.width, target.height, // dst x1, y1, x2, y2
            0, 0, x1, y1, // src x1, y1, x2, y2
            Color.black, null);
    }
}
