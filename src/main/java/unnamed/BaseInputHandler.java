package unnamed;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import geometry.Point3;
import geometry.Rect;
import geometry.Transform;
import geometry.Vector3;
import input.KeyCombo;
import input.ModifierFlags;
import input.Modifiers;

/**
 * The base of the handlers that move the camera of a view by keyboard and mouse. It keeps the keys
 * held down, the state of the mouse over the view and the camera pose the current input began with;
 * keys are bound to move directions, either in the camera's frame (relative) or in the world
 * (absolute). A handler works out the camera's next pose from these in {@link #computeMovement}.
 */
public abstract class BaseInputHandler {

    /** The modifier and button masks a key combination of a handler is made of. */
    private static final int COMBO_MASK = InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK
            | InputEvent.ALT_DOWN_MASK | InputEvent.META_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK
            | InputEvent.BUTTON2_DOWN_MASK | InputEvent.BUTTON3_DOWN_MASK;

    protected final DebugFlags viewer;
    /** The camera of the view. */
    protected final Camera camera;
    /** The mouse over the view. */
    protected final MouseState mouse = new MouseState();
    /** The view the camera looks at. */
    protected final ViewState view;
    /** The keys held down. */
    protected final KeyState keys = new KeyState();
    /** The camera pose when the current input began. */
    protected Transform startPose;

    private final Map<Integer, Vector3> relativeKeys = new HashMap<>();
    private final Map<Integer, Vector3> absoluteKeys = new HashMap<>();
    private boolean consumed;

    protected BaseInputHandler(DebugFlags viewer) {
        this.viewer = viewer;
        this.camera = new Camera(viewer == null ? null : viewer.getCanvas());
        this.view = new ViewState(camera);
    }

    /** Binds the key to a move direction in the camera's frame. */
    protected void bindRelative(int keyCode, Vector3 direction) {
        relativeKeys.put(keyCode, new Vector3(direction));
    }

    /** Binds the key to a move direction in the world. */
    protected void bindAbsolute(int keyCode, Vector3 direction) {
        absoluteKeys.put(keyCode, new Vector3(direction));
    }

    protected boolean isBoundKey(int keyCode) {
        return relativeKeys.containsKey(keyCode) || absoluteKeys.containsKey(keyCode);
    }

    /**
     * @return the sum of the directions of the bound keys held down, in the world: the relative ones
     *         turned into the frame of the given pose
     */
    protected Vector3 keyDirection(Transform pose) {
        Vector3 sum = new Vector3();
        for (Map.Entry<Integer, Vector3> entry : relativeKeys.entrySet()) {
            if (keys.isDown(entry.getKey())) {
                Vector3 direction = new Vector3(entry.getValue());
                if (pose != null) {
                    pose.transform(direction);
                }
                sum.add(direction);
            }
        }
        for (Map.Entry<Integer, Vector3> entry : absoluteKeys.entrySet()) {
            if (keys.isDown(entry.getKey())) {
                sum.add(entry.getValue());
            }
        }
        return sum;
    }

    /** @return whether the mouse buttons and modifiers held down are those of the key combination */
    protected boolean isActive(KeyCombo combo) {
        ModifierFlags held = new ModifierFlags(mouse.modifiers & COMBO_MASK);
        for (Modifiers modifiers : combo.getModifiers()) {
            if (held.sameFlags(modifiers)) {
                return true;
            }
        }
        return false;
    }

    /** The speed of a move, faster while Shift is held. */
    protected double scaledSpeed(double speed) {
        return keys.isDown(KeyEvent.VK_SHIFT) ? speed * 10 : speed;
    }

    /** The base speed of moves in the view: one view scale (world units per pixel) per pixel of the move. */
    protected static double baseSpeed(ViewState view) {
        return ManualSettings.BASE_SPEED * view.scale(Double.MAX_VALUE);
    }

    /** The size of the view in pixels. */
    protected Rect viewBounds() {
        return viewer == null ? new Rect(1, 1) : new Rect(Math.max(1, viewer.getWidth()), Math.max(1, viewer.getHeight()));
    }

    /**
     * @return the move the mouse asks for, in pixels: the drag since the press in manual mode, the offset
     *         of the mouse from the press point otherwise; null while no button is pressed
     */
    protected static Rect region(Camera camera, MouseState mouse, Mode mode) {
        if (mouse.pressPosition.isEmpty() || mouse.position == null) {
            return null;
        }
        Point from = mode == Mode.MANUAL && mouse.lastPosition != null ? mouse.lastPosition : mouse.pressPosition.get();
        return new Rect(mouse.position.x - from.x, from.y - mouse.position.y);
    }

    /** @return the move in view units, or null when there is none */
    protected static Rect clip(Camera camera, Rect move) {
        if (move == null || (move.x == 0 && move.y == 0)) {
            return null;
        }
        Rect result = new Rect(move.x, move.y);
        result.scale(camera.scale());
        return result;
    }

    /** Reads a "key combination" line of the settings; false when it is none of the handlers' combinations. */
    public static boolean applyInputLine(List<String> attributes) {
        for (KeyCombo combo : AbstractKeyboardMover.getBindings()) {
            if (combo.matches(attributes)) {
                return true;
            }
        }
        for (KeyCombo combo : ZoomController.getBindings()) {
            if (combo.matches(attributes)) {
                return true;
            }
        }
        return false;
    }

    public void onActivate() {
        startPose = camera.pose();
    }

    public void onDeactivate() {
        keys.clearAll();
        mouse.release();
    }

    /** @return whether the last event was taken by this handler */
    public boolean isConsumed() {
        return consumed;
    }

    /** Keeps the keys held down and hands key presses to {@link #handleKeyPress}. */
    protected boolean handleKeyEvent(KeyEvent event) {
        boolean pressed = event.getID() == KeyEvent.KEY_PRESSED;
        if (pressed || event.getID() == KeyEvent.KEY_RELEASED) {
            keys.setKeyState(event.getKeyCode(), pressed);
        }
        consumed = pressed ? handleKeyPress(event) : isBoundKey(event.getKeyCode());
        return consumed;
    }

    /** @return whether the key is one of this handler's */
    protected boolean handleKeyPress(KeyEvent event) {
        return isBoundKey(event.getKeyCode());
    }

    protected boolean handlePress(PointerEvent event) {
        mouse.press(event);
        startPose = camera.pose();
        consumed = hasActiveInput(event);
        return consumed;
    }

    protected boolean handleRelease(PointerEvent event) {
        consumed = hasActiveInput(event);
        mouse.release();
        return consumed;
    }

    protected boolean handleDrag(PointerEvent event) {
        mouse.move(event);
        consumed = hasActiveInput(event);
        return consumed;
    }

    /** Handles a touch gesture; none by default. */
    protected boolean handleTouch(PointerEvent event) {
        return false;
    }

    /** @return whether the input held down is one this handler moves the camera for */
    protected boolean hasActiveInput(PointerEvent event) {
        return false;
    }

    /**
     * @param pose the current camera pose
     * @param timeInterval the seconds since the last move
     * @return the next camera pose, or null to keep the current one
     */
    protected Transform computeMovement(Transform pose, double timeInterval) {
        return null;
    }

    /** Draws what the handler shows over the view; nothing by default. @return whether something was drawn */
    public boolean render(Graphics2D g, ViewMode viewMode, DebugFlags debug) {
        return false;
    }

    /** The camera of a view: its pose, its eye and its zoom. */
    public static class Camera {
        private static final double MIN_ZOOM = 1e-3;
        private static final double MAX_ZOOM = 1e3;

        private final Element2 canvas;
        private double zoom = 1.0;

        Camera(Element2 canvas) {
            this.canvas = canvas;
        }

        /** The pose of the camera in the world. */
        public Transform pose() {
            return canvas == null ? TransformUtil.identity() : canvas.getViewTransform();
        }

        /** Reads the view direction, eye and up vector of the camera into the given objects; null ones are left out. */
        public void readState(Vector3 direction, Point3 eye, Vector3 up, Config2 space) {
            if (canvas == null) {
                return;
            }
            canvas.readView(direction != null ? direction : new Vector3(), eye != null ? eye : new Point3(),
                    up != null ? up : new Vector3(), space);
        }

        /** The world point under the pixel of the view. */
        public Point3 toWorld(Point pixel) {
            return canvas == null ? new Point3(pixel.x, pixel.y, 0) : canvas.screenToPoint(pixel.x, pixel.y);
        }

        /** World units per pixel at the camera's distance. */
        public double scale() {
            return canvas == null ? 1.0 : canvas.getScale();
        }

        public double zoom() {
            return zoom;
        }

        /** Zooms to the level about the pixel. */
        public void setZoom(Point anchor, double level, boolean animate) {
            setZoomLevel(level);
        }

        /** Zooms the canvas by the change of the level: a level twice as high shows the scene twice as large. */
        public void setZoomLevel(double level) {
            double next = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
            if (canvas instanceof Canvas3D2) {
                ((Canvas3D2) canvas).setScale((float) (canvas.getScale() * zoom / next));
            }
            zoom = next;
        }
    }

    /** The state of the mouse over a view: where it is, where its button went down, and the buttons and modifiers held. */
    public static class MouseState {
        /** Where the mouse is. */
        public Point position;
        /** Where the mouse was at the event before. */
        Point lastPosition;
        /** Where the button went down, while it is held. */
        public Optional<Point> pressPosition = Optional.empty();
        /** The extended modifiers of the last event. */
        int modifiers;

        void press(PointerEvent event) {
            position = new Point(event.x, event.y);
            lastPosition = position;
            pressPosition = Optional.of(position);
            modifiers = modifiersOf(event);
        }

        void move(PointerEvent event) {
            lastPosition = position;
            position = new Point(event.x, event.y);
            modifiers = modifiersOf(event);
        }

        void release() {
            pressPosition = Optional.empty();
            modifiers = 0;
        }

        private static int modifiersOf(PointerEvent event) {
            int flags = event.press || event.drag ? InputEvent.BUTTON1_DOWN_MASK : 0;
            return event.shiftDown ? flags | InputEvent.SHIFT_DOWN_MASK : flags;
        }

        /** The point zooms are made about: the press point while the button is held, else the mouse. */
        public Point anchor() {
            return pressPosition.orElse(position);
        }

        /** The drag since the press, in pixels (y up), or null while no button is held. */
        public Rect dragRect() {
            if (pressPosition.isEmpty() || position == null) {
                return null;
            }
            Point from = pressPosition.get();
            return new Rect(position.x - from.x, from.y - position.y);
        }
    }

    /** The view a camera looks at: the point it turns about and its scale. */
    public static class ViewState {
        private final Camera camera;

        ViewState(Camera camera) {
            this.camera = camera;
        }

        /** The point the view is focused on. */
        public record Focus(Point3 position) {
        }

        /** @return the focus of the view: the point in the middle of the view */
        public Focus focus() {
            return new Focus(center());
        }

        /** The world point in the middle of the view, at the viewing distance in front of the eye. */
        public Point3 center() {
            Vector3 direction = new Vector3();
            Point3 eye = new Point3();
            camera.readState(direction, eye, null, null);
            if (direction.lengthSquared() > 0) {
                direction.normalize();
            }
            Point3 center = new Point3(eye);
            center.scaleAdd(Canvas3D2.DEFAULT_VIEW_DISTANCE, direction, eye);
            return center;
        }

        /** @return the world units per pixel of the view, at most {@code limit} */
        public double scale(double limit) {
            return Math.min(limit, camera.scale() * camera.zoom());
        }
    }
}
