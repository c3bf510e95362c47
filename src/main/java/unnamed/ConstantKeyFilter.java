/*
 * A key filter whose result ignores the event and is fixed at construction.
 */
package unnamed;

import java.awt.event.KeyEvent;

class ConstantKeyFilter implements KeyFilter {
	private final boolean value;

	ConstantKeyFilter(boolean value) {
		this.value = value;
	}

	@Override
	public boolean matches(KeyEvent event) {
		return value;
	}
}
