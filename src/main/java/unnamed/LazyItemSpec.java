/*
 * Holds a supplier that builds a new ColorScale on every createItem call, along with enabled and
 * checked flags that callers can change.
 */
package unnamed;

import java.util.function.Supplier;

public class LazyItemSpec {

	private final Supplier<? extends ColorScale> factory;
	public boolean enabled, checked;

	public LazyItemSpec(final Supplier<? extends ColorScale> component, boolean isEnabled, boolean isChecked) {
		this.factory = component;

		this.enabled = isEnabled;
		this.checked = isChecked;
	}

	public ColorScale createItem() {
		return factory.get();
	}
}
