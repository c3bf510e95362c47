package unnamed;

/** How far a page image is: raw, incomplete (not placed yet) or published. */
public enum PageState {
	RAW, INCOMPLETE, PUBLISHED
}
