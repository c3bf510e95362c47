package unnamed;

import java.io.File;
import java.io.FileFilter;

/**
 * Takes the folders and the image files a station can be read from (the formats of
 * {@link ImageFormat#LOC_IMAGE_TYPES}), when folders are scanned for stations.
 */
class ImageFileFilter implements FileFilter {

	@Override
	public boolean accept(File file) {
		if (file.isDirectory()) {
			return true;
		}
		ImageFormat format = ImageFormat.fromName(file.getName());
		for (ImageFormat type : ImageFormat.LOC_IMAGE_TYPES) {
			if (type == format) {
				return true;
			}
		}
		return false;
	}
}
