package unnamed;

/** How the option panels map a slider position to a size: on a quadratic curve (LEGACY) or on a straight line. */
public enum CurveMode {
	LEGACY,
	LINEAR
}
