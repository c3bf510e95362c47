package unnamed;

/** Where a demo project stands: being designed, compiled, or published. */
public enum ProjectState {
	DESIGN, COMPILED, PUBLISHED;

	public String getLabel() {
		return Messages.translate(name());
	}
}
