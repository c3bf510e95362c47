/*
 * Plain mutable holder for one image, its thumbnail, and pixel data: colour, alpha, hue,
 * saturation, brightness, level and mask arrays, with offsets and scale. Code fills and reads it
 * through public fields; it has no methods or checks.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.util.List;

import geometry.ColoredPoint;

/**
 * Holder for image and pixel data.
 */
public class PixelBuffer  {

	public int width, height;
	public int[] rValues;
	public int[] gValues;
	public int xOffset, yOffset;
	public byte[] rawBytes;
	public byte[] alphaBytes;
	public int[] hues;
	public int[] saturations;
	public int[] brightnesses;
	public int[] levels;
	public int index;
	public int count;
	public BufferedImage image;
	public boolean[] mask;
	public double scale;
	public BufferedImage thumbnail;
	public List<ColoredPoint> layers;
}
