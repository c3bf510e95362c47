package unnamed;

import geom.Matrix;

public class TransformPair {
    public Matrix first, second;

    public TransformPair() {
        this.first = null;
        this.second = null;
    }
}
