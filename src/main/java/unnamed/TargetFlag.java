/*
 * An immutable pair of a Direction and whether it is enabled.
 */
package unnamed;

import geometry.Direction;

class TargetFlag {
	final Direction target;
	final boolean enabled;

	TargetFlag(Direction target, boolean enabled) {
		this.target = target;
		this.enabled = enabled;
	}
}
