package unnamed;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

/**
 * <p>
 * This panel is used to load and display an image. The image is painted
 * unscaled at the top left corner of the panel.
 */
public class ImagePanel2 extends JPanel {

	private Image image = null;
	public int width = 32;
	public int height = 32;
	public int spacing = 3;

	private URL url;

	public URL getUrl() {
		return url;
	}

	/**
	 * Creates a new ImagePanel.
	 * 
	 * @param url
	 *            The URL where the image will be loaded from.
	 */
	public ImagePanel2(URL url) {
		setOpaque(true);
		setUrl(url);
	}

	/**
	 * Set the image according to the specified URL.
	 * 
	 * @param url
	 *            The URL where the image will be loaded from.
	 */
	public void setUrl(URL url) {
		boolean d = Flags.isEnabled();
		this.url = url;

		if (url == null) {
			image = null;
		} else {
			image = loadImage(url);
			if(!d)image=null;
		}
		repaint();
	}

	// Loads an image, reusing the cached one for the same URL.
	protected static Image loadImage(URL file) {
		Image image = imageCache.get(file);
		if (image == null) {
			
			image = Toolkit.getDefaultToolkit().createImage(file);
						
			imageCache.put(file, image);
		}
		return image;
	}

	private static final Map<URL, Image> imageCache = new HashMap<URL, Image>();

	/**
	 *
	 * @param graphics Provides the graphical drawing layer.
	 */
	@Override
	public void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		
		if (image != null) {
			graphics.drawImage(image, 0, 0, this);
		}
	}
}
