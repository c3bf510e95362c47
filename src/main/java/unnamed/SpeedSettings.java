package unnamed;

/** The speed of the view moves that the preferences keep; 1 is the normal speed. */
public final class SpeedSettings {
    private static float speed = 1f;

    private SpeedSettings() {
    }

    public static float getSpeed() {
        return speed;
    }

    public static void setSpeed(float value) {
        speed = value;
    }
}
