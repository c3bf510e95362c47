package app.image;

import unnamed.Dataset;

/**
 * Quality class of a scanned point.
 */
public enum PointType {
	UNDEFINED,
	STANDARD,
	FOREIGN,
	PSEUDO,
	NOPOINT,
	SKIM,
	CLEANED;

	/** Filter that keeps the points that may be picked: no foreign, pseudo, missing, skim or cleaned ones. */
	public static final Dataset pickableFilterPointQuality = new ActivePointFilter();
}
