package unnamed;

import geometry.Transform;

/**
 * A place to view the scene from: the camera transform and the coordinate space it is given in.
 */
public class ViewPoint {

    private final Transform position;
    private final Config2 orientation;

    public ViewPoint(Transform position, Config2 orientation) {
        this.position = position;
        this.orientation = orientation;
    }

    public Transform getPosition() {
        return position;
    }

    public Config2 getOrientation() {
        return orientation;
    }
}
