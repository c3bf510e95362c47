/*
 * Computes averages and spreads over samples, with an optional short mask in which only entries
 * equal to 1 take part and a null mask takes everything. averageInto drives the point averages: it
 * pulls coordinates from each list element through an extractor chosen by CollectionUtils and
 * divides the sums by how many elements succeeded. The standard deviation reuses mean with the
 * same mask.
 */
package unnamed;

import geometry.Vector3;
import geometry.Point3;

import java.util.Iterator;
import java.util.List;
import java.util.function.BiPredicate;

public class VectorStatistics {

    private static final String errorMessage;

    static {
        // Decodes the stored log message with a repeating seven-value key
        int[] table = {32, 84, 50, 9, 23, 111, 76};
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (65 ^ table[i % 7]));
            i++;
        } while (i < chars.length);
        errorMessage = new String(chars).intern();
    }

    /**
     * Returns the mean of the selected entries; if the mask selects none, 0.0 / 0 yields NaN. The
     * mask must be at least as long as sample.
     */
    private static double mean(double[] sample, short[] mask) {
        double sum = 0;
        int count = 0;
        if (mask == null) {
            for (int i = 0;; i++) {
                if (i >= sample.length) {
                    return sum / count;
                }
                sum += sample[i];
                count++;
            }
        }
        for (int i = 0;; i++) {
            if (i >= sample.length) {
                return sum / count;
            }
            if (mask[i] == 1) {
                sum += sample[i];
                count++;
            }
        }
    }

    /**
     * Adds the vectors component by component and normalizes the sum without dividing by the
     * count; returns null when CollectionUtils.isEmpty reports the list empty.
     */
    public static Vector3 sumNormalized(List<Vector3> points) {
        if (CollectionUtils.isEmpty(points)) {
            return null;
        }
        Vector3 sum = new Vector3();
        for (Vector3 point : points) {
            sum.x += point.x;
            sum.y += point.y;
            sum.z += point.z;
        }
        sum.normalize();
        return sum;
    }

    @SuppressWarnings("unchecked")
    public static boolean averageInto(List<?> source, short[] mask, double[] result) {
        if (CollectionUtils.isEmpty(source)) {
            return false;
        }
        BiPredicate<Object, double[]> dotExtractor = (BiPredicate<Object, double[]>) CollectionUtils.coordinateExtractor(source);
        if (dotExtractor == null) {
            return false;
        }
        // Clears result first, so it holds zeros if false is returned later because no element was
        // counted.
        for (int i = 0;; i++) {
            if (i >= result.length) {
                break;
            }
            result[i] = 0;
        }
        int count = 0;
        Iterator<?> it = source.iterator();
        double[] tempData = new double[3];
        for (int i2 = 0;; i2++) {
            if (i2 >= source.size()) {
                if (count == 0) {
                    return false;
                }
                for (int i3 = 0;; i3++) {
                    if (i3 >= result.length) {
                        return true;
                    }
                    result[i3] = result[i3] / count;
                }
            } else {
                // A failure on one element, including a mask shorter than the list, is logged and
                // that element is skipped, so the average covers the rest.
                try {
                    if (mask == null || mask[i2] == 1) {
                        Object element = source.get(i2);
                        if (dotExtractor.test(element, tempData)) {
                            // Only as many coordinates as both arrays hold are added; with the
                            // three-slot buffer, elements (1,2,3) and (3,4,5) sum to (4,6,8), and
                            // dividing by count 2 gives (2,3,4).
                            for (int i4 = 0; i4 < result.length && i4 < tempData.length; i4++) {
                                result[i4] = result[i4] + tempData[i4];
                            }
                            count++;
                        }
                    }
                } catch (Exception e) {
                    Log.Log.error(errorMessage);
                    Log.Log.error(Log.formatException(e));
                }
            }
        }
    }

    /**
     * Returns null when no element could be averaged, otherwise a Point3 built from the three
     * averaged coordinates.
     */
    public static Point3 computeMaskedAverage(List<?> source, short[] mask) {
        double[] result = new double[3];
        if (!averageInto(source, mask, result)) {
            return null;
        }
        return new Point3(result);
    }

    public static Point3 computeAverage(List<?> source) {
        return computeMaskedAverage(source, null);
    }

    public static double standardDeviation(double[] sample) {
        return maskedStandardDeviation(sample, null);
    }

    /**
     * Population standard deviation, dividing by count rather than count - 1: {2,4,4,4,5,5,7,9}
     * has mean 5 and squared deviations summing to 32, so 32/8 = 4 and the result is 2. Null or
     * empty input gives 0, and a mask selecting nothing gives NaN.
     */
    public static double maskedStandardDeviation(double[] sample, short[] mask) {
        if (sample == null || sample.length == 0) {
            return 0;
        }
        double mean = mean(sample, mask);
        double ttl = 0;
        int count = 0;
        for (int i = 0;; i++) {
            if (i >= sample.length) {
                return Math.sqrt(ttl / count);
            }
            if (mask == null || mask[i] == 1) {
                ttl += (sample[i] - mean) * (sample[i] - mean);
                count++;
            }
        }
    }
}
