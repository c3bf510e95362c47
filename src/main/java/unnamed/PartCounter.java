/*
 * Counts model parts during a visit: each Apply call on a part adds one to count.
 */
package unnamed;

import cadex.ModelData_Model.VoidElementVisitor;
import cadex.ModelData_Part;

final class PartCounter extends VoidElementVisitor {
    PartCounter(CadModelConverter owner) {
		super();
		this.owner = owner;
	}

	/**
	 * Apply only ever increments this, so an instance that is reused keeps adding to its earlier
	 * total.
	 */
	int count = 0;
	final CadModelConverter owner;
	
    public void Apply(ModelData_Part part) {
        ++count;
    }
}
