/*
 * Draws a text label as a sprite that follows the pointer, rendering the text lazily at the given
 * size and colours. Each change to the text, width or height drops the cached image, and the next
 * getImage call re-renders it.
 */
package unnamed;

import java.awt.Color;
import java.awt.Image;

public class LabelSprite extends ViewSprite {

    /**
     * Uses the no-argument ViewSprite constructor, so the label is included for every viewer.
     */
    public LabelSprite(String text, int width, int height) {
        setText(text);
        setWidth(width);
        setHeight(height);
    }

    @Override
    protected Image createImage() {
        // Renders into a fresh image and stores it with replaceImage, so later getImage calls
        // reuse it until a setter clears it.
        Image image = TextRenderer.render
                (getText()
                , getWidth()
                , getHeight()
                , this.getForeground()
                , getBackground()
                );
        replaceImage(image);
        return getImage();
    }

    private Color getBackground() {
        return this.background;
    }

    private Color getForeground() {
        return this.foreground;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        replaceImage((Image)null);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
        replaceImage((Image)null);
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
        replaceImage((Image)null);
    }

    /**
     * Unlike the text and size setters, the colour setters keep the cached image, so a new colour
     * appears only when the image is next rendered.
     */
    public void setForeground(Color foreground) {
        this.foreground = foreground;
    }

    public void setBackground(Color background) {
        this.background = background;
    }

    private String text;
    private Color foreground = Color.BLACK;
    private Color background = Color.RED.brighter();
    private int width;
    private int height;

}
