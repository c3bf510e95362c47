package app.image;

import unnamed.Dataset;

class NonNullPointFilter implements Dataset {
	/** Accepts any non-null point type */
	@Override
	public boolean accept(PointType type) {
		return (type != null);
	}
}
