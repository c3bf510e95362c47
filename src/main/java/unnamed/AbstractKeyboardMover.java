/*
 * Moves the camera from the keyboard. The constructor binds the arrow and keypad keys to
 * view-relative directions and Ctrl/Shift to a zero vector, and each subclass turns the pressed
 * keys into one direction in computeDirection. computeMovement scales that direction by speed and
 * elapsed time and composes it onto the pose from getTargetPose; it returns null when there is
 * neither a target nor a key direction. When the handler is disabled, getTargetPose chooses pan,
 * strafe or rotate by which key combo is active. The static initializer must fill STRINGS before
 * the combos that read from it are built.
 */
package unnamed;

import static java.awt.event.KeyEvent.VK_ADD;
import static java.awt.event.KeyEvent.VK_CONTROL;
import static java.awt.event.KeyEvent.VK_DOWN;
import static java.awt.event.KeyEvent.VK_KP_DOWN;
import static java.awt.event.KeyEvent.VK_KP_LEFT;
import static java.awt.event.KeyEvent.VK_KP_RIGHT;
import static java.awt.event.KeyEvent.VK_KP_UP;
import static java.awt.event.KeyEvent.VK_LEFT;
import static java.awt.event.KeyEvent.VK_PAGE_DOWN;
import static java.awt.event.KeyEvent.VK_PAGE_UP;
import static java.awt.event.KeyEvent.VK_RIGHT;
import static java.awt.event.KeyEvent.VK_SHIFT;
import static java.awt.event.KeyEvent.VK_SUBTRACT;
import static java.awt.event.KeyEvent.VK_UP;

import geometry.Point3;
import geometry.Rect;
import geometry.Transform;
import geometry.Tuple3;
import geometry.Vector3;

import annotations.NotNull;
import annotations.Nullable;

import input.KeyCombo;
import input.ModifierFlags;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public abstract class AbstractKeyboardMover extends BaseInputHandler {
  private static final boolean DEBUG_FLAG = false;

  /**
   * computeSlideMovement uses this as a fixed factor, scaling the canvas rect to one hundredth of
   * its size before sliding.
   */
  private static final double EPSILON = 0.01;
 
	public static final double HALF = 0.5;
	
	/**
	 * Set in the static initializer: DOWN_AXIS is the negation of UP_AXIS. Subclasses bind the
	 * page keys to these two axes.
	 */
	protected static final Vector3 UP_AXIS;
  protected static final Vector3 DOWN_AXIS;


  /**
   * Built in the static initializer from STRINGS entries, each with its own modifier flags.
   * isPanning tests the first two, and computeFallbackTarget tests STRAFE and then ROTATE.
   */
  @NotNull public static final KeyCombo MOVE_FORWARD;
  @NotNull public static final KeyCombo MOVE_BACK;
  @NotNull public static final KeyCombo ROTATE;
  @NotNull public static final KeyCombo STRAFE;

  private static final String[] STRINGS;
   
	  
	@NotNull public static List<KeyCombo> getBindings() {
		return Util.listOf(new KeyCombo[]{MOVE_FORWARD, MOVE_BACK, ROTATE, STRAFE});
	}
	
	@NotNull public static Message getLabel() {
		return new Message(STRINGS[2]);
	}
	
	private static final Set<Integer> KEY_CODES;

	/**
	 * Builds a new sorted set on every call; the TreeSet orders the codes numerically and would
	 * drop any duplicate.
	 */
	static Set<Integer> getBoundKeyCodes() {
		return new TreeSet<>(Util.listOf(new Integer[]{VK_DOWN, VK_LEFT, VK_RIGHT, VK_UP, VK_ADD, VK_SUBTRACT,
		    VK_PAGE_DOWN, VK_PAGE_UP}));
	}
	
  boolean isEnabled() {
    return enabled;
  }


  private boolean enabled;

  /**
   * The main arrow keys and the keypad arrows are bound to the same directions, so both layouts
   * move the camera the same way. The page keys are left for subclasses to bind.
   */
  AbstractKeyboardMover(DebugFlags d, boolean enabled) {
    super(d);
    this.enabled = enabled;
    bindRelative(VK_UP, ProjectionKey.FRONT.direction());
    bindRelative(VK_KP_UP, ProjectionKey.FRONT.direction());
    bindRelative(VK_DOWN, ProjectionKey.BACK.direction());
    bindRelative(VK_KP_DOWN, ProjectionKey.BACK.direction());
    bindRelative(VK_LEFT, ProjectionKey.LEFT.lateral());
    bindRelative(VK_KP_LEFT, ProjectionKey.LEFT.lateral());
    bindRelative(VK_RIGHT, ProjectionKey.RIGHT.lateral());
    bindRelative(VK_KP_RIGHT, ProjectionKey.RIGHT.lateral());
    bindAbsolute(VK_CONTROL, Vector3.zero());
    bindAbsolute(VK_SHIFT, Vector3.zero());
  }
  
  /**
   * Static, so every instance shares one value. It starts at 5.0 in the static initializer and is
   * read and written through the speed-setting accessors.
   */
  static double speed;

  // Decodes the packed string table, then builds the key bindings from it.
  static {
    // Each chunk's length is the char stored just after the previous chunk; the first length is
    // the initial value. Each char is XORed with the seed XOR one of seven rotating masks. After
    // the first source, a second source with its own seed and first length is processed, and the
    // loop ends after that one. The two sources together must yield exactly nine chunks to fit the
    // array.
    String[] decoded = new String[9];
    int count = 0;
    String source = "";
    int sourceLength = ""
        .length();
    char chunkLength = '\u001a';
    int offset = -1;
    int seed = 61;
    boolean secondPart = false;
    while (true) {
      offset++;
      char[] chars = source.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 90;
            break;
          case 1:
            mask = 98;
            break;
          case 2:
            mask = 15;
            break;
          case 3:
            mask = 125;
            break;
          case 4:
            mask = 64;
            break;
          case 5:
            mask = 95;
            break;
          default:
            mask = 35;
            break;
        }
        chars[index] = (char) (chars[index] ^ (seed ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      // The offset moves past the chunk onto its length char; the increment at the top of the loop
      // then steps over that char.
      if ((offset += chunkLength) < sourceLength) {
        chunkLength = source.charAt(offset);
        continue;
      }
      if (secondPart) {
        break;
      }
      source = "";
      sourceLength = ""
          .length();
      chunkLength = '"';
      offset = -1;
      seed = 80;
      secondPart = true;
    }
    STRINGS = decoded;
    UP_AXIS = Vectors.up();
    DOWN_AXIS = Vectors.negate(UP_AXIS);
    // This has to run after STRINGS is assigned, because each combo takes its name and message
    // from it.
    MOVE_FORWARD = new KeyCombo(STRINGS[4], new Message(STRINGS[0]), new ModifierFlags(1024));
    MOVE_BACK = new KeyCombo(STRINGS[6], new Message(STRINGS[5]), new ModifierFlags(1152));
    ROTATE = new KeyCombo(STRINGS[1], new Message(STRINGS[7]), new ModifierFlags(4096));
    STRAFE = new KeyCombo(STRINGS[8], new Message(STRINGS[3]), new ModifierFlags(2048));
    KEY_CODES = getBoundKeyCodes();
    speed = 5.0;
  }
  
  public static int getSpeedSetting() {
    return (int) speed;
  }
  
  /**
   * The int is stored as a double; getSpeedSetting truncates it back, so 5 round-trips as 5.0 and
   * then 5.
   */
  public static void setSpeedSetting(int value) {
    speed = value;
  }
 
  /**
   * Fetches the target pose first. If it is null and the key direction has zero length, nothing
   * moves and null is returned; if keys are pressed, it starts from a copy of the camera pose. The
   * direction is scaled by scaledSpeed(BASE_SPEED) times the interval: a unit direction with speed
   * 2 over 0.5 s becomes length 1. The result is a translation composed ahead of the target.
   */
  @Override
  protected Transform computeMovement(Transform s, double timeInterval) {
    Transform target = getTargetPose(timeInterval);
    // If there's no arrow-keys pressed, don't attempt to pan
    Vector3 shift = computeDirection(s);
    if (target == null) {
      if (shift.lengthSquared() == 0) {
        return null;
      }
      target = TransformUtil.copy(camera.pose());
    }
    shift.scale((scaledSpeed(ManualSettings.BASE_SPEED)) * timeInterval);
    // When the target's flag is set, the camera position read through readState is added, so the
    // translation also carries that position.
    if (Util.isSet(TransformUtil.flagOf(target))) {
      Point3 substitute = new Point3();
      camera.readState(null, substitute, null, null);
      shift.add(substitute);
    }
    
    Transform positionVector = TransformUtil.identity();
    TransformUtil.translate(positionVector, (Tuple3) shift);  // Camera pan
  return TransformUtil.compose(new Transform[]{positionVector, target});
  }

  /**
   * Must return a vector that computeMovement can change: it tests the vector's squared length,
   * where zero means no movement, and then scales it in place.
   */
  protected abstract Vector3 computeDirection(Transform s);

  @Override
  public boolean render(Graphics2D g, ViewMode viewMode, DebugFlags debug) {
    isEnabled();
    return super.render(g, viewMode, debug);
  }

	/**
	 * Returns true when the handler is enabled and the key is in ManualSettings.KEY_CODES.
	 * Otherwise it returns true if the base class already binds the key or its handler consumes
	 * the key. Because of short-circuiting, the base handler runs only for keys the base class
	 * does not bind.
	 */
	@Override
  protected boolean handleKeyPress(KeyEvent e) {
    int keyPressed = e.getKeyCode();

    if (!(isEnabled() && ManualSettings.KEY_CODES.contains(keyPressed))) {
      if (!super.isBoundKey(keyPressed) && ! super.handleKeyPress(e)) {
        return false;
      }
    }
    return true;
  } 
  
  /**
   * When enabled, it rotates only while a move combo is active, and it uses the scaled speed
   * without multiplying by the time interval. When disabled, it falls back to the mode-dependent
   * target built from startPose.
   */
  @Nullable
  protected final Transform getTargetPose(double timeInterval) {
    if (isEnabled()) {
      if (!isPanning()) {
        return null;
      }
      double rotateSpeed = scaledSpeed(baseSpeed(view));
      return ManualSettings.rotate(camera, mouse, viewBounds(), rotateSpeed);
    } else {
      return computeFallbackTarget(timeInterval, startPose);
    }
  }


  /**
   * The region comes from the current control mode and is then clipped; if clipping yields null,
   * no target results. Panning wins over strafe, and strafe wins over rotate.
   */
  @Nullable
  private Transform computeFallbackTarget(double timeInterval, Transform s) {
    Mode controlling = ManualSettings.mode();
    Rect canvas = BaseInputHandler.region(camera, mouse, controlling);
    Rect bounds = BaseInputHandler.clip(camera, canvas);
    if (bounds == null) {
      return null;
    }
    if (isPanning()) {
      return computeTranslation(timeInterval, s, controlling, bounds, view.focus().position());
    } else if (isActive(STRAFE)) {
      return computeSlideMovement(timeInterval, s, canvas);
    } else if (isActive(ROTATE)) {
      return computeRotation(timeInterval);
    }

    return null;
  }

  private boolean isPanning() {
    return isActive(MOVE_FORWARD) || isActive(MOVE_BACK);
  }

  private Transform computeTranslation(double timeInterval, Transform s, Mode controlling, Rect bounds,
      Point3 pivot) {
    boolean debugMode = DebugFlags.isDebugMode();
    double delta;
    Transform source;

    // Manual mode keeps the given pose and the unscaled speed
    if (controlling == Mode.MANUAL) {
      delta = baseSpeed(view);
      source = s;
      // Outside debug mode, manual control uses the same time-scaled speed and camera pose as the
      // other modes.
      if (!debugMode) {
        delta = (scaledSpeed(baseSpeed(view))) * timeInterval;
        source = camera.pose();
      }
    } else {
      delta = (scaledSpeed(baseSpeed(view))) * timeInterval;
      source = camera.pose();
    } 

      // Scales the clipped rect in place by the speed step before panning around the pivot (the
      // focus position passed in).
      bounds.scale(delta);

      return Element2.pan(source, bounds, pivot);
  }

  /**
   * Uses the unclipped canvas rect, shrunk in place by EPSILON, and slides from the given pose
   * without turning it.
   */
  private Transform computeSlideMovement(double timeInterval, Transform s, Rect bounds) {
    // pan camera without turning
    final double factor = EPSILON;
    bounds.scale(factor);
    
    return Element2.slide(s, bounds.dx(), bounds.dy(), false);
  }

  /**
   * Places an identity transform at the view center and composes the mouse rotation after it. If
   * rotate yields null, only the centering translation is returned.
   */
  private Transform computeRotation(double timeInterval) {
    double rotateScale = scaledSpeed(baseSpeed(view)) * timeInterval;
    Transform semiRelative = ManualSettings.rotate(camera, mouse, viewBounds(), rotateScale);
    
    Point3 midpoint = view.center();
    
    Transform absolute = TransformUtil.identity();
    absolute.setTranslation(midpoint.asVector());
    if (semiRelative != null) {
      return TransformUtil.compose(new Transform[]{absolute, semiRelative});
    }

    return absolute;
  }
  
	/**
	 * Ignores the event; any one of the four combos being active is enough.
	 */
	@Override
	protected boolean hasActiveInput(PointerEvent event) {
		return isActive(MOVE_FORWARD) || isActive(MOVE_BACK) || isActive(ROTATE) || isActive(STRAFE);
	}
  
}
