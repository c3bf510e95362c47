/*
 * Swing panel that holds one BufferedImage and, on each paint, stretches it over the panel's full
 * bounds. A static ObservableNode array is shared through getFlags and setFlags. It is set at
 * class load when null, and replaced in setImage when ObservableNode's pool is non-null.
 * paintComponent logs logTag at debug level and sets that pool when the array is null.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class ImagePanel3 extends JPanel {
	private static final long serialVersionUID = 1L;

	private BufferedImage myImage = null;
	
	static {
		ObservableNode[] _flags = getFlags();

		if (_flags == null) {
			setFlags(new ObservableNode[4]);
		}

	}

	/**
	 * Sets image to the drawable zone.
	 * @param image - image to draw.
	 */
	public void setImage(BufferedImage image) {
		ObservableNode[] _flags = getFlags();
		
		// No repaint is requested here, so the new image shows at the next paint.
		myImage = image;

		if (ObservableNode.getPool() != null) {
			setFlags(new ObservableNode[2]);
		}
	}

	/**
	 * Draws the image scaled to the panel's size.
	 */
	@Override
	public void paintComponent(Graphics g) {
		// Paints the background first, when opaque, so the image is drawn over it.
		super.paintComponent(g);
		
		ObservableNode[] _flags = getFlags();

		Log.logger.debug(logTag);

		// With no image, only the background is painted.
		if(myImage != null) {
			int dx1 = 0;
			int dy1 = 0;
			// The target is the whole panel, so a 100x50 image in a 200x200 panel is stretched to
			// 200x200 and its aspect ratio is not kept.
			int dx2 = getWidth();
			int dy2 = getHeight();
			int sx1 = 0;
			int sy1 = 0;
			int sx2 = myImage.getWidth();
			int sy2 = myImage.getHeight();
			g.drawImage(myImage, 
				dx1,
				dy1,
				dx2,
				dy2,
				sx1,
				sy1,
				sx2,
				sy2,
				null);
		}

		if (_flags == null) {
			ObservableNode.setPool(new ObservableNode[1]);
		}
	}
	
	// Decodes the log tag.
	private static final String logTag;
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 35;
                    break;
                case 1:
                    mask = 116;
                    break;
                case 2:
                    mask = 25;
                    break;
                case 3:
                    mask = 30;
                    break;
                case 4:
                    mask = 20;
                    break;
                case 5:
                    mask = 39;
                    break;
                default:
                    mask = 62;
                    break;
            }
            // Each char is XORed with 105 ^ mask, and the mask cycles through seven values by
            // index.
            chars[index] ^= (char) (105 ^ mask);
            index++;
        } while (index < chars.length);
        logTag = new String(chars).intern();
    }

	/**
	 * Sets the shared flags array.
	 * @param flags - flags array.
	 */
	public static void setFlags(ObservableNode[] flags) {
		ImagePanel3.flags = flags;
	}
	
	/**
	 * Returns the shared flags array.
	 * @return flags array.
	 */
	public static ObservableNode[] getFlags() {
		return flags;
	}
	/**
	 * Static, so one array is shared by every panel instance.
	 */
	private static ObservableNode[] flags;
}
