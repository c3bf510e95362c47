package app.image;

import java.io.IOException;

import app.opencl.ClArray;
import unnamed.Log;

/**
 * The device (OpenCL) copy of an owner's data, held by a {@link DeviceEntry}.
 */
public class DeviceImage {
	private ClArray<?> image;

	public synchronized ClArray<?> getImage() {
		return image;
	}

	public synchronized void setImage(ClArray<?> image) {
		if (this.image != null && this.image != image) {
			close();
		}
		this.image = image;
	}

	synchronized long byteSize() {
		return image == null || image.isReleased() ? 0L : image.getClSize();
	}

	/** Releases the device buffer. */
	synchronized void close() {
		if (image != null) {
			try {
				image.close();
			} catch (IOException e) {
				Log.logger.error(Log.stackTrace(e));
			}
			image = null;
		}
	}
}
