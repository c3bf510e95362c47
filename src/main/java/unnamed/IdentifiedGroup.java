/*
 * Java 3D branch group tagged with a fixed numeric id given at construction, plus a replaceable
 * payload object of any type.
 */
package unnamed;

import org.jogamp.java3d.BranchGroup;

public class IdentifiedGroup extends BranchGroup {
	private final long id;
	private Object payload;

	public long getId() {
		return id;
	}

	public void setPayload(Object payload) {
		this.payload = payload;
	}

	public Object getPayload() {
		return payload;
	}

	public IdentifiedGroup(long id) {
		this.id = id;
	}
}
