/*
 * Holds two mutable transform references, both null until a caller assigns them.
 */
package unnamed;

import geometry.Transform;

public class TransformPair {
    public Transform first, second;

    public TransformPair() {
        this.first = null;
        this.second = null;
    }
}
