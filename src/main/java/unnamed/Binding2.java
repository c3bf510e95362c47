package unnamed;

/**
 * Ties a group of option widgets to the settings they show: load fills the widgets from the
 * settings, store writes the widgets back.
 */
class Binding2 {
	private final Runnable loader;
	private final Runnable storer;

	Binding2(Runnable loader, Runnable storer) {
		this.loader = loader;
		this.storer = storer;
	}

	void load() {
		loader.run();
	}

	void store() {
		storer.run();
	}
}
