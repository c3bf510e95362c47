package app.image;

import static app.image.PointType.*;

import unnamed.Dataset;

class StandardOrForeignFilter implements Dataset {
	/** Filters to just Standard or foreign points */
	@Override
	public boolean accept(PointType type) {
		return (type==STANDARD || type==FOREIGN);
	}
}
