/*
 * Bundles one scene entry: its anchor node, identified group, branch group, time span, source
 * element and probe bounds. The payload accessors pass through to the group and ignore the call or
 * return null when there is no group.
 */
package unnamed;

import org.jogamp.java3d.BranchGroup;

public class SceneBinding {
    public SceneBinding() {
    }

    public void setPayload(Object object) {
        if (this.payload != null) {
            this.payload.setPayload(object);
        }
    }

    public Object getPayload() {
        return this.payload != null ? this.payload.getPayload() : null;
    }

    public Node2 anchor = null;
    public IdentifiedGroup payload = null;
    public BranchGroup branchGroup = null;
    public long startTime;
    public long endTime;
    public Element2 source = null;
    public Bounds probe = null;
}
