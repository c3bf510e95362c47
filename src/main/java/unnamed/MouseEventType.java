package unnamed;

/**
 * Kind of a queued pointer event.
 */
public enum MouseEventType {
  MOUSE_PRESSED,
  MOUSE_RELEASED,
  MOUSE_CLICKED,
  MOUSE_MOVED,
  MOUSE_DRAGGED,
  MOUSE_WHEEL_MOVED
}
