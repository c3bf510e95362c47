/*
 * Fits a model to 3-D points and stores the fit's settings, its values and a result histogram.
 * Subclasses supply the model's measure, residual and partial derivatives. `process` turns the
 * points into model coordinates and runs damped Gauss-Newton steps that update the start values in
 * place. `limit` then holds the root mean square residual. `toLines` and `parseLines` turn the
 * settings, the value arrays and the histogram into keyed text lines and read them back. A
 * class-wide debug flag changes how the copy and parse loops run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public abstract class AbstractSimulationConfig implements FitResult {
    protected double scale;
    protected double offset;
    /**
     * Starts at positive infinity. `process` and `assignPoints` overwrite it with the root mean
     * square residual, or NaN when no point counts.
     */
    protected double limit = (1. / 0.);

    /**
     * Passed to every model call as its `derivT` argument. When this array is null, the callers
     * pass a fresh zero array of `getParamCount()` entries instead.
     */
    protected double[] weights;
    /**
     * The start values of a fit. `process` changes these entries in place, so afterwards they hold
     * the fitted values, and `getInitialValues` returns this same array.
     */
    protected double[] initialValues;

    protected double tolerance;
    protected double[][] covariance;

    protected int size;
    protected int iterations;
    protected Histogram result;

    /**
     * Static, so one flag governs every instance and every copy and parse loop.
     */
    private static boolean debugMode;

    public abstract int getDimension();

    /** The number of model values (the start values) the fit adjusts. */
    public abstract int getParamCount();

    /** The model's measure of the point under the values, such as its distance from a centre. */
    public abstract double distanceTo(double px, double py, double pz, double[] params, double[] derivT);

    /** The residual of the point whose measure is radius. */
    public abstract double residualWithRadius(double px, double py, double pz, double[] params, double[] derivT,
            double radius);

    /** The derivative of the residual of the point by the value dim. */
    public abstract double partialDerivative(int dim, double px, double py, double pz, double[] params,
            double[] derivT, double radius);

    /** The point in the coordinates the model works in; the same point unless a model says otherwise. */
    public double[] transform(double[] xyz) {
        // The identity is the default: the point is returned as given.
        return xyz;
    }

    /** The points the fit was last made to, in the model's coordinates, and their mask (null: all count). */
    private double[][] points;
    /**
     * An entry of 1 counts the point at the same index. The mask is read by point index, so it
     * must have at least as many entries as there are points.
     */
    private short[] mask;

    /**
     * Fits the model to the points whose mask is 1 (all when the mask is null), from the start values,
     * by damped Gauss-Newton steps (Levenberg-Marquardt); the limit becomes the root mean square residual.
     */
    public void process(List<?> points, short[] mask) {
        // The points and mask are stored before the fit so that `computeResidual` measures the
        // same set the steps are built from.
        this.points = modelCoordinates(points);
        this.mask = mask;
        int n = getParamCount();
        double[] params = initialValues;
        if (this.points == null || params == null) {
            limit = Double.NaN;
            return;
        }
        // Read once before the loop: the weights feed the model calls and are never changed by the
        // fit.
        double[] derivT = weights != null ? weights : new double[n];
        double current = computeResidual();
        // The damping factor is carried across rounds, so a round that ended with heavy damping
        // starts the next one there.
        double lambda = 1e-3;
        // A non-positive iteration count or tolerance falls back to 100 rounds or 1e-12
        // respectively.
        int maxRounds = iterations > 0 ? iterations : 100;
        double stop = tolerance > 0.0 ? tolerance : 1e-12;
        for (int round = 0; round < maxRounds && !Double.isNaN(current); round++) {
            double[][] normal = new double[n][n];
            double[] gradient = new double[n];
            double[] row = new double[n];
            // Builds the normal equations: `normal` accumulates J^T J and `gradient` accumulates
            // -J^T r over the counted points, with one Jacobian row per point.
            for (int i = 0; i < this.points.length; i++) {
                if (mask != null && mask[i] != 1) {
                    continue;
                }
                double[] p = this.points[i];
                double radius = distanceTo(p[0], p[1], p[2], params, derivT);
                double r = residualWithRadius(p[0], p[1], p[2], params, derivT, radius);
                for (int j = 0; j < n; j++) {
                    row[j] = partialDerivative(j, p[0], p[1], p[2], params, derivT, radius);
                }
                for (int j = 0; j < n; j++) {
                    gradient[j] -= row[j] * r;
                    for (int k = 0; k < n; k++) {
                        normal[j][k] += row[j] * row[k];
                    }
                }
            }
            boolean improved = false;
            boolean converged = false;
            // Retries the step with ten times the damping until the residual drops. Once `lambda`
            // reaches 1e12 the round gives up and the fit stops with the last accepted values.
            while (!improved && lambda < 1e12) {
                Jama.Matrix a = new Jama.Matrix(normal);
                for (int j = 0; j < n; j++) {
                    // Scales each diagonal entry by (1 + lambda), which moves the step toward
                    // gradient descent as damping grows. The added 1e-15 keeps a diagonal with a
                    // zero column from being exactly zero.
                    a.set(j, j, normal[j][j] * (1.0 + lambda) + 1e-15);
                }
                double[] step;
                try {
                    // Jama's `solve` throws a `RuntimeException` on a singular matrix. Catching it
                    // here raises the damping and retries instead of ending the fit.
                    step = a.solve(new Jama.Matrix(gradient, n)).getColumnPackedCopy();
                } catch (RuntimeException singular) {
                    lambda *= 10.0;
                    continue;
                }
                // `params` is the `initialValues` array itself, so `computeResidual` sees the
                // trial step. The copy lets a rejected step be undone.
                double[] previous = params.clone();
                for (int j = 0; j < n; j++) {
                    params[j] += step[j];
                }
                double next = computeResidual();
                // An accepted step divides the damping by ten (but not below 1e-12). For example,
                // 1e-3 rejected once becomes 1e-2 and, if then accepted, returns to 1e-3. The fit
                // counts as converged when the residual fell by less than `stop`.
                if (next < current) {
                    improved = true;
                    lambda = Math.max(1e-12, lambda / 10.0);
                    converged = current - next < stop;
                    current = next;
                } else {
                    System.arraycopy(previous, 0, params, 0, n);
                    lambda *= 10.0;
                }
            }
            // Ends all rounds when damping ran out without improvement or the last drop was below
            // the tolerance.
            if (!improved || converged) {
                break;
            }
        }
        // Recomputed so that `limit` matches the values left in place, including after an early
        // stop.
        limit = computeResidual();
    }

    /** Fits the model to the points as {@link #process} does and writes the residual of every point. */
    public double computeWeights(List<?> points, short[] mask, double[] residuals) {
        // Fits first, so the residuals below use the fitted values.
        process(points, mask);
        double[] derivT = weights != null ? weights : new double[getParamCount()];
        // Writes a residual for every point, masked or not, up to the shorter of the point count
        // and `residuals.length`. Entries past that are left unchanged.
        for (int i = 0; this.points != null && i < this.points.length && i < residuals.length; i++) {
            double[] p = this.points[i];
            double radius = distanceTo(p[0], p[1], p[2], initialValues, derivT);
            residuals[i] = residualWithRadius(p[0], p[1], p[2], initialValues, derivT, radius);
        }
        return limit;
    }

    /** Takes the points for the current values without fitting; the limit becomes their residual. */
    public void assignPoints(List<?> points, short[] mask) {
        // Unlike `process`, the values are kept as they are, so `limit` reports how well the
        // current values fit these points.
        this.points = modelCoordinates(points);
        this.mask = mask;
        limit = computeResidual();
    }

    private double[][] modelCoordinates(List<?> points) {
        // A null coordinate array passes through unchanged, and `process` then sets `limit` to
        // NaN.
        double[][] xyz = EllipsoidFitter.coordinates(points);
        for (int i = 0; xyz != null && i < xyz.length; i++) {
            xyz[i] = transform(xyz[i]);
        }
        return xyz;
    }

    /** The root mean square residual of the points under the current values; NaN without points. */
    public double computeResidual() {
        if (points == null || initialValues == null) {
            return Double.NaN;
        }
        // Uses the same `derivT` choice as `process`, so the residuals agree with those the steps
        // were built from.
        double[] derivT = weights != null ? weights : new double[getParamCount()];
        double sum = 0.0;
        int count = 0;
        for (int i = 0; i < points.length; i++) {
            if (mask == null || mask[i] == 1) {
                double[] p = points[i];
                double radius = distanceTo(p[0], p[1], p[2], initialValues, derivT);
                double r = residualWithRadius(p[0], p[1], p[2], initialValues, derivT, radius);
                sum += r * r;
                count++;
            }
        }
        // Averages only the counted points. For example, residuals 3 and 4 give sqrt((9 + 16) /
        // 2), about 3.54.
        return count == 0 ? Double.NaN : Math.sqrt(sum / count);
    }

    /**
     * Replaces all three arrays with zero-filled ones of the given size, dropping any earlier
     * values.
     */
    public void allocate(int size) {
        initialValues = new double[size];
        weights = new double[size];
        covariance = new double[size][size];
    }

    public void build(
            List<IndexStore> indexStores,
            List<AbstractSelection> selectionsA,
            List<AbstractSelection> selectionsB,
            boolean skipContacts,
            int sequenceSeparation,
            ColorScale colorScale,
            Map<Association, Association> modelsA,
            int modelsB
    ) {
        // Passes a null mask, so every intersected point counts in the fit.
        process(Intersector.intersect(selectionsA, indexStores, selectionsB, colorScale, modelsB, skipContacts, sequenceSeparation, null, 0, Candidate::new, modelsA), null);
    }

    @Override
    public void setInitialValues(double[] initialValues) {
        boolean debugMode = isDebugMode();

        // Allocates only when no array exists yet. Otherwise the values are copied into the
        // existing array, which must be at least as long as the input.
        if (this.initialValues == null) {
            this.initialValues = new double[initialValues.length];
        }

        // in debug mode the first element is copied before the bounds check
        for (int a = 0; (debugMode && a == 0) || a < initialValues.length; a++) {
            this.initialValues[a] = initialValues[a];
        }
    }

    @Override
    public double[] getInitialValues() {
        return initialValues;
    }

    @Override
    public void setScale(double scale) {
        this.scale = scale;
    }

    @Override
    public void setTolerance(double tolerance) {
        this.tolerance = tolerance;
    }

    @Override
    public void setWeights(double[] weights) {
        boolean debugMode = isDebugMode();

        // Copies into the existing array. The weights must have been allocated first (as
        // `allocate` does) with at least as many entries as the input.
        for (int a = 0; (debugMode && a == 0) || a < weights.length; a++) {
            this.weights[a] = weights[a];
        }
    }

    @Override
    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public void setIterations(int iterations) {
        this.iterations = iterations;
    }

    @Override
    public void setResult(Histogram result) {
        this.result = result;
    }

    @Override
    public double getScale() {
        return this.scale;
    }

    @Override
    public int getIterations() {
        return this.iterations;
    }

    @Override
    public int getSize() {
        return this.size;
    }

    @Override
    public Histogram getResult() {
        return this.result;
    }

    @Override
    public double getLimit() {
        return this.limit;
    }

    @Override
    public void setCovariance(double[][] covariance) {
        boolean debugMode = isDebugMode();

        // An existing matrix is reused, so it must be at least as large as the input. The input is
        // read as square, with each row at least as long as the number of rows.
        if (this.covariance == null) {
            this.covariance = new double[covariance.length][covariance.length];
        }

        for (int a = 0; (debugMode && a == 0) || a < covariance.length; a++) {
            for (int b = 0; (debugMode && b == 0) || b < covariance.length; b++) {
                this.covariance[a][b] = covariance[a][b];
            }
        }

    }

    @Override
    public void setLimit(double limit) {
        this.limit = limit;
    }

    @Override
    public String toString() {
        return String.join("\n", this.toLines());
    }

    /**
     * Reads keyed lines back into the fields. Each line is split into a key and a value, and each
     * known key picks one step. Size, iterations, scale, tolerance and limit are set as soon as
     * their lines are seen. The count line decides the array sizes. The weight and start-value
     * texts are held until the end, and a block between two marker lines is gathered for the
     * histogram.
     */
    public void parseLines(String[] lines) {
        boolean debugMode = isDebugMode();
        String line;
        int count = 0;
        String weights = "";
        String initialValues = "";
        boolean flag = false;
        List<String> linesList = null;

        if (!CollectionUtils.isEmpty(lines)) {
            String[] groups;
            String key;
            for (int d = 0; d < lines.length; d++) {
                line = lines[d];
                // The value is empty unless the split yields exactly two parts. A line with no
                // separator or with several becomes a key with an empty value.
                groups = line.split(strings[21]);
                key = groups[0];
                String groupValue = (groups.length == 2 ? groups[1] : "");

                // -1 marks an unknown key, which falls to the `default` branch and is only kept
                // when it lies inside the block.
                int step = -1;
                if (key.equals(strings[6])) {
                    step = 0;
                } else if (key.equals(strings[11])) {
                    step = 1;
                } else if (key.equals(strings[1])) {
                    step = 2;
                } else if (key.equals(strings[13])) {
                    step = 3;
                } else if (key.equals(strings[18])) {
                    step = 4;
                } else if (key.equals(strings[8])) {
                    step = 5;
                } else if (key.equals(strings[15])) {
                    step = 6;
                } else if (key.equals(strings[4])) {
                    step = 7;
                } else if (key.equals(strings[3])) {
                    step = 8;
                } else if (key.equals(strings[2])) {
                    step = 9;
                }

                // in debug mode a matched key also runs every step after it
                switch (step) {
                    case 0:
                        // While a block is open, keyed lines are skipped rather than applied or
                        // gathered.
                        if (flag) {
                            continue;
                        }
                        count = Integer.parseInt(groupValue.trim());

                        if (!debugMode) {
                            continue;
                        }
                    case 1:
                        if (flag) {
                            continue;
                        }
                        this.size = Integer.parseInt(groupValue.trim());

                        if (!debugMode) {
                            continue;
                        }
                    case 2:
                        if (flag) {
                            continue;
                        }
                        this.iterations = Integer.parseInt(groupValue.trim());

                        if (!debugMode) {
                            continue;
                        }
                    case 3:
                        if (flag) {
                            continue;
                        }
                        this.scale = Double.parseDouble(groupValue.trim());

                        if (!debugMode) {
                            continue;
                        }
                    case 4:
                        if (flag) {
                            continue;
                        }
                        this.tolerance = Double.parseDouble(groupValue.trim());

                        if (!debugMode) {
                            continue;
                        }
                    case 5:
                        if (flag) {
                            continue;
                        }
                        this.limit = Double.parseDouble(groupValue.trim());

                        if (!debugMode) {
                            continue;
                        }
                    case 6:
                        if (flag) {
                            continue;
                        }
                        weights = groupValue.trim();

                        if (!debugMode) {
                            continue;
                        }
                    case 7:
                        if (flag) {
                            continue;
                        }
                        initialValues = groupValue.trim();

                        if (!debugMode) {
                            continue;
                        }
                    // Opens a block with a fresh list, so a second opening line drops any lines
                    // already gathered.
                    case 8:
                        flag = true;
                        linesList = new ArrayList<>();

                        if (!debugMode) {
                            continue;
                        }
                    case 9:
                        flag = false;

                        if (!debugMode) {
                            continue;
                        }
                    // Gathers a trimmed line only while a block is open. Outside a block, unknown
                    // lines are ignored.
                    default:
                        if (flag) {
                            linesList.add(line.trim());
                        }
                }
            }

            // Without a positive count nothing below is applied: no arrays are allocated, and the
            // weights, start values and histogram are all dropped.
            if (count > 0) {
                allocate(count);

                if (!CollectionUtils.isEmpty(weights)) {
                    groups = weights.split("");
                    int b = 0;

                    while ((debugMode && b == 0) || b < groups.length) {
                        this.weights[b] = Double.parseDouble(groups[b].trim());
                        b++;
                    }
                }

                if (!CollectionUtils.isEmpty(initialValues)) {
                    groups = initialValues.split("");
                    int a = 0;

                    while ((debugMode && a == 0) || a < groups.length) {
                        this.initialValues[a] = Double.parseDouble(groups[a].trim());
                        a++;
                    }
                }

                // The histogram is rebuilt only when the block gathered at least one line.
                // Otherwise the current `result` stays.
                if (!CollectionUtils.isNullOrEmpty((Collection<String>) linesList)) {
                    this.result = Histogram.fromString(String.join("\n", linesList));
                }
            }
        }
    }

    public void parseText(String text) {
        // Splits on "\n", the separator `toString` joins with.
        String[] lines = text.split("\n");
        parseLines(lines);
    }

    public List<String> toLines() {
        boolean debugMode = isDebugMode();
        // The number of start values, or 0 when none exist. The same length is used for the
        // weights, so the weights must have at least that many entries.
        int better = 0;

        if (initialValues != null) {
            better = initialValues.length;
        }

        List<String> score = new ArrayList<>();
        // Fixed order: dimension, value count, size, iterations, scale, tolerance and limit, each
        // as a key prefix followed by its value.
        score.add(strings[14] + getDimension());
        score.add(strings[20] + better);
        score.add(strings[19] + size);
        score.add(strings[10] + iterations);
        score.add(strings[0] + scale);
        score.add(strings[17] + tolerance);
        score.add(strings[7] + limit);

        if (weights != null) {
            String existing = "";
            int index = 0;

            while ((debugMode && index == 0) || index < better) {
                existing += weights[index];

                if (index < better - 1) {
                    existing += "";
                }

                index++;
            }

            score.add(strings[16] + existing);
        }

        if (initialValues != null) {
            String existing = "";
            int i = 0;

            while ((debugMode && i == 0) || i < better) {
                existing += initialValues[i];

                if (i < better - 1) {
                    existing += "";
                }

                i++;
            }

            score.add(strings[5] + existing);
        }

        // The histogram's own lines go between an opening and a closing marker line, which
        // `parseLines` reads as the block.
        if (result != null) {
            score.add(strings[9]);
            List<String> value = result.toLines();
            score.addAll(value);
            score.add(strings[12]);
        }

        return score;
    }

    /**
     * Static, so switching it affects every instance at once.
     */
    public static void setDebugMode(boolean debugMode) {
        AbstractSimulationConfig.debugMode = debugMode;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static boolean isNotDebugMode() {
        return !isDebugMode();
    }

    private static final String[] strings;

    // decodes the string table from two length-prefixed sources
    static {
        String[] values = new String[22];
        int stringsIndex = 0;
        String source = "";
        int i4 = source.length();
        char c = 19;
        int i = -1;
        int key = 40;
        boolean secondPart = false;

        // Debug mode starts off each time the class is loaded.
        AbstractSimulationConfig.setDebugMode(false);

        while (true) {
            i += 1;
            String str = source.substring(i, i + c);
            char[] chars = str.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 24;
                        break;
                    case 1:
                        mask = 28;
                        break;
                    case 2:
                        mask = 98;
                        break;
                    case 3:
                        mask = 48;
                        break;
                    case 4:
                        mask = 114;
                        break;
                    case 5:
                        mask = 120;
                        break;
                    default:
                        mask = 82;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            values[stringsIndex] = (new String(chars)).intern();
            stringsIndex += 1;
            i += c;
            if (i < i4) {
                c = source.charAt(i);
                continue;
            }
            if (secondPart) {
                break;
            }
            source = "";
            i4 = source.length();
            c = 15;
            i = -1;
            key = 61;
            secondPart = true;
        }
        strings = values;
    }

}
