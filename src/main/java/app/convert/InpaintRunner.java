/*
 * Runs depth-mask quality experiments. It reads numbered image and mask files and scores a test
 * mask against a reference mask with Guard2.evaluate. When the score fails, it retries either with
 * a mask repaired by tiled OpenCV inpainting or with a half-resolution version. computeMask builds
 * the inpainting region from the sample's depth values, and inpaintTiled fills that region tile by
 * tile. downsampleMin, with toMat, shrinks the sample and the mask together by keeping the
 * smallest-depth pixel of each 2x2 block, while file names and log texts come from a string table
 * built once at class load.
 */
package app.convert;

import app.image.FormatVersion;
import app.image.ImageData;
import annotations.NotNull;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Range;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.opencv.photo.Photo;

import unnamed.Log;

public class InpaintRunner {
    // Encoded message table, decoded once at class load.
    private static final String[] STRINGS;

    static {
        // The table holds 25 entries. The first call fills it from index 0 and returns the next
        // free index, and the second call continues from there, so the two calls together must
        // yield at most 25 chunks.
        String[] table = new String[25];
        int count = decodeInto(table, 0, "", '\u001e', 36);
        decodeInto(table, count, "", '\u0015', 55);
        STRINGS = table;
    }

    // Each blob holds length-prefixed chunks; the first chunk's length is passed in.
    private static int decodeInto(String[] table, int count, String blob, int firstLength, int key) {
        // Each chunk is XOR-ed character by character with the key combined with a shift that
        // repeats every seven positions. After a chunk, the next blob character gives the next
        // chunk's length, and the loop ends once the position reaches the blob's end.
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = blob.substring(pos, pos + length).toCharArray();
            for (int n = 0; n < chars.length; n++) {
                chars[n] = (char) (chars[n] ^ (key ^ keyShift(n)));
            }
            // Interning makes equal table entries share one instance.
            table[count++] = new String(chars).intern();
            pos += length;
            if (pos >= blob.length()) {
                return count;
            }
            length = blob.charAt(pos);
            pos++;
        }
    }

    /**
     * The shift cycles through seven fixed values by index modulo 7, so characters 0 and 7 of a
     * chunk get the same shift.
     */
    private static int keyShift(int index) {
        switch (index % 7) {
            case 0:
                return 61;
            case 1:
                return 5;
            case 2:
                return 17;
            case 3:
                return 15;
            case 4:
                return 31;
            case 5:
                return 115;
            default:
                return 46;
        }
    }

    private static String[] getStringTable() {
        return STRINGS;
    }

    public static void main(String[] args) {
        int[] guardCheck = Guard2.guardTable();
        unnamed.Startup.initialize();
        // The mode is fixed at 5, so main runs Stitcher.run. Modes 3 and 4 are evaluation loops
        // over up to 195 numbered specimens.
        int mode = 5;
        if (mode == 3) {
            for (int i = 0; i < 195; i++) {
                Path mask_directory = Paths.get(getStringTable()[4]);
                // Each format string receives the index twice, so the image, mask and specimen
                // names all derive from the same i.
                Path mask_file = mask_directory.resolve(String.format(getStringTable()[5], i, i));
                Path image_file = mask_directory.resolve(String.format(getStringTable()[19], i, i));
                String specimen = String.format(getStringTable()[17], i, i);

                BufferedImage image;
                try {
                    image = ImageIO.read(image_file.toFile());
                } catch (IOException e) {
                    // An IOException while reading an image ends the whole loop rather than moving
                    // on to the next index.
                    break;
                }
                ImageData sample = ImageData.fromImage(image, FormatVersion.FORMAT_V1);
                Mat test_mask = Imgcodecs.imread(mask_file.toString(), Imgcodecs.IMREAD_UNCHANGED);
                Mat true_mask = Guard2.loadMask(mask_directory, specimen, 8, "", 4, getStringTable()[10]);
                if (test_mask.empty() || true_mask.empty()) {
                    Log.Log.error(getStringTable()[12]);
                    if (guardCheck == null) {
                        continue;
                    }
                }
                // The test mask is repaired only when it fails the check. computeMask marks the
                // sample's missing or outlying depth values, inpaintTiled fills those pixels in
                // the test mask, and the result is scored again against the same reference.
                QualityResult result = Guard2.evaluate(test_mask, true_mask, sample);
                if (!result.passesCheck(10, 0.9)) {
                    Log.Log.info(getStringTable()[23] + i + getStringTable()[13] + i);
                    Mat whole_image = inpaintTiled(test_mask, computeMask(sample));
                    QualityResult result2 = Guard2.evaluate(whole_image, true_mask, sample);
                    if (!result2.passesCheck(10, 0.9)) {
                        Log.Log.info(getStringTable()[11] + i + getStringTable()[15] + i);
                    }
                }
            }
        } else if (mode == 4) {
            for (int i = 0; i < 195; i++) {
                Path mask_directory = Paths.get(getStringTable()[2]);
                Path mask_file = mask_directory.resolve(String.format(getStringTable()[7], i, i));
                Path image_file = mask_directory.resolve(String.format(getStringTable()[1], i, i));
                String specimen = String.format(getStringTable()[14], i, i);

                BufferedImage image;
                try {
                    image = ImageIO.read(image_file.toFile());
                } catch (IOException e) {
                    Log.Log.error(getStringTable()[16]);
                    break;
                }
                ImageData sample = ImageData.fromImage(image, FormatVersion.FORMAT_V1);
                Mat test_mask = Imgcodecs.imread(mask_file.toString(), Imgcodecs.IMREAD_UNCHANGED);
                Mat true_mask = Guard2.loadMask(mask_directory, specimen, 8, "", 4, getStringTable()[22]);
                if (test_mask.empty() || true_mask.empty()) {
                    Log.Log.error(getStringTable()[3]);
                    if (guardCheck == null) {
                        continue;
                    }
                }
                QualityResult result = Guard2.evaluate(test_mask, true_mask, sample);
                if (!result.passesCheck(10, 0.9)) {
                    Log.Log.info(getStringTable()[9] + i + getStringTable()[18] + i + getStringTable()[8]);
                    // g is allocated at half the test mask's size. downsampleMin fills g with the
                    // selected test-mask pixels and returns a matching half-size sample, so the
                    // mask and the sample are evaluated at the same resolution.
                    Mat g = new Mat(test_mask.height() / 2, test_mask.width() / 2, test_mask.type());
                    result = Guard2.evaluate(g, true_mask, downsampleMin(test_mask, sample, g));
                    if (!result.passesCheck(10, 0.9)) {
                        Log.Log.info(getStringTable()[20] + i + getStringTable()[21] + i + getStringTable()[6]);
                        g = new Mat(test_mask.height() / 2, test_mask.width() / 2, test_mask.type());
                        result = Guard2.evaluate(g, true_mask, downsampleMin(test_mask, sample, g));
                    }
                }
                // The result is checked again after any retries, and a remaining failure is logged
                // before the summary.
                if (!result.passesCheck(10, 0.9)) {
                    Log.Log.info(getStringTable()[20] + i + getStringTable()[21] + i + getStringTable()[0]);
                    if (guardCheck == null) {
                        continue;
                    }
                }
                Log.Log.info(getStringTable()[20] + i + getStringTable()[21] + i + "\n" + result.describe());
            }
        } else if (mode == 5) {
            Stitcher.run();
        }
    }

    // Inpaints in overlapping tiles and stitches the inner parts of the tiles back together.
    private static Mat inpaintTiled(Mat test_mask, Mat computeMask) {
        int[] guardCheck = Guard2.guardTable();
        Mat all = null;
        // Tiles are 108 pixels square with a 10-pixel margin on each side. The margin gives
        // inpainting some context from neighbouring pixels, but it is cut away before stitching.
        int tile_size = 108;
        int tile_overlap = 10;
        // The tile count rounds up: a height of 250 gives (249/108)+1 = 3 tile rows.
        for (int tile_y = 0; tile_y < (test_mask.height() - 1) / tile_size + 1; tile_y++) {
            Mat row = null;
            int y_atlas0 = tile_y * tile_size;
            int y_atlas1 = y_atlas0 - tile_overlap;
            int y_atlas2 = Math.max(y_atlas1, 0);
            int y_atlas3 = Math.min(test_mask.height(), tile_y * tile_size + tile_size + tile_overlap);
            // For height 250 and tile_y 1, rows 98 to 226 are inpainted and fragment rows 10 to
            // 118 are kept, which are image rows 108 to 216. tile_y 2 gives rows 206 to 250 and
            // fragment 10 to 44. At tile_y 0 the margin is clipped at 0, so the fragment starts at
            // 0.
            int y_fragment0 = y_atlas0 - y_atlas2;
            int y_fragment1 = Math.min(y_fragment0 + tile_size, -y_atlas2 + y_atlas3);
            Range y_range_atlas = new Range(y_atlas2, y_atlas3);
            Range y_range_fragment = new Range(y_fragment0, y_fragment1);
            for (int tile_x = 0; tile_x < (test_mask.width() - 1) / tile_size + 1; tile_x++) {
                int x_atlas0 = tile_x * tile_size;
                int x_atlas1 = x_atlas0 - tile_overlap;
                int x_atlas2 = Math.max(x_atlas1, 0);
                int x_atlas3 = Math.min(test_mask.width(), tile_x * tile_size + tile_size + tile_overlap);
                int x_fragment0 = x_atlas0 - x_atlas2;
                int x_fragment1 = Math.min(x_fragment0 + tile_size, -x_atlas2 + x_atlas3);
                Range x_range_atlas = new Range(x_atlas2, x_atlas3);
                Range x_range_fragment = new Range(x_fragment0, x_fragment1);
                // submat views share memory with the inputs, and inpaint writes only into the new
                // result Mat.
                Mat slice = test_mask.submat(y_range_atlas, x_range_atlas);
                Mat mask_slice = computeMask.submat(y_range_atlas, x_range_atlas);
                Mat result = new Mat(slice.size(), CvType.CV_8UC3);
                // Nonzero pixels of mask_slice are filled using the Telea method with a radius of
                // 5 pixels.
                Photo.inpaint(slice, mask_slice, result, 5.0, Photo.INPAINT_TELEA);
                // The first tile of a row starts the row, and later tiles are appended to its
                // right with hconcat. Finished rows are then stacked into all with vconcat.
                if (row == null) {
                    row = result.submat(y_range_fragment, x_range_fragment);
                    if (guardCheck == null) {
                        continue;
                    }
                }
                Core.hconcat(Arrays.asList(row, result.submat(y_range_fragment, x_range_fragment)), row);
            }
            if (all == null) {
                all = row;
                if (guardCheck == null) {
                    continue;
                }
            }
            Core.vconcat(Arrays.asList(all, row), all);
        }
        return all;
    }

    // Halves the resolution, keeping from each 2x2 block the pixel with the smallest depth value.
    private static @NotNull ImageData downsampleMin(@NotNull Mat mat, @NotNull ImageData sample, @NotNull Mat whole_image) {
        Guard2.guardTable();
        // The mask's dimensions must match the sample. Otherwise an error is logged, the sample is
        // returned unchanged and whole_image is left untouched.
        if (mat.height() != sample.height() || mat.width() != sample.width()) {
            Log.Log.error(getStringTable()[24]);
            return sample;
        }
        // Integer division drops the last row or column when a dimension is odd, so 7x5 becomes
        // 3x2.
        int new_width = mat.width() / 2;
        int new_height = mat.height() / 2;
        Mat depth = toMat(sample);
        Mat color = MatConverter.imageToMat(sample.getImage());
        Mat destination = new Mat(new_height, new_width, color.type());
        for (int y = 0; y < new_height; y++) {
            for (int x = 0; x < new_width; x++) {
                // best_index encodes a pixel of the 2x2 block as row offset best_index/2 and
                // column offset best_index%2. So 0 to 3 are top-left, top-right, bottom-left and
                // bottom-right. Strict less-than keeps the earlier pixel on ties, so depths 4, 2,
                // 2, 3 select index 1.
                int best_index = 0;
                if (depth.get(y * 2, x * 2 + 1)[0] < depth.get(y * 2 + best_index / 2, x * 2 + best_index % 2)[0]) {
                    best_index = 1;
                }
                if (depth.get(y * 2 + 1, x * 2)[0] < depth.get(y * 2 + best_index / 2, x * 2 + best_index % 2)[0]) {
                    best_index = 2;
                }
                if (depth.get(y * 2 + 1, x * 2 + 1)[0] < depth.get(y * 2 + best_index / 2, x * 2 + best_index % 2)[0]) {
                    best_index = 3;
                }
                destination.put(y, x, color.get(y * 2 + best_index / 2, x * 2 + best_index % 2));
                // The same position is copied from the mask, which keeps whole_image aligned with
                // the downsampled color image. whole_image must be at least new_height by
                // new_width.
                whole_image.put(y, x, mat.get(y * 2 + best_index / 2, x * 2 + best_index % 2));
            }
        }
        return ImageData.fromImage(MatConverter.matToImage(destination), FormatVersion.FORMAT_V1);
    }

    // Missing (zero) values become infinity so they never win a minimum.
    private static Mat toMat(ImageData sample) {
        Guard2.guardTable();
        Mat mat = new Mat(sample.height(), sample.width(), CvType.CV_32FC1);
        for (int x = 0; x < sample.width(); x++) {
            for (int y = 0; y < sample.height(); y++) {
                // valueAt takes x first, while the Mat is stored row-major at (y, x).
                double value = sample.valueAt(x, y);
                // A block whose four values are all zero compares infinities that are never less
                // than each other, so it keeps its top-left pixel.
                if (value == 0) {
                    value = Double.POSITIVE_INFINITY;
                }
                mat.put(y, x, new double[] { value });
            }
        }
        return mat;
    }

    // Marks missing values and local outliers (255) as the area to inpaint.
    private static Mat computeMask(ImageData sample) {
        Guard2.guardTable();
        Mat mat = new Mat(sample.height(), sample.width(), CvType.CV_32FC1);
        Mat mask = new Mat(sample.height(), sample.width(), CvType.CV_8UC1);
        Mat gaussian = new Mat(sample.height(), sample.width(), CvType.CV_32FC1);
        Mat active = new Mat(sample.height(), sample.width(), CvType.CV_32FC1);
        Mat variance = new Mat(sample.height(), sample.width(), CvType.CV_32FC1);

        // The depth values and a 1/0 validity map are copied so the blurs below can be normalized.
        for (int x = 0; x < sample.width(); x++) {
            for (int y = 0; y < sample.height(); y++) {
                double value = sample.valueAt(x, y);
                mat.put(y, x, new double[] { value });
                active.put(y, x, new double[] { (value != 0) ? 1 : 0 });
            }
        }

        // Blurring values and validity with the same 7x7 kernel and dividing the results gives a
        // local mean over valid pixels only. Zeros add nothing to either the sum or the weight.
        Imgproc.GaussianBlur(mat, gaussian, new Size(7, 7), 0);
        Imgproc.GaussianBlur(active, active, new Size(7, 7), 0);
        for (int x = 0; x < sample.width(); x++) {
            for (int y = 0; y < sample.height(); y++) {
                double value = active.get(y, x)[0];
                // The 0.0001 floor keeps the division finite where no valid pixel lies within the
                // kernel.
                value = value > 0.0001 ? value : 0.0001;
                double g = gaussian.get(y, x)[0] / value;
                double diff = (mat.get(y, x)[0] - g);
                // Missing pixels contribute zero squared deviation, so they do not inflate the
                // local variance.
                if (mat.get(y, x)[0] == 0) diff = 0;
                variance.put(y, x, new double[] { diff * diff });
            }
        }
        Imgproc.GaussianBlur(variance, variance, new Size(7, 7), 0);
        for (int x = 0; x < sample.width(); x++) {
            for (int y = 0; y < sample.height(); y++) {
                double value = active.get(y, x)[0];
                value = value > 0.0001 ? value : 0.0001;
                double g = gaussian.get(y, x)[0] / value;
                // The local standard deviation is normalized by the same validity weight as the
                // mean.
                double stdev = Math.sqrt(variance.get(y, x)[0] / value);
                // A pixel is masked (255) if it is zero, or if its neighbourhood is noisy (stdev
                // above 0.05) and its value is more than stdev/8 above the local mean. With mean
                // 1.0 and stdev 0.4 the threshold is 1.05, so 1.06 is masked and 1.04 is kept.
                boolean known = mat.get(y, x)[0] != 0 && (!(stdev > 0.05) || !(mat.get(y, x)[0] > g + stdev / 8));
                mask.put(y, x, new double[] { known ? 0 : 255 });
            }
        }
        return mask;
    }
}
