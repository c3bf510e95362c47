package app.image;

import java.awt.image.BufferedImage;

import annotations.NotNull2;

public class MutableImage extends ImageData {
	/** 
	 * Initializes instance from an Image
	 */
	public MutableImage(@NotNull2 BufferedImage image, @NotNull2 FormatVersion version) {
		this(ImageData.of(image, version));
	}
	/** 
	 * Initializes instance from an ImageData object
	 */
	public MutableImage(@NotNull2 ImageData that) {
		super(that); mutable = true;
	}
}
