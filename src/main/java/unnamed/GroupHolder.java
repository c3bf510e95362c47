/*
 * Pairs fixed debug flags with an enabled toggle, initially true, and a branch group that stays
 * null until assigned.
 */
package unnamed;

import org.jogamp.java3d.BranchGroup;

class GroupHolder {
    final DebugFlags flags;
    boolean enabled = true;
    BranchGroup group;

    public GroupHolder(DebugFlags flags) {
        this.flags = flags;
    }
}
