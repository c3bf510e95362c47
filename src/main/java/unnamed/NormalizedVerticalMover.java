/*
 * Keyboard mover with view-relative page keys; the combined key direction is normalized to unit
 * length, so a diagonal press moves no faster.
 */
package unnamed;

import static java.awt.event.KeyEvent.VK_PAGE_DOWN;
import static java.awt.event.KeyEvent.VK_PAGE_UP;

import geometry.Transform;
import geometry.Vector3;

public class NormalizedVerticalMover extends AbstractKeyboardMover {
  public NormalizedVerticalMover(DebugFlags d, boolean enabled) {
    super(d, enabled);
    bindRelative(VK_PAGE_UP, UP_AXIS);
    bindRelative(VK_PAGE_DOWN, DOWN_AXIS);
  }

  @Override
  protected Vector3 computeDirection(Transform s) {
    Vector3 shift = keyDirection(s);
    // A zero vector is returned as is, because it cannot be normalized.
    if (shift.lengthSquared() != 0) {
      shift.normalize();
    }
    return shift;
  }
}
