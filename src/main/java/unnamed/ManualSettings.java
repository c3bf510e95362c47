package unnamed;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Set;

import input.KeyCombo;
import input.ModifierFlags;

import geometry.Point3;
import geometry.Rect;
import geometry.Transform;
import geometry.Vector3;

/**
 * The settings of manual moves by key: the amount of one move (negative moves the other way,
 * 0 while unset) and whether the view moves in steps or smoothly; the keys and speed of such moves
 * and the turn a mouse drag gives.
 */
public final class ManualSettings {
    private static double value;
    private static Mode mode = Mode.MANUAL;

    private ManualSettings() {
    }

    public static double getValue() {
        return value;
    }

    public static void setValue(double amount) {
        value = amount;
    }

    /** The amount of one move, as the scale the settings keep. */
    public static float getScale() {
        return (float) value;
    }

    /** The move mode as the level the settings keep: its position among the modes. */
    public static double getLevel() {
        return mode.ordinal();
    }

    public static Mode getMode() {
        return mode;
    }

    public static Mode mode() {
        return getMode();
    }

    public static void setMode(Mode newMode) {
        mode = newMode;
    }

    /** The mouse binding that turns the view by hand: a drag with the middle button. */
    public static final KeyCombo PAN = new KeyCombo("manual.pan", new Message("manual.pan"),
            new ModifierFlags(InputEvent.BUTTON2_DOWN_MASK));

    /** The bindings of the manual moves, as the options list them. */
    public static List<KeyCombo> getBindings() {
        return List.of(PAN);
    }

    /** The title of the manual moves' section in the options. */
    public static Message getLabel() {
        return new Message("manual.title");
    }

    /** The speed of a move, in view scales per second, before the speed setting scales it. */
    public static final double BASE_SPEED = 1.0;

    /** The keys that move the view by key: the arrow keys, the keypad arrows and the page keys. */
    public static final Set<Integer> KEY_CODES = Set.of(KeyEvent.VK_UP, KeyEvent.VK_DOWN, KeyEvent.VK_LEFT,
            KeyEvent.VK_RIGHT, KeyEvent.VK_KP_UP, KeyEvent.VK_KP_DOWN, KeyEvent.VK_KP_LEFT, KeyEvent.VK_KP_RIGHT,
            KeyEvent.VK_PAGE_UP, KeyEvent.VK_PAGE_DOWN);

    /**
     * @return the camera pose turned by the mouse drag: about the world's up axis through the eye for a
     *         sideways drag, about the camera's side axis for an upward one, half a turn for a drag over the
     *         whole view at speed 1; null while the mouse is not dragged
     */
    public static Transform rotate(BaseInputHandler.Camera camera, BaseInputHandler.MouseState mouse, Rect bounds,
            double speed) {
        Rect drag = mouse.dragRect();
        if (drag == null || bounds == null || (drag.x == 0 && drag.y == 0)) {
            return null;
        }
        Transform pose = camera.pose();
        Point3 eye = new Point3(pose.m03, pose.m13, pose.m23);
        double yaw = -Math.PI * speed * drag.x / Math.max(1, bounds.x);
        double pitch = Math.PI * speed * drag.y / Math.max(1, bounds.y);
        Vector3 side = new Vector3(pose.m00, pose.m10, pose.m20);
        Transform turn = TransformUtil.compose(TransformUtil.rotationOf(new Vector3(0, 1, 0), yaw, eye),
                TransformUtil.rotationOf(side, pitch, eye));
        return TransformUtil.compose(turn, pose);
    }
}
