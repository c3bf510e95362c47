/*
 * Background task that writes one image to a path as PNG, publishing 0 percent before the write
 * and 100 after.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;

public class ImageExportWorker extends ProgressWorker {
	private BufferedImage image = null;
	private String path = null;

	public ImageExportWorker(ProgressPanel listener, BufferedImage image, String path) {
		super(listener);
		this.image = image;
		this.path = path;
	}

	@Override
	public Integer doInBackground() {
		super.doInBackground();
		
		publish(Math.min(0, 100));
		// A null image or path skips the write, but progress still reaches 100.
		if (image != null && path != null) {
			ImageOps.writeImage(image, new File(path), ImageFormat.PNG);
		}
		publish(Math.min(100, 100)); // 100%

		return null;
	}
}
