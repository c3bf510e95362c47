/*
 * Java 3D branch group that carries one arbitrary payload object through a getter and setter.
 */
package unnamed;

import org.jogamp.java3d.BranchGroup;

class PayloadGroup extends BranchGroup {
	private Object payload;

	public void setPayload(Object payload) {
		this.payload = payload;
	}

	public Object getPayload() {
		return payload;
	}

	public PayloadGroup() {
	}
}
