package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * What a pick in the point cloud found: the model that was hit and the selections the pick was made within.
 */
public class PickResult {
	private final ModelHolder target;
	private final List<AbstractSelection> selections;

	public PickResult(ModelHolder target, List<AbstractSelection> selections) {
		this.target = target;
		this.selections = selections != null ? selections : new ArrayList<>();
	}

	/** The model that was hit; null when the pick found none. */
	public ModelHolder getTarget() {
		return target;
	}

	/** The selections the pick was made within. */
	public List<AbstractSelection> getSelections() {
		return selections;
	}
}
