package unnamed;

/**
 * How a window is added to its document: made the active one, selected, and shown in the
 * background only.
 */
public class AddOptions {
	public final boolean activate;
	public final boolean select;
	public final boolean background;

	public AddOptions(boolean activate, boolean select, boolean background) {
		this.activate = activate;
		this.select = select;
		this.background = background;
	}
}
