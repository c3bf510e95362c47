package unnamed;

/**
 * The progress of a two-step job, such as the reading and the writing of a point cloud export: each step's
 * share done, from 0 to 1.
 */
public class ProgressState2 {
    private volatile float ratioA;
    private volatile float ratioB;

    /** The share of the first step (the reading) that is done. */
    public float getRatioA() {
        return ratioA;
    }

    public void setRatioA(float ratioA) {
        this.ratioA = ratioA;
    }

    /** The share of the second step (the writing) that is done. */
    public float getRatioB() {
        return ratioB;
    }

    public void setRatioB(float ratioB) {
        this.ratioB = ratioB;
    }
}
