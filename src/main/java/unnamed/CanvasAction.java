package unnamed;

/**
 * The camera moves offered by a view's toolbar and navigation bar; each moves the camera one step along one axis of
 * the view (x to the right, y up, z backwards).
 */
public enum CanvasAction {
    MOVE_RIGHT(1, 0, 0),
    MOVE_LEFT(-1, 0, 0),
    MOVE_UP(0, 1, 0),
    MOVE_DOWN(0, -1, 0),
    MOVE_FORWARD(0, 0, -1),
    MOVE_BACKWARD(0, 0, 1);

    private final int dx;
    private final int dy;
    private final int dz;

    CanvasAction(int dx, int dy, int dz) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    public void perform(DebugFlags viewer) {
        viewer.moveCamera(dx, dy, dz);
    }
}
