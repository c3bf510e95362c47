package app.image;

import static app.image.PointType.*;

import unnamed.Dataset;

class ActivePointFilter implements Dataset {
	/** Rejects foreign, pseudo, no-point, skim and cleaned points */
	@Override
	public boolean accept(PointType type) {
		return (type!=FOREIGN && type!=PSEUDO && 
				type!=NOPOINT && type!=SKIM && type!=CLEANED);
	}
}
