package unnamed;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.net.URL;

import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.ImageTranscoder;

/** Renders SVG images into bitmaps of a given size. */
final class ImageLoader {

    private ImageLoader() {
    }

    static BufferedImage renderUrl(URL source, int size) {
        return renderUrl(source, size, size, null, null);
    }

    /**
     * @param toColor color given to every drawn pixel (keeping its transparency), may be null
     * @param bgColor background color as "#rrggbb", may be null for a transparent background
     * @return the rendered image, or null if the source could not be rendered
     */
    static BufferedImage renderUrl(URL source, int width, int height, Color toColor, String bgColor) {
        if (source == null) {
            return null;
        }
        final BufferedImage[] result = new BufferedImage[1];
        ImageTranscoder transcoder = new ImageTranscoder() {
            @Override
            public BufferedImage createImage(int w, int h) {
                return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            }

            @Override
            public void writeImage(BufferedImage image, TranscoderOutput output) {
                result[0] = image;
            }
        };
        transcoder.addTranscodingHint(ImageTranscoder.KEY_WIDTH, (float) width);
        transcoder.addTranscodingHint(ImageTranscoder.KEY_HEIGHT, (float) height);
        if (bgColor != null) {
            transcoder.addTranscodingHint(ImageTranscoder.KEY_BACKGROUND_COLOR, Color.decode(bgColor));
        }
        try {
            transcoder.transcode(new TranscoderInput(source.toString()), null);
        } catch (TranscoderException e) {
            Log.logger.warn(source + ": " + e.getMessage());
            return null;
        }
        BufferedImage image = result[0];
        if (image != null && toColor != null) {
            int rgb = toColor.getRGB() & 0xFFFFFF;
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    image.setRGB(x, y, (image.getRGB(x, y) & 0xFF000000) | rgb);
                }
            }
        }
        return image;
    }
}
