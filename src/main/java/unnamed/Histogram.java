/*
 * Builds integer frequency histograms over evenly spaced bins that start at min and are binWidth
 * wide, and analyses them. Constructors fill the bins from explicit counts, from double samples
 * (only those whose flag is 1 when flags are given), or from image pixels mapped to a 256-entry
 * colour index, keeping total, peakFreq and valueSum in step. addValue is the shared path that
 * rounds a value to its nearest bin and updates those totals. filter, smooth and filterPeaks each
 * return a new histogram. Static helpers count colour or byte histograms and search bin arrays for
 * windows and peaks. toLines writes fields as key-prefixed lines and loadText reads them back
 * using keys from labels.
 */
package unnamed;

import annotations.Nullable;
import geometry.GridPoint;
import app.image.ImageData;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class Histogram {
    /**
     * Per-bin counts; null after clear() and in the no-argument constructor, in which case size()
     * and getBin() report 0.
     */
    private int[] counts;
    private double min;
    private double max;
    private double binWidth;
    private long total;
    /**
     * Largest single bin count. Counting constructors start it at Integer.MIN_VALUE so the first
     * counted bin replaces it; it stays there if nothing is counted.
     */
    private int peakFreq;
    /**
     * Key strings used by toLines and loadText, addressed only by index, so their order must match
     * both methods.
     */
    private static final String[] labels;

    // Decodes the packed label strings when the class is loaded.
    static {
        // Each chunk is XORed character by character with key ^ mask[i % 7], so the mask repeats
        // every seven characters; the character right after a chunk gives the next chunk's length.
        final int[] mask = {118, 115, 126, 92, 52, 7, 82};
        final String[] decoded = new String[17];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 9;
        int key = 98;
        int pos = -1;
        boolean lastBlock = false;
        while (true) {
            // pos is advanced before reading, so each chunk starts just after its length
            // character.
            pos++;
            final char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }
            // Entries go into decoded in decoding order, which is the order of the indices the
            // other methods use.
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // Two packed blocks are read, each with its own starting chunk length and key;
            // lastBlock ends the loop after the second.
            if (lastBlock) break;
            lastBlock = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = 12;
            key = 61;
            pos = -1;
        }
        labels = decoded;
    }

    private static final Color defaultBackground = Color.BLACK;
    private static final Color defaultForeground = Color.GREEN;
    private static final Stroke defaultStroke = new BasicStroke(1f);

    public int[] getBins() { return counts; }
    public double getMin() { return min; }
    public double getMax() { return max; }
    public double getBinWidth() { return binWidth; }
    public int getPeakCount() { return peakFreq; }
    public long getTotal() { return total; }
    /**
     * Sum of the counted values, divided by total in getMean. Constructors that start from counts
     * approximate every value in bin i by its lower edge min + binWidth * i.
     */
    private double valueSum;
    private PropertyMap[] binProperties;
    public int size() { return (counts!=null)?counts.length:0; }
    public int getBin(int i) { return (counts!=null && i>=0 && i<counts.length)?counts[i]:0; }
    /**
     * Example: adding 2.0 and 4.0 gives valueSum 6 and total 2, so the mean is 3.
     */
    public double getMean() { return (total==0)?0:valueSum/total; }

    public Histogram() { clear(); }
    public void clear() { binWidth=0; min=0; max=0; total=0; counts=null; peakFreq=0; binProperties=null; }

    /**
     * Empty histogram whose max is the upper edge of the last bin. Example: size 10, binWidth 0.5,
     * min 2 gives max 7.
     */
    public Histogram(int size, double binWidth, double min) {
        this.binWidth = binWidth;
        this.min = min;
        max = this.min + this.binWidth * size;
        total = 0;
        counts = new int[size];
        peakFreq = Integer.MIN_VALUE;
        binProperties = new PropertyMap[size];
        for (int i=0; i<size; i++) {
            binProperties[i] = new PropertyMap();
        }
    }

    /**
     * Copies theBins, so later changes to the caller's array do not reach this histogram. Example:
     * {1,3} with width 2 and min 10 gives total 4, peak 3 and valueSum 1*10 + 3*12 = 46. With null
     * bins the cleared state is kept, apart from the given width and min.
     */
    public Histogram(int[] theBins, double binWidth, double min) {
        clear();
        this.binWidth = binWidth;
        this.min = min;
        if (theBins != null) {
            int size = theBins.length;
            max = this.min + this.binWidth * size;
            peakFreq = Integer.MIN_VALUE;
            counts = new int[size];
            total = 0;
            for (int i = 0; i<size; i++) {
                counts[i] = theBins[i];
                if (counts[i]>peakFreq) peakFreq = counts[i];
                total += theBins[i];
                valueSum += theBins[i] * (this.min + this.binWidth * i);
            }
            binProperties = new PropertyMap[size];
            for (int i=0; i<size; i++) {
                binProperties[i] = new PropertyMap();
            }
        }
    }

    /**
     * Keeps theBins itself rather than a copy and accepts total and peakFreq as given; only
     * valueSum is recomputed. smooth and filterPeaks build their results through this constructor.
     */
    public Histogram(int[] theBins, double min, double max, double binWidth, long total, int peakFreq) {
        counts = theBins;
        this.min = min;
        this.max = max;
        this.binWidth = binWidth;
        this.total = total;
        this.peakFreq = peakFreq;
        valueSum = 0;
        if (theBins != null) {
            for (int i=0; i<theBins.length; i++) {
                valueSum += theBins[i]*(min+binWidth*i);
            }
            binProperties = new PropertyMap[theBins.length];
            for (int i=0; i<theBins.length; i++) {
                binProperties[i] = new PropertyMap();
            }
        }
    }

    /**
     * Fixed 256-bin colour-index histogram. Each nonzero depth pixel is projected through
     * CameraRay.rayPoint into the image, and the colour at that point is counted. A null
     * depthPixels yields empty bins.
     */
    public Histogram(@Nullable ImageData depthPixels, BufferedImage image, int fov) {
        counts = new int[256];
        min = 0;
        max = 255;
        binWidth = 1;
        total = 0;
        peakFreq = Integer.MIN_VALUE;
        if (depthPixels==null) return;
        int w = depthPixels.getWidth();
        int h = depthPixels.getHeight();
        int iw = image.getWidth();
        int ih = image.getHeight();
        for (int x = 0; x<w; x++) {
            for (int y = 0; y<h; y++) {
                if (depthPixels.valueAt(x, y)==0) continue;
                final GridPoint p = CameraRay.rayPoint(x, y, 0, w, fov, iw);
                final int rgb = image.getRGB(p.x, p.y);
                final Color color = new Color(rgb);
                int c = ImageOps.rgbToIndex(color.getRed(), color.getGreen(), color.getBlue());
                // Indices of 256 or more are folded into the last bin, so the counts array cannot
                // overflow.
                if (c >= 256) c = 255;
                counts[c]++;
                if (counts[c]>peakFreq) peakFreq = counts[c];
                total++;
            }
        }
    }

    /**
     * First pass finds the range of the included samples, then binWidth = range / (bins - 1).
     * Because addValue rounds, min lands in bin 0 and max lands in bin bins - 1.
     */
    public Histogram(double[] data, short[] flags, int bins) {
        min = Double.POSITIVE_INFINITY;
        max = Double.NEGATIVE_INFINITY;
        peakFreq = Integer.MIN_VALUE;
        total = 0;
        counts = new int[bins];
        if (flags==null) {
            for (int j =0; j<data.length; j++) {
                if (data[j]<min) min = data[j];
                if (data[j]>max) max = data[j];
            }
        } else {
            for (int j =0; j<data.length; j++) {
                if (flags[j]!=1) continue;
                if (data[j]<min) min = data[j];
                if (data[j]>max) max = data[j];
            }
        }
        // Example: min 2, max 8, bins 4 gives width 2, with bin centres at 2, 4, 6 and 8.
        binWidth = (max-min)/(bins-1);
        if (flags==null) {
            for (int j = 0; j<data.length; j++) {
                addValue(data[j]);
            }
        } else {
            for (int j = 0; j<data.length; j++) {
                if (flags[j]!=1) continue;
                addValue(data[j]);
            }
        }
    }

    /**
     * Width is fixed and the bin count comes from the sample range. Example: min 0, max 8, width 2
     * gives 1 + 4 = 5 bins, and 8 lands in bin 4.
     */
    public Histogram(double[] data, short[] flags, double binWidth) {
        this.binWidth = binWidth;
        min = Double.POSITIVE_INFINITY;
        max = Double.NEGATIVE_INFINITY;
        peakFreq = Integer.MIN_VALUE;
        total = 0;
        if (flags==null) {
            for (int j =0; j<data.length; j++) {
                if (data[j]<min) min = data[j];
                if (data[j]>max) max = data[j];
            }
        } else {
            for (int j =0; j<data.length; j++) {
                if (flags[j]!=1) continue;
                if (data[j]<min) min = data[j];
                if (data[j]>max) max = data[j];
            }
        }
        final int bins = 1+(int)(((max-min)/this.binWidth));
        counts = new int[bins];
        if (flags==null) {
            for (int j = 0; j<data.length; j++) {
                addValue(data[j]);
            }
        } else {
            for (int j = 0; j<data.length; j++) {
                if (flags[j]!=1) continue;
                addValue(data[j]);
            }
        }
    }

    /**
     * Fixed layout given by the caller; addValue does not count samples that round outside the
     * bins.
     */
    public Histogram(double[] data, short[] flags, int bins, double binWidth, double min) {
        this.binWidth = binWidth;
        this.min = min;
        max = this.min + this.binWidth * bins;
        total = 0;
        counts = new int[bins];
        peakFreq = Integer.MIN_VALUE;
        if (flags==null) {
            for (int j = 0; j<data.length; j++) {
                addValue(data[j]);
            }
        } else {
            for (int j = 0; j<data.length; j++) {
                if (flags[j]!=1) continue;
                addValue(data[j]);
            }
        }
    }

    /**
     * Returns the rounded bin index even when the value was not counted, so callers may see a
     * negative index or one past the end. Only max is widened here; min never moves.
     */
    public int addValue(double value) {
        // Rounding makes bin i cover values from min + (i - 0.5) * w up to min + (i + 0.5) * w.
        // Example: min 0, w 2: 2.9 gives 1.45, so bin 1; 3.0 gives 1.5, so bin 2.
        int bin = (int)Math.round((value-min)/binWidth);
        if (bin>=0 && bin<counts.length) {
            counts[bin]++;
            if (counts[bin]>peakFreq) peakFreq = counts[bin];
            if (value>max) max = value;
            valueSum += value;
            total++;
        }
        return bin;
    }

    /**
     * The histogram smoothed by the mean over the bins within the radius of each bin (wrapping around the ends when
     * cyclic), with the bins below the fraction of the smoothed peak emptied; null for an empty histogram.
     */
    public Histogram filter(int radius, boolean cyclic, double fraction) {
        if (counts == null || counts.length == 0) {
            return null;
        }
        int n = counts.length;
        int[] smoothed = new int[n];
        int peak = 0;
        for (int i = 0; i < n; i++) {
            long sum = 0;
            int used = 0;
            for (int d = -radius; d <= radius; d++) {
                int j = i + d;
                if (cyclic) {
                    // Brings negative or overflowing offsets back into range. Example: n 5, j -1
                    // gives ((-1 % 5) + 5) % 5 = 4.
                    j = ((j % n) + n) % n;
                } else if (j < 0 || j >= n) {
                    continue;
                }
                sum += counts[j];
                used++;
            }
            // The d = 0 term is always in range, so used is at least one whenever radius is zero
            // or more.
            smoothed[i] = (int) Math.round((double) sum / used);
            peak = Math.max(peak, smoothed[i]);
        }
        for (int i = 0; i < n; i++) {
            // Example: smoothed peak 10 and fraction 0.3 empty every bin below 3.
            if (smoothed[i] < fraction * peak) {
                smoothed[i] = 0;
            }
        }
        // The copying constructor recomputes total, peak and valueSum from the smoothed counts.
        return new Histogram(smoothed, binWidth, min);
    }

    /**
     * Trims each tail while its running sum stays under fraction * total. bmin ends on the last
     * bin trimmed from the left, or 0 if none. Example: {2,3,90,3,2} with fraction 0.1 gives
     * threshold 10; the left sums 2 and 5 stay under it, so bmin is 1; from the right, 2 stays
     * under it, so bmax is 3; the result is {1,3}.
     */
    public static int[] findWindow(int[] histogram, double fraction, int minWidth) {
        int sum = 0;
        int bmax = histogram.length-1;
        int bmin = 0;
        int total = 0;
        for (int i=0; i<histogram.length; i++) { total+=histogram[i]; }
        double th = fraction*total;
        for (int i=0; i<histogram.length; i++) {
            if (sum+histogram[i]<th) {
                sum+=histogram[i];
                bmin=i;
            } else break;
        }
        sum = 0;
        for (int i=histogram.length-1; i>=0; i--) {
            if (sum+histogram[i]<th) {
                sum+=histogram[i];
                bmax=i;
            } else break;
        }
        // Widens a narrow window by moving bmin left. Example: bmin 1, bmax 3, minWidth 4 gives
        // bmin -1, which is clamped to {0,4}.
        if (bmax-bmin<minWidth) {
            bmin = bmax-minWidth;
            if (bmin<0) { bmin = 0; bmax = minWidth; }
        }
        return new int[]{bmin, bmax};
    }

    /**
     * Counts the colour index of every pixel, scanning column by column.
     */
    public static int[] imageHistogram(BufferedImage image) {
        int[] h = new int[256];
        for (int x = 0; x<image.getWidth(); x++) {
            for (int y = 0; y<image.getHeight(); y++) {
                final int rgb = image.getRGB(x, y);
                final Color color = new Color(rgb);
                int c = ImageOps.rgbToIndex(color.getRed(), color.getGreen(), color.getBlue());
                if (c >= 256) c = 255;
                h[c]++;
            }
        }
        return h;
    }

    /**
     * Parts of the rectangle that fall outside the image are skipped, so any rectangle is
     * accepted.
     */
    public static int[] regionHistogram(BufferedImage image, int left, int top, int width, int height) {
        int[] h = new int[256];
        for (int x = left; x<left+width; x++) {
            if (x<0 || x>=image.getWidth()) continue;
            for (int y = top; y<top+height; y++) {
                if (y<0 || y>=image.getHeight()) continue;
                final int rgb = image.getRGB(x, y);
                final Color color = new Color(rgb);
                int c = ImageOps.rgbToIndex(color.getRed(), color.getGreen(), color.getBlue());
                if (c >= 256) c = 255;
                h[c]++;
            }
        }
        return h;
    }

    public static int[] byteHistogram(byte[] theBytes, int width, int height, boolean zeroBin) {
        final int[] h = new int[256];
        for (int i=0; i<width*height; i++) {
            // Subtracting Byte.MIN_VALUE shifts signed bytes from -128..127 to 0..255, so byte 0
            // goes to bin 128. Only the first width * height bytes are read.
            int c = theBytes[i]-Byte.MIN_VALUE;
            if (c >= 256) c = 255;
            // With zeroBin false, bytes equal to -128 (bin 0) are not counted.
            if (c==0 && !zeroBin) continue;
            h[c]++;
        }
        return h;
    }

    public static int[] colorListHistogram(List<ColoredPoint> list) {
        int[] bins = new int[256];
        for (final ColoredPoint p : list) {
            // Color(int) reads the style as packed RGB and ignores any alpha bits.
            final Color color = new Color(p.getStyle());
            int c = ImageOps.rgbToIndex(color.getRed(), color.getGreen(), color.getBlue());
            if (c >= 256) c = 255;
            bins[c]++;
        }
        return bins;
    }

    public static int[] rgbListHistogram(List<Integer> list) {
        int[] bins = new int[256];
        for (final Integer p : list) {
            final Color color = new Color(p);
            int c = ImageOps.rgbToIndex(color.getRed(), color.getGreen(), color.getBlue());
            if (c >= 256) c = 255;
            bins[c]++;
        }
        return bins;
    }

    public static int[] indexListHistogram(List<Integer> list) {
        int[] bins = new int[256];
        for (final Integer p : list) {
            // Only indices below 255 are counted; entries must not be negative.
            if (p<255) bins[p]++;
        }
        return bins;
    }

    /**
     * Maps the x range x1..x2 onto the image width and moves dialScale pixels per bin, so each bin
     * is drawn one x unit wide whatever binWidth is. The tallest bin reaches 80% of the height.
     * Example: size 200, x1 0, x2 100 gives 2 pixels per bin, and the tallest bin reaches y = 199
     * - 160 = 39.
     */
    public void renderChart(double x1, double x2, int size, String path, Color background, Color foreground, boolean filled, Stroke stroke) {
        int max = 0;
        for (int i=0; i<counts.length; i++) {
            if (counts[i]>max) max = counts[i];
        }
        int iw = size;
        int ih = size;
        int dimY = (int)(ih*0.8f);
        BufferedImage im = new BufferedImage(iw, ih, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setColor(background);
        g.fillRect(0, 0, im.getWidth(), im.getHeight());
        // Two extra points pin the outline to the baseline at both ends, which closes the filled
        // polygon.
        int[] xx = new int[counts.length+2];
        int[] yy = new int[counts.length+2];
        double dialScale = (iw/(x2-x1));
        double px = (min-x1)*iw/(x2-x1);
        xx[0] = (int) px;
        yy[0] = ih-1;
        for (int i=0; i<counts.length; i++) {
            px+= dialScale;
            xx[i+1] = (int) px;
            // Float division keeps the fraction of max before truncating to a pixel row.
            yy[i+1] = ih-1-(int)((float)dimY*counts[i]/max);
        }
        xx[counts.length+1] = (int) px;
        yy[counts.length+1] = ih-1;
        g.setColor(foreground);
        // Unfilled charts draw the outline as connected segments with the given stroke.
        if (!filled) {
            g.setStroke(stroke);
            for (int i=0; i<xx.length-1; i++) {
                g.drawLine(xx[i], yy[i], xx[i+1], yy[i+1]);
            }
        } else {
            Polygon poly = new Polygon(xx, yy, xx.length);
            g.fillPolygon(poly);
        }
        g.dispose();
        ImageOps.write(im, path, ImageFormat.JPG);
    }

    public void saveImageSized(int size, String path) {
        // The x range spans exactly counts.length units from min, so each bin gets size /
        // counts.length pixels.
        renderChart(min, min+counts.length, size, path, defaultBackground, defaultForeground, false, defaultStroke);
    }

    public void saveImage(String path) {
        // The image is as wide as there are bins, so each bin gets one pixel; for example, 256
        // bins give a 256x256 image.
        final int iw = counts.length;
        renderChart(min, min+counts.length, iw, path, defaultBackground, defaultForeground, false, defaultStroke);
    }

    /**
     * Moving sum (not average) over window bins from i - q to i - q + window - 1, skipping indices
     * outside the bins. Example: window 4 covers i-2 to i+1.
     */
    private Histogram smooth(int window) {
        int fmax = Integer.MIN_VALUE;
        int tTotal = 0;
        int size = counts.length;
        int[] bins = new int[size];
        int q = window /2;
        for (int i=0; i<size; i++) {
            int sum = 0;
            for (int k=0; k<window; k++) {
                int i2 = i-q+k;
                if (i2>=0 && i2<size) sum+= counts[i2];
            }
            bins[i] = sum;
            if (sum>fmax) fmax = sum;
            tTotal += sum;
        }
        return new Histogram(bins, min, max, binWidth, tTotal, fmax);
    }

    public Histogram filterPeaks(int window, boolean bias, double threshold) {
        Histogram smooth = smooth(window);
        int[] sbins = smooth.getBins();
        int sfmax = smooth.getPeakCount();
        int q = window /2;
        int fmax = Integer.MIN_VALUE;
        int tTotal = 0;
        int size = counts.length;
        int[] bins = new int[size];
        boolean[] peaks = new boolean[size];
        for (int i=0; i<size; i++) {
            if (counts[i]>0) {
                // The first bin is compared only with its right neighbour, so it needs at least
                // two bins. The last bin must be strictly above its left neighbour. Interior bins
                // tie with both neighbours, so every bin of a flat top counts. Only bins with a
                // nonzero raw count are tested.
                final boolean localPeak = (i==0)?sbins[1]<=sbins[0]:
                        (i==size-1)?sbins[i-1]<sbins[i]:
                                (sbins[i-1]<=sbins[i] && sbins[i+1]<=sbins[i]);
                if (localPeak) {
                    bins[i] = sbins[i];
                    peaks[i] = true;
                    if (bins[i]>fmax) fmax = bins[i];
                    tTotal ++;
                }
            }
        }
        if (bias) {
            // Example: smoothed peak 50 and threshold 0.2 give a cutoff of 10; peaks at or below
            // 10 are dropped.
            int butt = (int)(threshold*sfmax);
            for (int i=0; i<bins.length; i++) {
                if (peaks[i] && sbins[i]<=butt) { bins[i] = 0; peaks[i] = false; }
            }
        }
        // peaks sorted by descending height, with their positions
        final List<Integer> pv = new ArrayList<Integer>();
        final List<Integer> pp = new ArrayList<Integer>();
        for (int i=0; i<bins.length; i++) {
            if (peaks[i]) {
                final int v = bins[i];
                int place = -1;
                int k = 0;
                for (int pi : pv) {
                    // Equal heights move past each other, so ties keep their left-to-right order.
                    if (v<=pi) k++;
                    else {
                        place = k;
                        break;
                    }
                }
                if (place==-1) {
                    pv.add(v);
                    pp.add(i);
                } else {
                    pv.add(place, v);
                    pp.add(place, i);
                }
            }
        }
        // the highest surviving peaks suppress their neighbours within the window
        final boolean[] blocked = new boolean[size];
        for (int i=0; i<blocked.length; i++) blocked[i] = false;
        // Works from highest to lowest. Each listed peak clears unblocked neighbours within q on
        // both sides. It is blocked only if it is still a peak, so lower peaks cannot clear it
        // later. A peak already cleared still clears its own unblocked neighbours.
        for (int j: pp) {
            for (int i=0-q; i<=q; i++) {
                if (i==0) {} else {
                    int n = j+i;
                    if (n<0 || n>=bins.length || blocked[n]) continue;
                    peaks[n] = false;
                }
            }
            if (peaks[j]) blocked[j] = true;
        }
        // Final total is the sum of the surviving peak heights. fmax is 0 when no peak survives,
        // since every fBins entry is then 0.
        fmax = Integer.MIN_VALUE;
        tTotal = 0;
        final int[] fBins = new int[size];
        for (int i=0; i<size; i++) {
            if (peaks[i]) fBins[i] = bins[i];
            else fBins[i] = 0;
            if (fBins[i]>fmax) fmax = fBins[i];
            tTotal += fBins[i];
        }
        return new Histogram(fBins, min, max, binWidth, tTotal, fmax);
    }

    /**
     * Starts from a cleared histogram, so fields missing from the text keep their cleared values.
     */
    public static Histogram fromString(final String numbers) {
        final Histogram histo = new Histogram();
        histo.loadText(numbers);
        return histo;
    }

    public void loadText(String numbers) {
        // Resets every field, including valueSum, so no earlier state leaks into the loaded
        // histogram.
        binWidth = 0; min = 0; max = 0; total = 0; peakFreq = 0; counts = null;
        binProperties = null; valueSum = 0;
        final String[] lines = numbers.split("\n");
        int size = 0;
        String data = "";
        for (int i=0; i<lines.length; i++) {
            // A line that does not split into exactly two parts gets an empty value; a key with an
            // empty value makes its parse throw NumberFormatException.
            final String[] parts = lines[i].split(labels[12]);
            final String key = parts[0];
            final String val = (parts.length==2)?parts[1]:"";
            // Unrecognised keys are ignored, and later duplicate keys overwrite earlier ones.
            if (key.equals(labels[6])) min = Double.parseDouble(val.trim());
            else if (key.equals(labels[13])) max = Double.parseDouble(val.trim());
            else if (key.equals(labels[16])) binWidth = Double.parseDouble(val.trim());
            else if (key.equals(labels[2])) total = Long.parseLong(val.trim());
            else if (key.equals(labels[0])) peakFreq = Integer.parseInt(val.trim());
            else if (key.equals(labels[11])) size = Integer.parseInt(val.trim());
            else if (key.equals(labels[5])) data = val.trim();
            else if (key.equals(labels[3])) valueSum = Double.parseDouble(val.trim());
        }
        // Bins are created only when a positive size was read. The split data must not yield more
        // parts than size. binProperties is sized but its entries are left null.
        if (size>0) {
            counts = new int[size];
            if (!CollectionUtils.isBlank(data)) {
                final String[] parts = data.split("");
                for (int i = 0; i<parts.length; i++) {
                    counts[i] = Integer.parseInt(parts[i].trim());
                }
            }
            binProperties = new PropertyMap[size];
        }
    }

    /**
     * Writes size, min, max, width, total, valueSum and peak, then the joined counts; counts must
     * not be null.
     */
    public List<String> toLines() {
        final int size = counts.length;
        final List<String> lines = new ArrayList<String>();
        lines.add(labels[15] + size);
        lines.add(labels[14] + min);
        lines.add(labels[10] + max);
        lines.add(labels[8] + binWidth);
        lines.add(labels[9] + total);
        lines.add(labels[7] + valueSum);
        lines.add(labels[1] + peakFreq);
        final StringBuilder data = new StringBuilder();
        for (int i=0; i<size; i++) {
            data.append(counts[i]);
            if (i<size-1) data.append("");
        }
        lines.add(labels[4] + data.toString());
        return lines;
    }

    public int findMedian(int radius) {
        final int size = size();
        final int pos0 = size / 2;
        // Searches from the middle bin toward each end for the first bin whose count exceeds
        // radius. If none does, each search returns the fullest bin on its side, starting from the
        // middle bin as baseline.
        final int q1 = findPeak(getBins(), pos0, size - 1, size, pos0, true, radius);
        final int q2 = findPeak(getBins(), pos0, 0, size, pos0, true, radius);
        // The result nearer the middle wins; on a tie the left-side result is returned.
        if (Math.abs(q1 - pos0) < Math.abs(q2 - pos0)) return q1;
        else return q2;
    }

    public static int findFirstAbove(int[] bins, int theBin, int theEnd, int size, int threshold) {
        // Scans from theBin - theEnd to theBin + theEnd, clipped to 0..size-1, and returns the
        // leftmost bin above threshold or -1. Example: theBin 10, theEnd 3 scans 7 to 13.
        int left = Math.max(theBin-1*theEnd, 0);
        int right = Math.min(theBin+1*theEnd, size-1);
        for (int i = left; i<=right; i++) {
            int freq = bins[i];
            if (freq>0 && freq>threshold) return i;
        }
        return -1;
    }

    public static int findPeak(int[] bins, int theBin, int theEnd, int size,
                               int threshold, boolean findThreshold, int limit) {
        // Walks from theBin to theEnd inclusive in either direction, skipping indices outside
        // 0..size-1.
        final int step = (theEnd<theBin)?-1:1;
        int best = threshold;
        // threshold is a starting bin index, not a count; its count is the level to beat, and -1
        // means no baseline.
        int maxw = (best!=-1)?bins[best]:Integer.MIN_VALUE;
        for (int i = 0; i<=Math.abs(theEnd-theBin); i++) {
            int i2 = theBin+i*step;
            if (i2<0 || i2>=size) continue;
            int freq = bins[i2];
            if (freq>0) {
                // With findThreshold, returns the first positive count above limit without
                // finishing the walk.
                if (findThreshold && freq>limit) return i2;
                // Strict comparison keeps the earlier bin on ties. Example: {0,4,7,7,2} walked
                // from 0 to 4 with threshold -1 returns 2.
                if (freq>maxw) {
                    maxw = freq;
                    best = i2;
                }
            }
        }
        return best;
    }
}
