package unnamed;

/**
 * The display flags, colours and pivot values a scene object keeps as properties.
 */
public enum ColorKind implements Property {
	COLOR,
	DRAWN,
	DRAWN_IN_MAP,
	DRAWN_IN_3D,
	HYPERLINK,
	POS_MIN,
	POS_MAX,
	CENTER_PIVOT,
	CENTER_TRANSLATE,
	EULER_ANGLES_PIVOT
}
