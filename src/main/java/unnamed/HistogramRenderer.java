package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws the entries of a histogram into an image: one bar (or one point of a line) per entry, its
 * height relative to the largest value, on a linear or logarithmic scale.
 */
public class HistogramRenderer {
    private final int alpha;
    private final Color color;
    private final long maxValue;
    private List<HistogramEntry> entries = new ArrayList<>();

    /**
     * @param alpha    opacity of the bars, 0 to 255
     * @param color    colour of the bars; null for the default foreground
     * @param maxValue the value drawn at full height
     */
    public HistogramRenderer(int alpha, Color color, long maxValue) {
        this.alpha = alpha;
        this.color = color;
        this.maxValue = maxValue;
    }

    public void setEntries(List<HistogramEntry> entries) {
        this.entries = entries;
    }

    /**
     * @param width      width of the image; its height is half of it
     * @param background colour behind the bars; null for a transparent image
     * @param bars       true for bars, false for a line through the values
     * @param barWidth   width of one entry in pixels
     * @param scale      factor on the heights
     * @param min        entries below this value are left out
     * @param max        entries above this value are left out
     * @param logScale   heights on a logarithmic scale
     */
    public BufferedImage render(int width, Color background, boolean bars, int barWidth, double scale, long min, long max,
            boolean logScale) {
        int height = Math.max(1, width / 2);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        if (background != null) {
            g.setColor(background);
            g.fillRect(0, 0, width, height);
        }
        Color base = color != null ? color : Color.BLACK;
        g.setColor(new Color(base.getRed(), base.getGreen(), base.getBlue(), alpha));
        double top = logScale ? Math.log1p(maxValue) : maxValue;
        int x = 0;
        int lastX = -1;
        int lastY = -1;
        for (HistogramEntry entry : entries) {
            if (x >= width) {
                break;
            }
            double value = entry.getValue();
            if (value < min || value > max) {
                continue;
            }
            double level = logScale ? Math.log1p(value) : value;
            int h = top <= 0 ? 0 : (int) Math.min(height, Math.round(level / top * height * scale));
            if (bars) {
                g.fillRect(x, height - h, Math.max(1, barWidth - 1), h);
            } else {
                if (lastX >= 0) {
                    g.drawLine(lastX, lastY, x, height - h);
                }
                lastX = x;
                lastY = height - h;
            }
            x += barWidth;
        }
        g.dispose();
        return image;
    }
}
