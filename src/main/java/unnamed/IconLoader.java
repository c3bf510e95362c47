package unnamed;

import annotations.Nullable;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Helper class for loading images from URLs as
 * {@link javax.swing.ImageIcon}s, with optional resizing and coloring.
 */
public class IconLoader {

    private IconLoader() {
        throw new IllegalStateException(message);
    }

    /**
     * Load an icon.
     *
     * @param source source URL of the image content
     * @param width desired width
     * @param height desired height
     * @param toColor color for the icon, may be null
     * @param bgColor background color, may be null
     * @return Icon object, or null if no image could be loaded
     */
    public static @Nullable
    ImageIcon loadIcon(final URL source,
            final int width, final int height,
            final Color toColor, final String bgColor) {
        BufferedImage i = ImageLoader.renderUrl(source, width, height, toColor, bgColor);
        if (i == null) {
            return null;
        }
        return new ImageIcon(i);
    }

    /**
     * Load an icon.
     *
     * @param source source URL of the image content
     * @param width desired width
     * @param height desired height
     * @return Icon object
     */
    public static ImageIcon loadIcon(final URL source,
            final int width, final int height) {
        return loadIcon(source, width, height, null, null);
    }

    /**
     * Load an icon.
     *
     * @param source source URL of the image content
     * @param width desired width
     * @param height desired height
     * @param toColor color for the icon, may be null
     * @return Icon object
     */
    public static ImageIcon loadIcon(final URL source,
            final int width, final int height,
            final Color toColor) {
        return loadIcon(source, width, height, toColor, null);
    }

    /**
     * Load a square icon.
     *
     * @param source source URL of the image content
     * @param size desired width and height of icon
     * @return Icon object
     */
    public static ImageIcon loadIcon(final URL source, final int size) {
        return loadIcon(source, size, size, null, null);
    }

    /**
     * Load a square icon.
     *
     * @param source source URL of the image content
     * @param size desired width and height of icon
     * @param toColor color for the icon, may be null
     * @return Icon object
     */
    public static ImageIcon loadIcon(final URL source,
            final int size, final Color toColor) {
        return loadIcon(source, size, size, toColor, null);
    }
    /**
     * Load a square icon from the program's icon folders (see {@link IconLoader3}).
     *
     * @param subDir folder of the icon
     * @param filename name of the icon
     * @param size desired width and height of icon
     * @return Icon object
     */
    public static ImageIcon loadIcon(final String subDir, final String filename, final int size) {
        return IconLoader3.loadIcon(subDir, filename, size);
    }

    /**
     * Load an image of the program's package.
     *
     * @param path path of the image
     * @return the image
     */
    public static BufferedImage loadImage(final String path) {
        return IconLoader3.loadImage(path);
    }
    private static final String message;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // each char is xor-ed with 113 and a key that cycles every 7 positions
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 102;
                    break;
                case 4:
                    key = 31;
                    break;
                case 5:
                    key = 103;
                    break;
                default:
                    key = 77;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (113 ^ key));
            index++;
        } while (index < chars.length);
        message = new String(chars).intern();
    }
}
