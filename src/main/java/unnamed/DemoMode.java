package unnamed;

/** How a project is published as a demo, or a patch overlay is shown. */
public enum DemoMode {
	DISABLED, VIRTUAL, AUGMENT, DEMO_PATCH, DEMO_HQ_FLATTEN;

	public String getDisplayName() {
		return Messages.translate(name());
	}
}
