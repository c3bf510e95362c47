package unnamed;

/**
 * A media element placed in a scene; an auto-hidden element is kept out of view while a large
 * child scene around it is shown.
 */
public class SceneElement {
    private boolean autoHide;

    public boolean isAutoHide() {
        return autoHide;
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }
}
