/*
 * Keyboard mover whose page keys move straight up and down; without a page key, the key direction
 * is flattened to the horizontal plane and normalized.
 */
package unnamed;

import static java.awt.event.KeyEvent.VK_PAGE_DOWN;
import static java.awt.event.KeyEvent.VK_PAGE_UP;

import geometry.Transform;
import geometry.Vector3;

public class FlatPageMover extends AbstractKeyboardMover {
  public FlatPageMover(DebugFlags d, boolean enabled) {
    super(d, enabled);
    bindAbsolute(VK_PAGE_UP, UP_AXIS);
    bindAbsolute(VK_PAGE_DOWN, DOWN_AXIS);
   }

  @Override
  protected Vector3 computeDirection(Transform s) {
    // In trace mode the flattening is skipped, so the raw key direction is returned unnormalized.
    boolean useA = DebugFlags.isTraceMode();
    Vector3 shift = keyDirection(s);
    if (!keys.anyDown(new Integer[]{VK_PAGE_UP, VK_PAGE_DOWN}) && !useA) {
      // Without the page keys the movement stays horizontal.
      shift.y = 0;
      if (shift.lengthSquared() > 0) {
        shift.normalize();
      }
      return shift;
    }
    return shift;
  }
  
}
