package app.image;

import static app.image.PointType.*;

import unnamed.Dataset;

class StandardForeignPseudoFilter implements Dataset {
	/** Filters to just Standard, Pseudo or foreign points */
	@Override
	public boolean accept(PointType type) {
		return (type==STANDARD || type==FOREIGN || type==PSEUDO);
	}
}
