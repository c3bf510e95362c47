package unnamed;

/**
 * The anchor that the program's own resources (icons, images) are looked up from.
 */
public final class AppResources {

	private AppResources() {
	}
}
