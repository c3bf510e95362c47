/*
 * Fits spheres to 3-D point samples and turns a fit into a scene item. Optimizer is a
 * four-parameter model (center x, y, z and radius) for the AbstractSimulationConfig solver: it
 * supplies distances, residuals and partial derivatives, and fitFromPoints seeds its parameters
 * from an exact four-point solve or a linear least-squares estimate. fitSphere and fitQuadric are
 * standalone algebraic fits over a packed x,y,z array that return their results in a PropertyMap.
 * fitWithRetries grows a point region from a picked point through a voxel grid and a traversal,
 * fits it and checks surface coverage; fitAndReport wraps it with option parsing, progress and
 * status events, and registers the result. main exercises these paths on synthetic spheres.
 */
package unnamed;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

import geometry.Point3;
import geometry.Transform;
import geometry.Vector3;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;


/**
 * Parameters live in the base class as the array behind getInitialValues and setInitialValues, in
 * the order cx, cy, cz, r; the helpers here read and write that layout, and makeParams builds it.
 */
public class Optimizer extends AbstractSimulationConfig {

    public static final double TOLERANCE = 0.1;

    public static final int MAX_SAMPLES = 100003;

    /**
     * Distinct powers of two, so these flags can be combined with | and tested with &.
     */
    public static final int FLAG_CENTER = 1;

    public static final int FLAG_RADIUS = 2;

    public static final int FLAG_SCALE = 4;

    /**
     * Selectors for partialDerivative: 0, 1 and 2 pick a center coordinate, 3 the radius
     * parameter; any other value makes partialDerivative return 0.
     */
    public static final int MODE_DX = 0;

    public static final int MODE_DY = 1;

    public static final int MODE_DZ = 2;

    public static final int MODE_CONST = 3;

    @Override
    public int getDimension() {
        return MAX_SAMPLES;
    }

    /**
     * Reserves storage for the four parameters cx, cy, cz, r, matching getParamCount.
     */
    public Optimizer() {
        allocate(4);
    }

    /**
     * The point and derivT play no part: the result is the supplied radius minus the model radius
     * params[3], so a caller that passes a point's distance from the center as radius gets that
     * point's signed offset from the sphere, positive outside.
     */
    @Override
    public double residualWithRadius(double px, double py, double pz,
                                     double[] params, double[] derivT, double radius) {
        return radius - params[3];
    }

    /**
     * Euclidean distance from the point to the model center params[0..2]; params[3] and derivT are
     * not read. Example: point (3, 4, 0) with the center at the origin gives 5.
     */
    @Override
    public double distanceTo(double px, double py, double pz,
                             double[] params, double[] derivT) {
        double cx = params[0];
        double cy = params[1];
        double cz = params[2];
        return Math.sqrt((px - cx) * (px - cx)
                + (py - cy) * (py - cy)
                + (pz - cz) * (pz - cz));
    }

    /**
     * Dispatches on dim to the derivative for each parameter. The radius argument is the divisor
     * of the center terms; when it is the distance from distanceTo, (c − p)/distance is the
     * derivative of that distance with respect to the center coordinate, and the radius term is
     * the constant −1. Example: point (3, 4, 0), center at the origin and radius 5 give −0.6,
     * −0.8, 0 and −1. A zero radius makes the center terms infinite or NaN.
     */
    @Override
    public double partialDerivative(int dim, double px, double py, double pz,
                                    double[] params, double[] derivT, double radius) {
        double cx = params[0];
        double cy = params[1];
        double cz = params[2];
        double cr = params[3];
        switch (dim) {
            case MODE_DX:
                return partialX(px, py, pz, cx, cy, cz, cr, radius);
            case MODE_DY:
                return partialY(px, py, pz, cx, cy, cz, cr, radius);
            case MODE_DZ:
                return partialZ(px, py, pz, cx, cy, cz, cr, radius);
            case MODE_CONST:
                return unitPartial(px, py, pz, cx, cy, cz, cr);
        }
        return 0;
    }

    private static double partialX(double px, double py, double pz,
                                   double cx, double cy, double cz, double cr,
                                   double radius) {
        return (cx - px) / radius;
    }

    private static double partialY(double px, double py, double pz,
                                   double cx, double cy, double cz, double cr,
                                   double radius) {
        return (cy - py) / radius;
    }

    private static double partialZ(double px, double py, double pz,
                                   double cx, double cy, double cz, double cr,
                                   double radius) {
        return (cz - pz) / radius;
    }

    /**
     * For a residual of the form distance minus params[3], the residual falls by one per unit of
     * radius, hence the constant.
     */
    private static double unitPartial(double px, double py, double pz,
                                      double cx, double cy, double cz, double cr) {
        return -1;
    }

    // Writes (x, y, z, x²+y²+z²) into out, or adds it when accumulate is set.
    private static void accumulateSample(double x, double y, double z,
                                         boolean accumulate, double[] out) {
        // With accumulate set the call is a running sum, as accumulateMean uses it; without it the
        // slots are overwritten, as buildScatterMatrix does for each sample.
        if (accumulate) {
            out[0] += x;
            out[1] += y;
            out[2] += z;
            out[3] += x * x + y * y + z * z;
            return;
        }
        out[0] = x;
        out[1] = y;
        out[2] = z;
        out[3] = x * x + y * y + z * z;
    }

    /**
     * Mean of the lifted vectors (x, y, z, x²+y²+z²) over the first count points of the packed xyz
     * array. mean is zeroed first so earlier contents never leak in; with count 0 it stays all
     * zeros instead of dividing by zero. Example: points (1,0,0) and (−1,0,0) give (0, 0, 0, 1).
     */
    private static void accumulateMean(double[] pts, int count, double[] mean) {
        for (int i = 0; i < mean.length; i++) {
            mean[i] = 0;
        }
        if (count == 0) return;
        for (int i = 0; i < count; i++) {
            accumulateSample(pts[3 * i], pts[3 * i + 1], pts[3 * i + 2],
                    true, mean);
        }
        for (int i = 0; i < mean.length; i++) {
            mean[i] /= count;
        }
    }

    /**
     * 4×4 covariance of the lifted vectors (x, y, z, |p|²) about their mean, divided by count.
     * Only the upper triangle is summed per sample and then mirrored, which keeps the matrix
     * exactly symmetric, so Jama's eig, which tests for exact symmetry, takes its symmetric path
     * with real eigenvalues and orthogonal eigenvectors. count 0 makes every entry 0/0, that is
     * NaN.
     */
    private static Matrix buildScatterMatrix(double[] pts, int count) {
        double[] mean = new double[4];
        accumulateMean(pts, count, mean);
        double[][] scatter = new double[4][4];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                scatter[i][j] = 0;
            }
        }
        double[] sample = new double[4];
        double[] diff = new double[4];
        for (int s = 0; s < count; s++) {
            accumulateSample(pts[3 * s], pts[3 * s + 1], pts[3 * s + 2], false, sample);
            for (int i = 0; i < sample.length; i++) {
                diff[i] = sample[i] - mean[i];
            }
            scatter[0][0] += diff[0] * diff[0];
            scatter[0][1] += diff[0] * diff[1];
            scatter[0][2] += diff[0] * diff[2];
            scatter[0][3] += diff[0] * diff[3];
            scatter[1][1] += diff[1] * diff[1];
            scatter[1][2] += diff[1] * diff[2];
            scatter[1][3] += diff[1] * diff[3];
            scatter[2][2] += diff[2] * diff[2];
            scatter[2][3] += diff[2] * diff[3];
            scatter[3][3] += diff[3] * diff[3];
        }
        // Fill the lower triangle from the upper one summed above.
        scatter[1][0] = scatter[0][1];
        scatter[2][0] = scatter[0][2];
        scatter[3][0] = scatter[0][3];
        scatter[2][1] = scatter[1][2];
        scatter[3][1] = scatter[1][3];
        scatter[3][2] = scatter[2][3];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                scatter[i][j] /= count;
            }
        }
        return new Matrix(scatter);
    }

    /**
     * Root-mean-square of distance-to-center minus radius over the first count packed points;
     * points inside count the same as points outside. count 0 gives sqrt(0/0), that is NaN.
     * Example: center at the origin, radius 1, points (2,0,0) and (0,0,0) give residuals 1 and −1,
     * so the result is 1.
     */
    public static double rmsResidual(Point3 center, double radius, double[] samples, int count) {
        double sum = 0;
        for (int i = 0; i < count; i++) {
            double sx = samples[3 * i];
            double sy = samples[3 * i + 1];
            double sz = samples[3 * i + 2];
            double dist = Math.sqrt((sx - center.x) * (sx - center.x)
                    + (sy - center.y) * (sy - center.y)
                    + (sz - center.z) * (sz - center.z));
            double residual = dist - radius;
            sum += residual * residual;
        }
        return Math.sqrt(sum / count);
    }

    // Algebraic sphere fit: the eigenvector of the smallest eigenvalue of the
    // centered scatter matrix gives the sphere coefficients.
    public static PropertyMap fitSphere(double[] pts, int count) {
        // The eigenvector v = (a, b, c, d) of least spread describes the hyperplane a·x + b·y +
        // c·z + d·|p|² + e = 0 that the lifted points lie close to; passing it through the mean
        // makes e equal to −(mean · v), the negated cMean computed below.
        Matrix scatter = buildScatterMatrix(pts, count);
        EigenvalueDecomposition decomp = scatter.eig();
        if (decomp == null) return null;

        Matrix diag = decomp.getD();
        if (diag == null) return null;

        // getD carries the eigenvalues on its diagonal; the matching eigenvectors are the columns
        // of getV, read at minEigenIndex below.
        double[] eigenValues = new double[4];
        for (int i = 0; i < 4; i++) {
            eigenValues[i] = diag.get(i, i);
        }

        // The input is symmetric, so the eigenvalues are real and the plain minimum (not the
        // absolute value used in fitQuadric) picks the direction of least spread.
        double minEigenValue = Double.POSITIVE_INFINITY;
        int minEigenIndex = -1;
        for (int i = 0; i < 4; i++) {
            if (eigenValues[i] < minEigenValue) {
                minEigenValue = eigenValues[i];
                minEigenIndex = i;
            }
        }

        double[] eigenVec = new double[4];
        Matrix vMat = decomp.getV();
        for (int i = 0; i < 4; i++) {
            eigenVec[i] = vMat.get(i, minEigenIndex);
        }

        double a = eigenVec[0];
        double b = eigenVec[1];
        double c = eigenVec[2];
        double d = eigenVec[3];

        // d scales |p|²; as it nears zero the surface turns into a plane and the center grows
        // without bound, so fits below Config4.minDeterminant are refused with null.
        double det = Math.abs(d);
        if (det < Config4.minDeterminant) return null;

        double[] mean = new double[4];
        accumulateMean(pts, count, mean);
        double cMean = 0;
        for (int i = 0; i < 4; i++) {
            cMean += mean[i] * eigenVec[i];
        }

        // Dividing the hyperplane by d and completing the square gives |p + (a,b,c)/(2d)|² =
        // (a²+b²+c² + 4·cMean·d)/(4d²), hence this center and radius; using |d| in the radius
        // keeps it positive whichever sign the eigenvector came out with. Example: points on the
        // unit sphere at the origin have constant |p|² = 1, so v = (0,0,0,±1), cMean = ±1, the
        // center is (0,0,0) and the radius sqrt(4)/2 = 1.
        double invD = -1.0 / (2.0 * d);
        Point3 center = new Point3(invD * a, invD * b, invD * c);
        double radius = Math.sqrt((a * a + b * b + c * c) + 4.0 * cMean * d) / (2.0 * det);

        // The map holds true, the center, the radius and the RMS residual under four keys from
        // LOOKUP_STRINGS; readers must use the same indices.
        PropertyMap result = new PropertyMap();
        result.put(LOOKUP_STRINGS[24], Boolean.valueOf(true));
        result.put(LOOKUP_STRINGS[57], center);
        result.put(LOOKUP_STRINGS[28], Double.valueOf(radius));
        double rmsRes = rmsResidual(center, radius, pts, count);
        result.put(LOOKUP_STRINGS[60], Double.valueOf(rmsRes));
        return result;
    }

    /**
     * Builds the 5×5 moment matrix S of the vectors (x, y, z, 1, |p|²/2), multiplies it on the
     * right by a constraint matrix that keeps the first three columns and swaps columns 3 and 4
     * with a sign flip, and divides every entry by count.
     */
    private static Matrix buildQuadricMatrix(double[] data, int count) {
        double Sxx = 0, Syy = 0, Szz = 0, Sxy = 0, Sxz = 0, Syz = 0;
        double Sx = 0, Sy = 0, Sz = 0, Sxr = 0, Syr = 0, Szr = 0, Sr = 0, Srr = 0;

        // One pass collects every first, second and mixed moment the matrix needs.
        for (int i = 0; i < count; i++) {
            double px = data[3 * i];
            double py = data[3 * i + 1];
            double pz = data[3 * i + 2];

            double pxx = px * px;
            double pyy = py * py;
            double pzz = pz * pz;
            // r2 is half the squared norm; example: point (2, 0, 0) gives r2 = 2.
            double r2 = (pxx + pyy + pzz) / 2;

            Sxx += pxx;
            Syy += pyy;
            Szz += pzz;
            Sxy += px * py;
            Sxz += px * pz;
            Syz += py * pz;
            Sx += px;
            Sy += py;
            Sz += pz;
            Sxr += r2 * px;
            Syr += r2 * py;
            Szr += r2 * pz;
            Sr += r2;
            Srr += r2 * r2;
        }

        double[][] sm = new double[5][5];
        sm[0][0] = Sxx;
        sm[1][0] = Sxy;
        sm[2][0] = Sxz;
        sm[3][0] = Sx;
        sm[4][0] = Sxr;
        sm[0][1] = Sxy;
        sm[1][1] = Syy;
        sm[2][1] = Syz;
        sm[3][1] = Sy;
        sm[4][1] = Syr;
        sm[0][2] = Sxz;
        sm[1][2] = Syz;
        sm[2][2] = Szz;
        sm[3][2] = Sz;
        sm[4][2] = Szr;
        sm[0][3] = Sx;
        sm[1][3] = Sy;
        sm[2][3] = Sz;
        // The count itself, the sum of 1·1 over all samples.
        sm[3][3] = count;
        sm[4][3] = Sr;
        sm[0][4] = Sxr;
        sm[1][4] = Syr;
        sm[2][4] = Szr;
        sm[3][4] = Sr;
        sm[4][4] = Srr;

        // With this matrix, an eigenvector w of S·C stands for the coefficient vector C·w = (w0,
        // w1, w2, −w4, −w3) on (x, y, z, 1, |p|²/2).
        double[][] constraint = new double[5][5];
        constraint[0][0] = 1;
        constraint[1][1] = 1;
        constraint[2][2] = 1;
        constraint[3][4] = -1;
        constraint[4][3] = -1;

        double[][] result = new double[5][5];
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++) {
                result[i][j] = 0;
                for (int k = 0; k < 5; k++) {
                    result[i][j] += sm[i][k] * constraint[k][j];
                }
                result[i][j] /= count;
            }
        }
        return new Matrix(result);
    }

    /**
     * Same eigen approach as fitSphere but on the constrained quadric matrix, which is not
     * symmetric, so the candidate is chosen by the smallest absolute eigenvalue.
     */
    public static PropertyMap fitQuadric(double[] data, int count) {
        Matrix qm = buildQuadricMatrix(data, count);
        EigenvalueDecomposition decomp = qm.eig();
        if (decomp == null) return null;

        Matrix diag = decomp.getD();
        if (diag == null) return null;

        double[] eigenValues = new double[5];
        for (int i = 0; i < 5; i++) {
            eigenValues[i] = diag.get(i, i);
        }

        double minEigenValue = Double.POSITIVE_INFINITY;
        int minEigenIndex = -1;
        for (int i = 0; i < 5; i++) {
            if (Math.abs(eigenValues[i]) < minEigenValue) {
                minEigenValue = Math.abs(eigenValues[i]);
                minEigenIndex = i;
            }
        }

        double[] eigenVec = new double[5];
        Matrix vMat = decomp.getV();
        for (int i = 0; i < 5; i++) {
            eigenVec[i] = vMat.get(i, minEigenIndex);
        }

        // w3 becomes the coefficient of |p|²/2 through the constraint and is divided out below, so
        // values under Config4.minDeterminant make the fit null.
        double det = Math.abs(eigenVec[3]);
        if (det < Config4.minDeterminant) return null;

        // eigenVec[3] is set to 1 only after the other entries are divided by it; setting it first
        // would leave them unscaled.
        eigenVec[0] /= eigenVec[3];
        eigenVec[1] /= eigenVec[3];
        eigenVec[2] /= eigenVec[3];
        eigenVec[4] /= eigenVec[3];
        eigenVec[3] = 1;

        // With w3 = 1 the coefficients read w0·x + w1·y + w2·z − w4 − |p|²/2 = 0, that is |p −
        // (w0,w1,w2)|² = w0² + w1² + w2² − 2·w4, which gives this center and radius. Example: the
        // unit sphere at the origin gives w = (0, 0, 0, 1, −0.5) and radius sqrt(0 + 1) = 1. A
        // negative radicand yields NaN.
        Point3 center = new Point3(eigenVec[0], eigenVec[1], eigenVec[2]);
        double radius = Math.sqrt(
                eigenVec[0] * eigenVec[0]
                        + eigenVec[1] * eigenVec[1]
                        + eigenVec[2] * eigenVec[2]
                        - 2.0 * eigenVec[4]
        );

        // Keys differ from fitSphere's: true, center, radius and RMS residual go under
        // LOOKUP_STRINGS indices 56, 45, 48 and 27.
        PropertyMap result = new PropertyMap();
        result.put(LOOKUP_STRINGS[56], Boolean.valueOf(true));
        result.put(LOOKUP_STRINGS[45], center);
        result.put(LOOKUP_STRINGS[48], Double.valueOf(radius));
        double rmsRes = rmsResidual(center, radius, data, count);
        result.put(LOOKUP_STRINGS[27], Double.valueOf(rmsRes));
        return result;
    }

    /**
     * Returns null when center is null or points is empty; otherwise a new Optimizer seeded with
     * (center, radius) whose weights are computed over points into a fresh zero-filled array of
     * one entry per point. The callers in this class pass null flags.
     */
    public static AbstractSimulationConfig createFit(Point3 center, double radius,
                                             List<ColoredPoint> points,
                                             short[] flags) {
        if (center == null || CollectionUtils.isEmpty(points)) return null;

        AbstractSimulationConfig fit = new Optimizer();
        fit.setInitialValues(makeParams(center.x, center.y, center.z, radius));
        fit.computeWeights(points, flags, new double[points.size()]);
        return fit;
    }

    /**
     * Packs a sphere into the cx, cy, cz, r layout used by getInitialValues and setInitialValues.
     */
    public static double[] makeParams(double x, double y, double z, double r) {
        double[] result = new double[4];
        result[0] = x;
        result[1] = y;
        result[2] = z;
        result[3] = r;
        return result;
    }

    /**
     * Runs a whole sphere detection: build a holder from the global limits, parse options,
     * announce the start, call fitWithRetries in its grow mode, release associations, then either
     * report failure or create, refit and register a SphereItem. Returns null on success and on a
     * plain failure; a string from the table only when a failure occurs with thresholdMode set.
     */
    public static String fitAndReport(List<IndexStore> stores, Point3 point, Vector3 dir,
                                         Config2 cfg, int codeHash, boolean skipOverlap,
                                         int nthreads, String source, Object settingsArg,
                                         Settings3 settings, int seed) {
        // The global limits are copied so the option string can override them for this call
        // without touching Config4.
        boolean limitsEnabled = Config4.limitsEnabled;
        double lowerLimit = Config4.lowerLimit;
        double upperLimit = Config4.upperLimit;
        SettingsHolder2 ps = new SettingsHolder2(limitsEnabled, lowerLimit, upperLimit);
        ps.origin = point;
        ps.normal = dir;
        ps.surface = cfg;
        ps.addAllItems(stores);
        ps.label = source;

        ps.owner = AppContext4.getInstance() != null ?
                AppContext4.getInstance().createProgress() : null;
        ProgressPanel.startTask(ps.owner, Messages.format(
                LOOKUP_STRINGS[16], new Object[0]));

        ps.weight = 100.0F;
        ps.owner.setIndeterminate(true);

        int thresholdMode = 0;
        boolean useInnerMask = true;
        boolean useOuterMask = false;
        boolean useOverlap = false;

        double scale = 2.0;
        int selectAfter = 0;

        // Options are read only when settingsArg is a String; any other type keeps the defaults
        // above. Keys are lower-cased before comparison, values are not.
        if (settingsArg instanceof String) {
            PropertyMap props = Lookup.parse((String) settingsArg);
            if (props != null) {
                Iterator iter = props.entries().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    String option = key.toLowerCase();
                    if (option.equals(LOOKUP_STRINGS[7])) {
                        // A key with a missing or empty value sets thresholdMode to 1, a non-empty
                        // value sets it to 0. The three mask options below follow the opposite
                        // pattern: true only when the value is missing or empty.
                        thresholdMode = value != null && !"".equals(value) ? 0 : 1;
                    } else if (option.equals(LOOKUP_STRINGS[49])) {
                        useInnerMask = (value == null) || "".equals(value);
                    } else if (option.equals(LOOKUP_STRINGS[30])) {
                        useOuterMask = (value == null) || "".equals(value);
                    } else if (option.equals(LOOKUP_STRINGS[51])) {
                        useOverlap = (value == null) || "".equals(value);
                    } else if (option.equals(LOOKUP_STRINGS[39])) {
                        // A malformed number makes Double.parseDouble throw NumberFormatException,
                        // and a missing value makes trim throw NullPointerException; neither is
                        // caught here.
                        scale = Double.parseDouble(value.trim());
                    } else if (option.equals(LOOKUP_STRINGS[21])) {
                        // Either bound alone enables limits; the other bound keeps its Config4
                        // value.
                        limitsEnabled = true;
                        lowerLimit = Double.parseDouble(value.trim());
                    } else if (option.equals(LOOKUP_STRINGS[10])) {
                        limitsEnabled = true;
                        upperLimit = Double.parseDouble(value.trim());
                    } else if (option.equals(LOOKUP_STRINGS[42])) {
                        selectAfter = value != null && !"".equals(value) ? 0 : 1;
                    }
                }
                // ps.settings is reconfigured only when limits ended up enabled.
                if (limitsEnabled) {
                    ps.settings.configure(limitsEnabled, lowerLimit, upperLimit);
                }
            }
        }

        // Status events bracket the work: ONGOING here, then DONE_FAIL or DONE_SUCCESS below.
        RatioStatus pd = new RatioStatus();
        pd.setMode(DetectStage.DETECT);
        pd.setState(JobState.ONGOING);
        TaskScheduler.dispatch(new EventArgs(pd));

        // Filled during the intersection inside fitWithRetries; every non-null value is released
        // right after the call, whether or not the fit succeeded.
        Map result = new HashMap<>();
        List selections = null;

        String label = new StringBuilder(LOOKUP_STRINGS[47]).append(seed).toString();
        // maxRetries 2 selects the grow-and-refit branch of fitWithRetries; scale, cast to float,
        // is the search radius, and codeHash becomes its seed argument.
        AbstractSimulationConfig bestFit = fitWithRetries(ps, selections, skipOverlap, nthreads,
                settings, (float) scale, 2, result, codeHash);

        Iterator iter = result.entrySet().iterator();
        while (iter.hasNext()) {
            Association association = (Association) ((Map.Entry) iter.next()).getValue();
            if (association != null) {
                association.release();
            }
        }

        if (bestFit == null) {
            pd = new RatioStatus();
            pd.setMode(DetectStage.DETECT);
            pd.setState(JobState.DONE_FAIL);
            TaskScheduler.dispatch(new EventArgs(pd));
            Log.LOGGER.error(LOOKUP_STRINGS[44]);
            ProgressPanel.hideTask(ps.owner);
            return thresholdMode != 0 ? LOOKUP_STRINGS[63] : null;
        }

        // The config from settings wins over the holder's surface, the same rule fitWithRetries
        // applies, so the fitted center is read in the frame it was computed in.
        Config2 effectiveCfg = settings != null ? settings.getConfig() : ps.surface;
        SphereItem fit = new SphereItem(null, effectiveCfg);
        double[] fitParams = bestFit.getInitialValues();
        Point3 fitCenter = new Point3(fitParams[0], fitParams[1], fitParams[2]);
        fit.setCenter(fitCenter, effectiveCfg, false);
        fit.setRadius(fitParams[3], false);
        fit.update();
        fit.setName(label, false);
        fit.setDate(new Date());

        boolean notify = true;
        // A second fit against the original stores; only its text form is kept, as an attribute,
        // and only when it is non-null.
        AbstractSimulationConfig refit = fit.fit(stores, selections, skipOverlap, nthreads, result, codeHash);
        if (refit != null) {
            fit.setAttribute(LOOKUP_STRINGS[0], refit.toString(), false);
        }

        // Falls back to the application config when settings supply none.
        Config2 palette = settings != null ? settings.getConfig() : null;
        if (palette == null) {
            palette = AppContext3.getConfig();
        }
        Counter2 detector = palette.getCounter();
        Attachment flusher = palette.getAttachment();

        detector.add(fit, settings, new Flags2(useInnerMask, useOuterMask, useOverlap),
                notify, -1, null);

        // selectAfter is 1 only when its option was given with an empty or missing value.
        if (selectAfter != 0) {
            AppContext3.getInstance().select(fit);
        }

        pd = new RatioStatus();
        pd.setMode(DetectStage.DETECT);
        pd.setState(JobState.DONE_SUCCESS);
        // The success event carries the diameter, twice the fitted radius.
        pd.setValue(2.0F * fit.getRadius(false));
        TaskScheduler.dispatch(new EventArgs(pd));

        ProgressPanel.hideTask(ps.owner);
        Log.LOGGER.debug(new StringBuilder(LOOKUP_STRINGS[9]).append(fit.getLabel()).toString());
        // ITEM_ADDED is fired last, after the item is registered and the progress task hidden.
        flusher.fire(Change.ITEM_ADDED, settings, false, fit);
        return null;
    }

    /**
     * Locates and fits a sphere around ps.origin: map the origin into the effective frame, collect
     * candidate points inside a search sphere of radius baseRadius, voxelize them, start a
     * traversal at the nearest cell, fit a plane to its seed for a normal and thickness, then fit
     * by slice clustering (maxRetries 1) or by repeated growth and refit (any other value). Each
     * failing step logs and returns null, and a final coverage check can still reject the fit.
     */
    public static AbstractSimulationConfig fitWithRetries(SettingsHolder2 ps, List<AbstractSelection> selections,
                                                  boolean useOverlap, int nthreads,
                                                  Settings3 settings, float baseRadius,
                                                  int maxRetries, Map<Association, Association> result, int seed) {
        Config2 effectiveCfg = settings != null ? settings.getConfig() : ps.surface;
        // Without an origin there is nothing to search around, so the method returns null.
        Point3 center = ps.origin != null ?
                AppContext5.transformPoint(ps.origin, ps.surface, effectiveCfg) : null;
        if (center == null) {
            Log.LOGGER.debug(LOOKUP_STRINGS[11]);
            return null;
        }

        // r is twice baseRadius and the search sphere uses half of it, so its radius equals
        // baseRadius; example: baseRadius 2 gives r 4 and a search radius of 2.
        double r = 2.0F * baseRadius;
        SphereItem fs = new SphereItem(null, effectiveCfg);
        fs.setCenter(center, effectiveCfg, false);
        fs.setRadius(0.5 * r, false);
        fs.update();

        List fsList = new ArrayList<>();
        fsList.add(new Constraint(fs));

        // Candidates are built through the Candidate constructor reference; result collects
        // associations that the caller releases.
        List cks = Intersector.intersect(fsList, ps.getItems(),
                selections, effectiveCfg, seed,
                useOverlap, nthreads, null, 0,
                Candidate::new, result);

        if (CollectionUtils.isEmpty(cks)) {
            Log.LOGGER.debug(LOOKUP_STRINGS[5]);
            return null;
        }

        int voxelsPerPx = 100;
        VoxelGrid voxelGrid = new VoxelGrid(voxelsPerPx, 0.009999999776482582, cks, effectiveCfg);
        // The start cell is searched within half the search radius of the center; a null cell ends
        // the search.
        Cell startCell = voxelGrid.nearestCell(center.x, center.y, center.z, 0.5 * baseRadius);
        if (startCell == null) {
            Log.LOGGER.error(LOOKUP_STRINGS[2]);
            return null;
        }

        Traversal2 traversal = new Traversal2(voxelGrid, startCell);
        List seedPts = traversal.seed(Config4.seedSize);
        if (seedPts == null) {
            Log.LOGGER.error(LOOKUP_STRINGS[25]);
            return null;
        }

        PlaneFitter plane = PlaneFitter.fromPoints(seedPts, Config4.seedSize, false);
        if (plane == null || plane.normal == null) {
            Log.LOGGER.debug(LOOKUP_STRINGS[20]);
            return null;
        }

        // After the plane fit the traversal is limited to 1000 and its points collected; the
        // offsets and the grow branch work on this list.
        traversal.setLimit(1000);
        List allPts = traversal.getPoints();
        if (allPts == null) {
            Log.LOGGER.error(LOOKUP_STRINGS[31]);
            return null;
        }

        Vector3 norm = new Vector3(plane.normal);
        // offsets yields a vector whose z is used as the thickness below; when classify on its x
        // and y returns 2, the normal is negated and the offsets recomputed, so the later steps
        // see the values for the flipped direction.
        Vector3 offsetVec = PlaneSolver.offsets(center, norm, allPts);

        if (PlaneSolver.classify(offsetVec.x, offsetVec.y) == 2) {
            norm.negate();
            offsetVec = PlaneSolver.offsets(center, norm, allPts);
        }

        // A zero thickness would make every size derived from it (search length, search radius,
        // bound) zero, so the search stops here.
        double thickness = offsetVec.z;
        if (thickness == 0) {
            Log.LOGGER.error(LOOKUP_STRINGS[59]);
            return null;
        }

        double maxThickness = 3.0;
        // Example: thickness 0.2 gives a bound of 0.6 for cluster samples; the check below rejects
        // when thickness/3 exceeds ps.settings.getLimit().
        double thicknessBound = maxThickness * thickness;

        if (thickness / maxThickness > ps.settings.getLimit()) {
            Log.LOGGER.error(new StringBuilder(LOOKUP_STRINGS[35]).append(thickness)
                    .append(LOOKUP_STRINGS[55]).toString());
            return null;
        }

        // Negating a copy leaves norm pointing its original way for the offset calls later on.
        Vector3 reversed = new Vector3(norm);
        reversed.negate();
        BaseElement searchFrame = new BaseElement();
        searchFrame.setOrigin(center);
        searchFrame.setAxis(reversed, false);

        List fitPts;
        AbstractSimulationConfig fit = null;

        // maxRetries acts as a mode switch here: 1 takes the slice branch, any other value the
        // grow branch.
        if (maxRetries == 1) {
            // A thin result skips fitting and returns a sphere of radius thickness centered at
            // Vectors.offset(center, norm, −thickness); this early return also skips the coverage
            // check at the end.
            if (thickness <= 0.1) {
                Point3 center2 = Vectors.offset(center, norm, -thickness);
                double[] params = makeParams(center2.x, center2.y, center2.z, thickness);
                AbstractSimulationConfig fitObj = new Optimizer();
                fitObj.setInitialValues(params);
                fit = fitObj;
                return fit;
            }

            String axisStr = LOOKUP_STRINGS[23];
            // Example: thickness 0.5 gives a search length of 1.5 and a search radius of 2·0.5/12
            // ≈ 0.083, of which 0.3×, about 0.025, is passed as well.
            double searchLength = 3.0 * thickness;
            double searchRadius = 2.0 * thickness / 12;
            List clusters = PointClusterer.splitIntoSlices(
                    searchFrame,
                    searchLength, searchLength,
                    cks, axisStr,
                    0.0, Vectors.diagonalFactor * searchLength / 2.0,
                    null, null,
                    0.0,
                    ps.label, Config4.clusterMode,
                    searchRadius, 0.3 * searchRadius,
                    0.001, 12,
                    0.0, Double.POSITIVE_INFINITY,
                    Config4.clusterLimit
            );

            if (CollectionUtils.isEmpty(clusters)) {
                Log.LOGGER.debug(LOOKUP_STRINGS[4]);
                return null;
            }

            List cylCands = new ArrayList<>();
            // Gathers the candidate points behind every cluster sample whose thickness stays
            // within the bound; sample.indices index into cks. The test is written as
            // not-greater-than, so a NaN thickness also passes.
            for (Object clusterObj : clusters) {
                List cluster = (List) clusterObj;
                if (cluster == null) continue;
                for (Object sampleObj : cluster) {
                    Sample sample = (Sample) sampleObj;
                    if (sample != null && !(sample.thickness > thicknessBound)
                            && !CollectionUtils.isEmpty(sample.indices)) {
                        for (Object index : sample.indices) {
                            cylCands.add((ColoredPoint) cks.get(((Integer) index).intValue()));
                        }
                    }
                }
            }
            fitPts = cylCands;

            if (CollectionUtils.isEmpty(cylCands)) {
                Log.LOGGER.debug(LOOKUP_STRINGS[34]);
                return null;
            }

            Vectors.offset(center, norm, -thickness);
            Optimizer optimizer = new Optimizer();
            // A list of fewer than four points, or a degenerate four-point set, makes
            // fitFromPoints return false and the whole search null.
            if (!optimizer.fitFromPoints(cylCands)) {
                return null;
            }
            fit = optimizer;

        } else {
            // distTolerance is relative: the picked center must lie within 0.5% of the radius from
            // the fitted surface. Example: radius 2 allows |distance − 2| ≤ 0.01.
            double distTolerance = 0.005;
            // Passed to refineFit as the most new points one growth step may add.
            int solverIters = 100000;
            fitPts = allPts;
            Optimizer optimizer = new Optimizer();
            if (!optimizer.fitFromPoints(fitPts)) {
                Log.LOGGER.debug(LOOKUP_STRINGS[34]);
                return null;
            }

            double[] fp = optimizer.getInitialValues();
            optimizer.computeResidual();
            double dx = fp[0] - center.x;
            double dy = fp[1] - center.y;
            double dz = fp[2] - center.z;
            double centerDist = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (Math.abs(centerDist - fp[3]) > distTolerance * fp[3]) {
                Log.LOGGER.debug(LOOKUP_STRINGS[34]);
                return null;
            }

            AbstractSimulationConfig curFit = optimizer;
            int ambiguousCount = 0;
            int maxAmbiguous = 10;

            // Grow the point set and refit until the traversal is exhausted
            // or the fit keeps getting worse.
            while (true) {
                // refineFit appends new traversal points to fitPts in place, so the list keeps
                // growing even when the new fit is rejected; null means the traversal is
                // exhausted, produced nothing new, or the shell filter left no points.
                AbstractSimulationConfig nextFit = refineFit(traversal, solverIters, fitPts, curFit, effectiveCfg);
                if (nextFit == null) {
                    break;
                }

                // A worse residual is tolerated and the loop grows again; the check comes before
                // the increment and the counter is never reset, so the twelfth worse fit in total
                // ends the loop.
                if (nextFit.computeResidual() > curFit.computeResidual()) {
                    if (ambiguousCount > maxAmbiguous) {
                        break;
                    }
                    ambiguousCount++;
                    continue;
                }

                double[] curFp = nextFit.getInitialValues();
                double curDx = curFp[0] - center.x;
                double curDy = curFp[1] - center.y;
                double curDz = curFp[2] - center.z;
                // Better fits that move off the picked point by more than the relative tolerance
                // are skipped without counting toward the ambiguity limit.
                if (Math.abs(Math.sqrt(curDx * curDx + curDy * curDy + curDz * curDz)
                        - curFp[3]) > distTolerance * curFp[3]) {
                    continue;
                }
                curFit = nextFit;
            }

            fit = curFit;
        }

        if (fit == null) {
            return null;
        }

        SphereItem resultBall = new SphereItem(null, effectiveCfg);
        double[] outParams = fit.getInitialValues();
        resultBall.setCenter(new Point3(outParams[0], outParams[1], outParams[2]), effectiveCfg, false);
        double outRadius = outParams[3];
        resultBall.setRadius(outRadius, false);
        resultBall.update();

        // Reject fits whose surface is covered by too few of the points.
        double maxDistFactor = 0.05;
        // Expected sample count for a full sphere at the configured spacing, 4πR²/spacing²,
        // truncated to int. Example: R 1 and spacing 0.005 give 502,654 points, so at least 5% of
        // that, 25,133, must lie within Config4.surfaceTolerance of the surface.
        int expectedPoints = (int) (4.0 * Math.PI * outRadius * outRadius
                / (Config4.pointSpacing * Config4.pointSpacing));
        int coveredCount = 0;

        // fitPts holds the slice candidates in the slice branch and the grown traversal list in
        // the other.
        for (Object point : fitPts) {
            double dist = resultBall.distanceTo(((ColoredPoint) point).toPoint());
            if (Math.abs(dist) < Config4.surfaceTolerance) {
                coveredCount++;
            }
        }

        double coverage = (double) coveredCount / expectedPoints;
        if (coverage < maxDistFactor) {
            Log.LOGGER.debug(LOOKUP_STRINGS[65]);
            return null;
        }

        return fit;
    }

    /**
     * Grows the traversal by up to maxNewPts points, appends the new ones to allPts (the caller's
     * list), and refits from the points lying in a shell around the current sphere.
     */
    private static AbstractSimulationConfig refineFit(Traversal2 traversal, int maxNewPts,
                                      List<ColoredPoint> allPts, AbstractSimulationConfig curFit,
                                      Config2 cfg) {
        if (traversal.isExhausted()) {
            return null;
        }

        traversal.grow(maxNewPts);

        List newPts = traversal.getNewPoints();
        if (CollectionUtils.isEmpty(newPts)) {
            return null;
        }
        allPts.addAll(newPts);

        double[] params = curFit.getInitialValues();
        Point3 center = new Point3(params[0], params[1], params[2]);
        double radius = params[3];

        // The shell runs from 0.8R to 1.2R around the current center; example: R 10 keeps points
        // between 8 and 12 from the center, with the boundary decided by contains.
        SphereItem outerHull = new SphereItem(null, cfg);
        outerHull.setCenter(center, cfg, false);
        outerHull.setRadius(radius * 1.2, false);
        outerHull.update();

        SphereItem innerHull = new SphereItem(null, cfg);
        innerHull.setCenter(center, cfg, false);
        innerHull.setRadius(radius * 0.8, false);
        innerHull.update();

        // Keep only the points inside the shell between the two hulls.
        List filtered = new ArrayList<>();
        for (ColoredPoint p : allPts) {
            double px = p.getX();
            double py = p.getY();
            double pz = p.getZ();
            // Points outside the outer hull or inside the inner hull are dropped.
            if (!outerHull.contains(px, py, pz) || innerHull.contains(px, py, pz)) {
                continue;
            }
            filtered.add(p);
        }

        // The new fit starts from the current center and radius; createFit returns null when
        // nothing survives the filter, which the caller treats as the end of growth.
        return createFit(center, radius, filtered, null);
    }

    /**
     * Self-test on synthetic data that prints progress text from the string table and logs fitted
     * parameters; Random(0) and the per-trial seeds make every run use the same points.
     */
    public static void main(String[] args) {
        Random rnd = new Random(0L);
        Point3 trueCenter = new Point3(100.0, 0.0, 0.0);
        double trueRadius = 1;
        // 4πR²/0.005² gives 502,654 samples for R 1, the same count as in the coverage check
        // example.
        int nPts = (int) (4. * Math.PI * trueRadius * trueRadius / (0.005 * 0.005));
        double[] pts = new double[3 * nPts];

        int idx = 0;
        int i = 0;
        while (i < nPts) {
            // u spans [−π, π) and v [−π/2, π/2); each point's radius gets uniform noise within
            // ±0.001 of 1.
            double u = (-0.5 + rnd.nextDouble()) * 2.0 * Math.PI;
            double v = (-0.5 + rnd.nextDouble()) * 1.0 * Math.PI;
            double r = trueRadius + 0.001 * (-0.5 + rnd.nextDouble()) * 2.0;
            pts[idx + 0] = trueCenter.x + r * Math.cos(u) * Math.cos(v);
            pts[idx + 1] = trueCenter.y + r * Math.sin(u) * Math.cos(v);
            pts[idx + 2] = trueCenter.z + r * Math.sin(v);
            idx += 3;
            i++;
        }

        System.out.println(LOOKUP_STRINGS[41]);

        PropertyMap q1 = fitSphere(pts, nPts);
        if (q1 == null) {
            System.out.println(LOOKUP_STRINGS[19]);
        }

        if (q1 != null) {
            q1.getBoolean(LOOKUP_STRINGS[24], false);
            Point3 c = (Point3) q1.get(LOOKUP_STRINGS[57]);
            double r = q1.getDouble(LOOKUP_STRINGS[28], 0.0);
            double err = q1.getDouble(LOOKUP_STRINGS[60], 0.0);
            System.out.println(new StringBuilder(LOOKUP_STRINGS[58]).append(c)
                    .append(LOOKUP_STRINGS[26]).append(r)
                    .append(LOOKUP_STRINGS[32]).append(err)
                    .toString());
        }

        System.out.println(LOOKUP_STRINGS[36]);

        PropertyMap q2 = fitQuadric(pts, nPts);
        if (q2 == null) {
            System.out.println(LOOKUP_STRINGS[13]);
        }

        if (q2 != null) {
            q2.getBoolean(LOOKUP_STRINGS[24], false);
            Point3 c = (Point3) q2.get(LOOKUP_STRINGS[57]);
            double r = q2.getDouble(LOOKUP_STRINGS[28], 0.0);
            double err = q2.getDouble(LOOKUP_STRINGS[60], 0.0);
            System.out.println(new StringBuilder(LOOKUP_STRINGS[17]).append(c)
                    .append(LOOKUP_STRINGS[15]).append(r)
                    .append(LOOKUP_STRINGS[46]).append(err)
                    .toString());
        }

        System.out.println(LOOKUP_STRINGS[1]);

        // The same samples wrapped as points for the fitFromPoints and createFit paths.
        List<ColoredPoint> validPts = new ArrayList<>();
        for (int j = 0; j < nPts; j++) {
            validPts.add(new Candidate(pts[3 * j + 0], pts[3 * j + 1], pts[3 * j + 2]));
        }

        System.out.println(LOOKUP_STRINGS[64]);

        // Exactly four points take the exact solveFromFourPoints branch of fitFromPoints.
        List<ColoredPoint> sub = new ArrayList<>();
        sub.add(validPts.get(0));
        sub.add(validPts.get(1));
        sub.add(validPts.get(2));
        sub.add(validPts.get(3));

        Optimizer fitOpt = new Optimizer();
        fitOpt.fitFromPoints(sub);

        if (fitOpt != null) {
            double[] p = fitOpt.getInitialValues();
            Point3 c = new Point3(p[0], p[1], p[2]);
            double r = p[3];
            AbstractSimulationConfig fit = createFit(c, r, sub, null);
            fit.computeResidual();
            double[] fp = fit.getInitialValues();
            Log.LOGGER.debug(new StringBuilder(LOOKUP_STRINGS[17]).append(fp[0])
                    .append(LOOKUP_STRINGS[50]).append(fp[1])
                    .append(LOOKUP_STRINGS[14]).append(fp[2])
                    .append(LOOKUP_STRINGS[15]).append(fp[3])
                    .append(LOOKUP_STRINGS[46]).append(fitOpt.computeResidual())
                    .toString());
        }

        System.out.println(LOOKUP_STRINGS[37]);

        // More than four points take the least-squares branch.
        Optimizer fullFit = new Optimizer();
        fullFit.fitFromPoints(validPts);

        if (fullFit != null) {
            double[] p = fullFit.getInitialValues();
            Log.LOGGER.debug(new StringBuilder(LOOKUP_STRINGS[17]).append(p[0])
                    .append(LOOKUP_STRINGS[14]).append(p[1])
                    .append(LOOKUP_STRINGS[14]).append(p[2])
                    .append(LOOKUP_STRINGS[15]).append(p[3])
                    .append(LOOKUP_STRINGS[46]).append(fullFit.computeResidual())
                    .toString());
        }

        System.out.println(LOOKUP_STRINGS[54]);

        // Four fixed points; any point farther than 1e-3 from the fitted sphere is printed with
        // its error.
        List<ColoredPoint> lp = new ArrayList<>();
        lp.add(new Candidate(-20.933936501996442, 0.9287282470814026, 6.548711827855398));
        lp.add(new Candidate(-21.51858421167419, 0.011133721687282216, 6.598995239586808));
        lp.add(new Candidate(-19.81517871410115, 0.1546376737120947, 5.849390354664491));
        lp.add(new Candidate(-23.537619431789544, 0.002103257255721802, 3.064570158566127));

        Optimizer lf = new Optimizer();
        lf.fitFromPoints(lp);

        double cx = lf.getInitialValues()[0];
        double cy = lf.getInitialValues()[1];
        double cz = lf.getInitialValues()[2];
        double rr = lf.getInitialValues()[3];
        double rErr = lf.getLimit();

        String msg = new StringBuilder(LOOKUP_STRINGS[33])
                .append(cx).append(LOOKUP_STRINGS[14]).append(cy)
                .append(LOOKUP_STRINGS[14]).append(cz)
                .append(LOOKUP_STRINGS[40]).append(rr)
                .append(LOOKUP_STRINGS[46]).append(rErr)
                .toString();

        int outliers = 0;
        String outlierMsg = LOOKUP_STRINGS[38];
        for (ColoredPoint cp : lp) {
            double px = cp.getX();
            double py = cp.getY();
            double pz = cp.getZ();
            double dist = Vectors.distance(px, py, pz, cx, cy, cz);
            double diff = Math.abs(dist - rr);
            if (diff > 1e-3) {
                outlierMsg = new StringBuilder(String.valueOf(outlierMsg)).append(" ").append(diff).toString();
                outliers++;
            }
        }

        if (outliers > 0) {
            System.out.println(msg);
            System.out.println(outlierMsg);
        }

        // 1000 trials, each seeded with its index, place four random points on a radius-20 sphere
        // at (−500, 1000, 20) and print any point that lies more than 1e-3 off the four-point fit.
        int testCount = 1000;
        double testRadius = 20.0;
        double cx2 = -500.0;
        double cy2 = 1000.0;
        double cz2 = 20.0;

        PrintStream pw = System.out;
        pw.println(new StringBuilder(LOOKUP_STRINGS[43])
                .append(testRadius).append(LOOKUP_STRINGS[52])
                .append(cx2).append(LOOKUP_STRINGS[14]).append(cy2)
                .append(LOOKUP_STRINGS[14]).append(cz2)
                .append("")
                .toString());

        int trial = 0;
        while (trial < testCount) {
            long trialSeed = trial;
            Random r2 = new Random(trialSeed);
            List<ColoredPoint> cps = new ArrayList<>();
            for (int k = 0; k < 4; k++) {
                double u = (-0.5 + r2.nextDouble()) * 2.0 * Math.PI;
                double v = (-0.5 + r2.nextDouble()) * Math.PI;
                double x = cx2 + testRadius * Math.cos(u) * Math.cos(v);
                double y = cy2 + testRadius * Math.sin(u) * Math.cos(v);
                double z = cz2 + testRadius * Math.sin(v);
                cps.add(new Candidate(x, y, z));
            }

            Optimizer testFit = new Optimizer();
            testFit.fitFromPoints(cps);

            double tcx = testFit.getInitialValues()[0];
            double tcy = testFit.getInitialValues()[1];
            double tcz = testFit.getInitialValues()[2];
            double trr = testFit.getInitialValues()[3];
            double texErr = testFit.getLimit();

            String testMsg = new StringBuilder(LOOKUP_STRINGS[6])
                    .append(trialSeed).append(LOOKUP_STRINGS[3])
                    .append(tcx).append(LOOKUP_STRINGS[14]).append(tcy)
                    .append(LOOKUP_STRINGS[14]).append(tcz)
                    .append(LOOKUP_STRINGS[61]).append(trr)
                    .append(LOOKUP_STRINGS[46]).append(texErr)
                    .toString();

            int testOutliers = 0;
            String testOutlierMsg = LOOKUP_STRINGS[62];
            for (ColoredPoint cp : cps) {
                double px = cp.getX();
                double error = Math.abs(Vectors.distance(px, cp.getY(), cp.getZ(),
                        tcx, tcy, tcz) - trr);
                if (error > 1e-3) {
                    testOutlierMsg = new StringBuilder(String.valueOf(testOutlierMsg))
                            .append(" ").append(error).toString();
                    testOutliers++;
                }
            }

            if (testOutliers > 0) {
                System.out.println(testMsg);
                System.out.println(testOutlierMsg);
            }
            trial++;
        }

        PrintStream pw2 = System.out;
        pw2.println(LOOKUP_STRINGS[8]);

        // Seeds createFit at the surface point (101, 0, 0) with radius 0.01 over all samples and
        // prints the parameters with the residual.
        double tox = trueCenter.x + trueRadius;
        double toy = trueCenter.y;
        double toz = trueCenter.z;
        double tr = 0.01;

        System.out.println(LOOKUP_STRINGS[53]);

        Point3 topCenter = new Point3(tox, toy, toz);
        AbstractSimulationConfig topFit = createFit(topCenter, tr, validPts, null);
        double topErr = topFit.computeResidual();
        double[] topParams = topFit.getInitialValues();
        System.out.println(new StringBuilder(LOOKUP_STRINGS[17])
                .append(topParams[0]).append(LOOKUP_STRINGS[14])
                .append(topParams[1]).append(LOOKUP_STRINGS[14])
                .append(topParams[2]).append(LOOKUP_STRINGS[15])
                .append(topParams[3]).append(LOOKUP_STRINGS[46])
                .append(topErr)
                .toString());

        System.out.println(LOOKUP_STRINGS[18]);

        Config2 cfg2 = null;
        // A voxel grid over the samples is the holder's only item; limits (true, 0, 2) are passed
        // directly.
        VoxelGrid voxelGrid = new VoxelGrid(100, 0.05, validPts, cfg2);
        Settings3 settings = null;

        SettingsHolder2 ps = new SettingsHolder2(true, 0.0, 2.0);
        ps.addItem(voxelGrid);
        ps.origin = new Point3(trueCenter.x + trueRadius, trueCenter.y, trueCenter.z);
        ps.normal = null;
        ps.surface = cfg2;
        ps.label = LOOKUP_STRINGS[22];

        double searchRadius = 2.0;
        // maxRetries 1 here takes the slice branch and 2 below the grow branch, both searching
        // within radius 2 of (101, 0, 0), with no association map.
        AbstractSimulationConfig res1 = fitWithRetries(ps, null,
                false, 0, settings, (float) searchRadius, 1, null, 0);
        if (res1 != null) {
            double[] p1 = res1.getInitialValues();
            Log.LOGGER.debug(new StringBuilder(LOOKUP_STRINGS[17])
                    .append(p1[0]).append(LOOKUP_STRINGS[14])
                    .append(p1[1]).append(LOOKUP_STRINGS[14])
                    .append(p1[2]).append(LOOKUP_STRINGS[15])
                    .append(p1[3]).append(LOOKUP_STRINGS[46])
                    .append(res1.computeResidual())
                    .toString());
        }

        System.out.println(LOOKUP_STRINGS[12]);

        AbstractSimulationConfig res2 = fitWithRetries(ps, null,
                false, 0, settings, (float) searchRadius, 2, null, 0);
        if (res2 != null) {
            double[] p2 = res2.getInitialValues();
            Log.LOGGER.debug(new StringBuilder(LOOKUP_STRINGS[17])
                    .append(p2[0]).append(LOOKUP_STRINGS[14])
                    .append(p2[1]).append(LOOKUP_STRINGS[14])
                    .append(p2[2]).append(LOOKUP_STRINGS[15])
                    .append(p2[3]).append(LOOKUP_STRINGS[46])
                    .append(res2.computeResidual())
                    .toString());
        }

        System.out.println(LOOKUP_STRINGS[29]);
    }

    /**
     * Seeds the parameters from points: null, empty or fewer than four returns false without
     * changing state; exactly four use the exact solve, more use least squares. On success the
     * parameters are set and the points assigned to this model.
     */
    public boolean fitFromPoints(List<ColoredPoint> points) {
        if (CollectionUtils.isEmpty(points) || points.size() < 4) {
            return false;
        }

        double[] result;
        if (points.size() == 4) {
            result = solveFromFourPoints(
                    points.get(0).toPoint(),
                    points.get(1).toPoint(),
                    points.get(2).toPoint(),
                    points.get(3).toPoint()
            );
        } else {
            // Linear least-squares fit of the center, radius from the mean distance.
            double Sx = 0, Sy = 0, Sz = 0;
            int count = 0;
            for (ColoredPoint p : points) {
                Sx += p.getX();
                Sy += p.getY();
                Sz += p.getZ();
                count++;
            }

            // Centroid used to center the equations.
            double mx = Sx / count;
            double my = Sy / count;
            double mz = Sz / count;

            // From |p − c|² = R², |p|² = 2p·c + (R² − |c|²); subtracting the mean removes the
            // unknown constant and leaves Σ 2·p_i·(p_j − m_j)·c_j = Σ |p|²·(p_i − m_i), which sm
            // and ml accumulate. Since Σ m_i·(p_j − m_j) is zero, sm is twice the covariance of
            // the points.
            double[][] sm = new double[3][3];
            double[][] ml = new double[3][1];
            for (ColoredPoint p : points) {
                double px = p.getX();
                double py = p.getY();
                double pz = p.getZ();
                double ssq = px * px + py * py + pz * pz;
                sm[0][0] += px * (px - mx);
                sm[0][1] += px * (py - my);
                sm[0][2] += px * (pz - mz);
                sm[1][0] += py * (px - mx);
                sm[1][1] += py * (py - my);
                sm[1][2] += py * (pz - mz);
                sm[2][0] += pz * (px - mx);
                sm[2][1] += pz * (py - my);
                sm[2][2] += pz * (pz - mz);
                ml[0][0] += ssq * (px - mx);
                ml[1][0] += ssq * (py - my);
                ml[2][0] += ssq * (pz - mz);
            }

            // Both sides are averaged over count; the factor 2 from the expansion stays on sm.
            double factor = 2.0 / count;
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    sm[i][j] *= factor;
                }
            }

            for (int i = 0; i < 3; i++) {
                ml[i][0] /= count;
            }

            // Solves sm·c = ml through the normal equations (smᵀsm)⁻¹smᵀml, which for this square
            // system gives the same c as sm⁻¹ml. Coplanar or collinear points make the covariance,
            // and so sm, singular, and Jama's inverse then throws.
            Matrix mi = new Matrix(sm);
            Matrix mt = mi.transpose();
            Matrix ma = mt.times(mi);
            Matrix mb = ma.inverse();
            Matrix mc = mb.times(mt);
            Matrix en = mc.times(new Matrix(ml));

            double sx = en.get(0, 0);
            double sy = en.get(1, 0);
            double sz = en.get(2, 0);

            // The radius is the root-mean-square distance from the fitted center. Example: points
            // at distances 1 and 3 give sqrt((1 + 9)/2) ≈ 2.24, not the mean 2.
            double error = 0;
            for (ColoredPoint p : points) {
                double px = p.getX();
                double py = p.getY();
                double pz = p.getZ();
                error += (px - sx) * (px - sx) + (py - sy) * (py - sy) + (pz - sz) * (pz - sz);
            }

            result = makeParams(sx, sy, sz, Math.sqrt(error / count));
        }

        // Only the four-point branch can yield null here.
        if (result == null) {
            return false;
        }

        setInitialValues(result);
        assignPoints(points, null);
        return true;
    }

    @Override
    public int getParamCount() {
        return 4;
    }

    // Sphere through four points, solved with determinants.
    private static double[] solveFromFourPoints(Point3 p1, Point3 p2, Point3 p3, Point3 p4) {
        double x1 = p1.x, y1 = p1.y, z1 = p1.z;
        double x2 = p2.x, y2 = p2.y, z2 = p2.z;
        double x3 = p3.x, y3 = p3.y, z3 = p3.z;
        double x4 = p4.x, y4 = p4.y, z4 = p4.z;
        // q values are the squared norms, the |p|² column of the 5×5 sphere determinant with rows
        // (|p|², x, y, z, 1); ma, mx, my, mz and mc are its cofactors along the first row, with
        // the alternating signs applied below.
        double q1 = x1 * x1 + y1 * y1 + z1 * z1;
        double q2 = x2 * x2 + y2 * y2 + z2 * z2;
        double q3 = x3 * x3 + y3 * y3 + z3 * z3;
        double q4 = x4 * x4 + y4 * y4 + z4 * z4;

        Transform ma = new Transform();
        ma.m00 = x1;
        ma.m01 = y1;
        ma.m02 = z1;
        ma.m03 = 1;
        ma.m10 = x2;
        ma.m11 = y2;
        ma.m12 = z2;
        ma.m13 = 1;
        ma.m20 = x3;
        ma.m21 = y3;
        ma.m22 = z3;
        ma.m23 = 1;
        ma.m30 = x4;
        ma.m31 = y4;
        ma.m32 = z4;
        ma.m33 = 1;

        Transform mx = new Transform();
        mx.m00 = q1;
        mx.m01 = y1;
        mx.m02 = z1;
        mx.m03 = 1;
        mx.m10 = q2;
        mx.m11 = y2;
        mx.m12 = z2;
        mx.m13 = 1;
        mx.m20 = q3;
        mx.m21 = y3;
        mx.m22 = z3;
        mx.m23 = 1;
        mx.m30 = q4;
        mx.m31 = y4;
        mx.m32 = z4;
        mx.m33 = 1;

        Transform my = new Transform();
        my.m00 = q1;
        my.m01 = x1;
        my.m02 = z1;
        my.m03 = 1;
        my.m10 = q2;
        my.m11 = x2;
        my.m12 = z2;
        my.m13 = 1;
        my.m20 = q3;
        my.m21 = x3;
        my.m22 = z3;
        my.m23 = 1;
        my.m30 = q4;
        my.m31 = x4;
        my.m32 = z4;
        my.m33 = 1;

        Transform mz = new Transform();
        mz.m00 = q1;
        mz.m01 = x1;
        mz.m02 = y1;
        mz.m03 = 1;
        mz.m10 = q2;
        mz.m11 = x2;
        mz.m12 = y2;
        mz.m13 = 1;
        mz.m20 = q3;
        mz.m21 = x3;
        mz.m22 = y3;
        mz.m23 = 1;
        mz.m30 = q4;
        mz.m31 = x4;
        mz.m32 = y4;
        mz.m33 = 1;

        Transform mc = new Transform();
        mc.m00 = q1;
        mc.m01 = x1;
        mc.m02 = y1;
        mc.m03 = z1;
        mc.m10 = q2;
        mc.m11 = x2;
        mc.m12 = y2;
        mc.m13 = z2;
        mc.m20 = q3;
        mc.m21 = x3;
        mc.m22 = y3;
        mc.m23 = z3;
        mc.m30 = q4;
        mc.m31 = x4;
        mc.m32 = y4;
        mc.m33 = z4;

        // A is six times the signed volume of the tetrahedron of the four points, so it vanishes
        // when they are coplanar and no unique sphere exists; such sets return null.
        double A = ma.determinant();
        double Bx = -mx.determinant();
        double By = my.determinant();
        double Bz = -mz.determinant();
        double C = mc.determinant();

        if (Math.abs(A) < Config4.minDeterminant) {
            return null;
        }

        // Completing the square in A|p|² + B·p + C = 0 gives center −B/(2A) and r² = (|B|² −
        // 4AC)/(4A²). Example: A 1, B 0, C −1 (the unit sphere) gives center 0 and r² 1. A
        // negative r² returns null.
        double cx = -Bx / (2.0 * A);
        double cy = -By / (2.0 * A);
        double cz = -Bz / (2.0 * A);
        double r2 = (Bx * Bx + By * By + Bz * Bz - 4.0 * A * C) / (4.0 * A * A);
        if (r2 < 0) {
            return null;
        }

        return makeParams(cx, cy, cz, Math.sqrt(r2));
    }

    /**
     * Returns null on a miss; otherwise a render state holding the hit point as floats and the
     * outward normal there, which is unit length because the hit lies on the sphere and is divided
     * by the radius.
     */
    public static GeometryRenderer intersectRay(Point3 origin, Vector3 dir,
                                   Point3 center, double radius) {
        double t = raySphereHit(origin.x, origin.y, origin.z,
                dir.x, dir.y, dir.z,
                center.x, center.y, center.z, radius);
        if (t == Double.POSITIVE_INFINITY) {
            return null;
        }

        double px = origin.x + t * dir.x;
        double py = origin.y + t * dir.y;
        double pz = origin.z + t * dir.z;
        double nx = (px - center.x) / radius;
        double ny = (py - center.y) / radius;
        double nz = (pz - center.z) / radius;

        GeometryRenderer result = new MutableRenderState();
        result.vertexStyled((float) px, (float) py, (float) pz, 0);
        result.normal(Rotation.pack(nx, ny, nz, 10));
        return result;
    }

    // Nearest non-negative ray parameter hitting the sphere, or +infinity.
    public static double raySphereHit(double ox, double oy, double oz,
                                      double dx, double dy, double dz,
                                      double cx, double cy, double cz, double r) {
        // Solves |e + t·d|² = r² with e = origin − center. t² is taken to have coefficient 1, so
        // dir must be unit length for t to be a true distance; b is half the usual linear term,
        // hence disc = b² − c.
        double ex = ox - cx;
        double ey = oy - cy;
        double ez = oz - cz;
        double b = dx * ex + dy * ey + dz * ez;
        double c = ex * ex + ey * ey + ez * ez - r * r;
        double disc = b * b - c;

        if (disc < 0) {
            return Double.POSITIVE_INFINITY;
        }

        double sqrtDisc = Math.sqrt(disc);
        // Roots behind the origin are discarded. Example: origin (0,0,−5), dir (0,0,1), unit
        // sphere at the origin: b −5, c 24, disc 1, roots 4 and 6, result 4. From inside the
        // sphere only the exit root is non-negative and is returned; a tangent ray gives one
        // repeated root.
        double t1 = -b - sqrtDisc;
        if (t1 < 0) {
            t1 = Double.POSITIVE_INFINITY;
        }

        double t2 = -b + sqrtDisc;
        if (t2 < 0) {
            t2 = Double.POSITIVE_INFINITY;
        }

        double t = Math.min(t1, t2);
        if (t == Double.POSITIVE_INFINITY) {
            return Double.POSITIVE_INFINITY;
        }
        return t;
    }

    /**
     * True when the point lies within maxDist of the box from bounds: on each axis the squared gap
     * to whichever face the point lies beyond is added, and nothing inside the range. Bounds are
     * rounded to float first. Example: box [0,1]³ and point (2, 0.5, −1) give sum 2, so any
     * maxDist of about 1.414 or more passes.
     */
    public static boolean isInsideBox(Bounds bounds, double x, double y, double z, double maxDist) {
        Point3 lower = new Point3();
        Point3 upper = new Point3();
        bounds.getBounds(lower, upper);
        double sum = 0;
        double[] p = new double[]{x, y, z};
        double[] L = new double[]{(float) lower.x, (float) lower.y, (float) lower.z};
        double[] U = new double[]{(float) upper.x, (float) upper.y, (float) upper.z};

        for (int i = 0; i < 3; i++) {
            if (p[i] < L[i]) {
                sum += (p[i] - L[i]) * (p[i] - L[i]);
                continue;
            }
            if (p[i] > U[i]) {
                sum += (p[i] - U[i]) * (p[i] - U[i]);
            }
        }

        return sum <= maxDist * maxDist;
    }

    /**
     * Table of 66 strings used throughout the class as map keys, option names, and log and console
     * text; filled once by the static block.
     */
    private static final String[] LOOKUP_STRINGS;

    // The strings are stored XOR-encoded in two blobs of length-prefixed segments.
    static {
        // Reads consecutive segments from a blob: the first segment's length is preset, every
        // later one is the char just before that segment. Each char is XORed with key ^ mask, the
        // mask cycling with the char's position through seven fixed values. When the first blob
        // runs out, a second is read with its own key and first length, and the loop ends after
        // it.
        String[] decoded = new String[66];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        int segmentLength = 23;
        int pos = -1;
        int key = 117;
        boolean lastBlob = false;
        while (true) {
            // Steps over the length char, or from −1 to 0 for the first segment.
            pos++;
            char[] chars = blob.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 86;
                        break;
                    case 1:
                        mask = 24;
                        break;
                    case 2:
                        mask = 12;
                        break;
                    case 3:
                        mask = 57;
                        break;
                    case 4:
                        mask = 65;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 121;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            // Interned so equal strings share one instance.
            decoded[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < blobLength) {
                segmentLength = blob.charAt(pos);
                continue;
            }
            if (lastBlob) {
                break;
            }
            lastBlob = true;
            blob = "";
            blobLength = blob.length();
            segmentLength = 63;
            pos = -1;
            key = 73;
        }
        LOOKUP_STRINGS = decoded;
    }
}
