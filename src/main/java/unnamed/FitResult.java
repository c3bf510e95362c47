package unnamed;

/**
 * A fit of a model to measured values: the start values and weights it iterates from, its
 * settings, and the result with the limit it reached.
 */
public interface FitResult {
    void setInitialValues(double[] initialValues);

    double[] getInitialValues();

    void setScale(double scale);

    double getScale();

    void setTolerance(double tolerance);

    void setWeights(double[] weights);

    void setSize(int size);

    int getSize();

    void setIterations(int iterations);

    int getIterations();

    void setResult(Histogram result);

    Histogram getResult();

    void setCovariance(double[][] covariance);

    /** The limit the fit reached; a better fit has a lower one. */
    double getLimit();

    void setLimit(double limit);

    /** The remaining error of the fit: its limit. */
    default double getError() {
        return getLimit();
    }

    default double getValue() {
        return getError();
    }
}
