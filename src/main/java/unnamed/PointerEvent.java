package unnamed;

/**
 * A pointer event queued for a scene view: where it happened, what it was, the buttons and keys
 * held, and the handler it is dispatched to. An event is consumed once a tool has acted on it.
 */
public class PointerEvent {

  /** Receives the events queued for it. */
  public interface Handler {
    void dispatch(PointerEvent event);
  }

  public Handler handler;
  public MouseEventType type;
  public MouseEventType action;
  /** Position in the view. */
  public int x;
  public int y;
  /** Position on the screen. */
  public int screenX;
  public int screenY;
  /** Movement since the previous event. */
  public int deltaX;
  public int deltaY;
  public int wheelRotation;
  public boolean hover;
  public boolean press;
  public boolean drag;
  public boolean shiftDown;
  public SceneNode2 context;
  private boolean consumed;

  public boolean isConsumed() {
    return consumed;
  }

  public boolean isHandled() {
    return consumed;
  }

  /** Marks the event as consumed; returns true so a tool can answer with it. */
  public boolean consume() {
    consumed = true;
    return true;
  }

  /** Whether this event belongs to the given drag state: a drag while dragging, anything else while not. */
  public boolean matches(boolean dragging) {
    return drag == dragging;
  }
}
