/*
 * A mutable holder for one Transform, null until a caller assigns one.
 */
package unnamed;

import geometry.Transform;

public class DrawableHolder {
    public Transform drawable = null;
}
