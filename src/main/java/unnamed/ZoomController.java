/*
 * Zooms and pans the camera. Plus/add and minus/subtract multiply or divide the camera zoom by
 * ZOOM_STEP around the mouse anchor, and the arrow keys pan through keyDirection. While a drag
 * rect exists and ZOOM_BINDING is active, computeMovement moves by the world-space vector from the
 * press point to the pointer. It composes the keyboard shift onto the current pose and the drag
 * shift onto startPose. The static initializer fills STRINGS before the binding that reads it is
 * built.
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
import static java.awt.event.KeyEvent.VK_MINUS;
import static java.awt.event.KeyEvent.VK_PLUS;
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

import input.KeyCombo;
import input.ModifierFlags;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ZoomController extends BaseInputHandler  {
  /**
   * The keyboard shift is the key direction times the interval times this, so a unit direction
   * over 0.1 s moves 1 unit.
   */
  private static final double SCALE_FACTOR = 10;
  /**
   * Each press changes zoom by five percent: from 2.0, zooming in gives 2.1 and zooming out gives
   * about 1.905.
   */
  private static final double ZOOM_STEP = 1.05;

  static final Set<Integer> KEY_CODES;
  @NotNull public static final KeyCombo ZOOM_BINDING;
  private static final String[] STRINGS;

  // Decodes the packed string table, then builds the key binding from it.
  static {
    // Uses the same chunk scheme in a single pass with a fixed seed of 32, and stops once the one
    // source is used up. That source must hold exactly three chunks.
    String[] decoded = new String[3];
    int count = 0;
    String source = "";
    int sourceLength = ""
        .length();
    char chunkLength = '\u0011';
    int offset = -1;
    while (true) {
      offset++;
      char[] chars = source.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 106;
            break;
          case 1:
            mask = 16;
            break;
          case 2:
            mask = 8;
            break;
          case 3:
            mask = 76;
            break;
          case 4:
            mask = 26;
            break;
          case 5:
            mask = 109;
            break;
          default:
            mask = 71;
            break;
        }
        chars[index] = (char) (chars[index] ^ (32 ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((offset += chunkLength) < sourceLength) {
        chunkLength = source.charAt(offset);
        continue;
      }
      break;
    }
    STRINGS = decoded;
    KEY_CODES = getZoomKeyCodes();
    // The binding carries two modifier flag sets instead of the single set each mover combo has.
    ZOOM_BINDING = new KeyCombo(STRINGS[0], new Message(STRINGS[1]), new ModifierFlags(1024),
        new ModifierFlags(2048));
  }
  
	public static List<KeyCombo> getBindings() {
		return Util.listOf(new KeyCombo[]{ZOOM_BINDING});
	}

  @NotNull public static Message getLabel() {
    return  new Message(STRINGS[2]);
  }
  	
	/**
	 * Unlike the movers' set, this one also includes Shift, Control and the main-keyboard plus and
	 * minus keys.
	 */
	static Set<Integer> getZoomKeyCodes() {
		return new TreeSet<>(Util.listOf(new Integer[]{VK_DOWN, VK_LEFT, VK_RIGHT, VK_UP, VK_ADD, VK_SUBTRACT,
		    VK_PLUS, VK_MINUS, VK_SHIFT, VK_CONTROL}));
	}
	
  /**
   * Up and down are bound to the UP/DOWN projection directions, not to FRONT/BACK as in the
   * movers, and no page keys are bound.
   */
  ZoomController(DebugFlags d) {
    super(d);
    bindRelative(VK_UP, ProjectionKey.UP.direction());
    bindRelative(VK_KP_UP, ProjectionKey.UP.direction());
    bindRelative(VK_DOWN, ProjectionKey.DOWN.direction());
    bindRelative(VK_KP_DOWN, ProjectionKey.DOWN.direction());
    bindRelative(VK_LEFT, ProjectionKey.LEFT.lateral());
    bindRelative(VK_KP_LEFT, ProjectionKey.LEFT.lateral());
    bindRelative(VK_RIGHT, ProjectionKey.RIGHT.lateral());
    bindRelative(VK_KP_RIGHT, ProjectionKey.RIGHT.lateral());
  }

	@Override
	protected boolean handleKeyPress(KeyEvent e) {
	  final boolean useZoomData = DebugFlags.isDebugMode();
    // The zoom is read once before both checks, so each step is computed from the value held
    // before this key.
    double zoom = camera.zoom();
    if ((e.getKeyCode() == VK_PLUS) || (e.getKeyCode() == VK_ADD)) {
      camera.setZoom(mouse.anchor(), zoom * ZOOM_STEP, false);
    }
    if ((e.getKeyCode() == VK_MINUS) || (e.getKeyCode() == VK_SUBTRACT)) {
      camera.setZoom(mouse.anchor(), zoom / ZOOM_STEP, false);
    }
    // Any key in KEY_CODES is reported as handled without calling the base handler. Since the zoom
    // keys are in that set, every zoom press is consumed.
    if (!KEY_CODES.contains(e.getKeyCode()) && !super.handleKeyPress(e)) {
      return false;
    }

    return true;
  }
  
  /**
   * Draws nothing and reports false.
   */
  @Override
  public boolean render(Graphics2D g, ViewMode viewMode, DebugFlags debug) {
    return false;
  }
  
  
	/**
	 * Keyboard mode applies when there is no drag rect or the zoom binding is inactive. Trace mode
	 * also runs the drag branch, which replaces the keyboard shift and endpoint.
	 */
	@Override
	protected Transform computeMovement(Transform currentS, double timeInterval) {
	  final boolean flatZoomData = DebugFlags.isTraceMode();
	  
	  Rect bounds = mouse.dragRect();
		Vector3 shift = null;
		Transform zoomEndpoint = null;
		// Keyboard zoom unless a zoom drag is under way
		boolean keyboardZoom = bounds == null || !isActive(ZOOM_BINDING);
		if (keyboardZoom) {
      shift = keyDirection(currentS);
      shift.scale(timeInterval * SCALE_FACTOR);
      zoomEndpoint = currentS;
		}
		if (!keyboardZoom || flatZoomData) {
		  Point3 zoomPoint = camera.toWorld(mouse.position);
		  // With no recorded press, the push point equals the pointer point, so the shift is zero.
		  Point3 push = mouse.pressPosition.map(camera::toWorld).orElse(zoomPoint);
      shift = Vectors.between(push, zoomPoint);
      zoomEndpoint = startPose;
    }

    // Null here means no movement this frame.
    if (zoomEndpoint == null) {
      return null;
    }
    Transform in = TransformUtil.identity();
    TransformUtil.translate(in, (Tuple3) shift);

    return TransformUtil.compose(new Transform[]{in, zoomEndpoint});
	}


	/**
	 * When touch is enabled, the zoom level is divided by the view's scale for 4.0, and the result
	 * is whether the event was consumed. Otherwise the touch is not handled.
	 */
	@Override
  protected boolean handleTouch(PointerEvent event) {
    if (FeatureFlags.TOUCH_SCREEN.isEnabled()) {
      camera.setZoomLevel(camera.zoom() / view.scale(4.0));
      return event.isConsumed();
    }
    return false;
  }


	/**
	 * The event is ignored; only the zoom binding's state counts.
	 */
	@Override
  protected boolean hasActiveInput(PointerEvent event) {
	  return isActive(ZOOM_BINDING);
  }

}
