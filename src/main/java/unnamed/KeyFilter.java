/*
 * Tests key events; by default repeats are allowed and pointer events never match, and ofConstant
 * yields a fixed-answer filter.
 */
package unnamed;

import java.awt.event.KeyEvent;

public interface KeyFilter {
    boolean matches(KeyEvent keyEvent);

    static KeyFilter ofConstant(boolean constantValue) {
        return new ConstantKeyFilter(constantValue);
    }

    default boolean allowsRepeat() {
        return true;
    }

    default boolean matchesEvent(PointerEvent event) { return false; }
}
