package unnamed;

import java.awt.GraphicsEnvironment;
import java.util.function.Supplier;

/** Chooses the application the launcher runs: the desktop application, when there is a display. */
public final class ApplicationSuppliers {

	private ApplicationSuppliers() {
	}

	/** @return the desktop application's constructor, or null when there is no display to show it on */
	public static Supplier<AppContext2> forArgs(String[] args) {
		if (GraphicsEnvironment.isHeadless()) {
			return null;
		}
		return AppContext3::new;
	}
}
