package unnamed;

import geometry.Point3;
import geometry.Transform2;

import org.jogamp.vecmath.Vector3f;

/**
 * A block of a parsed pipeline or data file: a scene node with its identifier, its local transform,
 * the model group that an import builds for it and the import state that its children inherit.
 */
public class Block extends SceneNode {
	private final Transform2 transform = new Transform2();
	private String identifier;
	private Group2 group;
	private Settings3 state;
	private boolean flag;

	public Block() {
		transform.setIdentity();
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	/** The block's local transform; changes to it change the block. */
	public Transform2 getTransform() {
		return transform;
	}

	/** Sets the local transform; null resets it to the identity. */
	public void setTransform(Transform2 matrix) {
		if (matrix == null) {
			transform.setIdentity();
		} else {
			transform.set(matrix);
		}
	}

	/** Moves the block to the point: its transform's translation becomes the point. */
	public void setPosition(Point3 point, boolean always) {
		if (point != null || always) {
			transform.setTranslation(point == null ? new Vector3f() : new Vector3f((float) point.x, (float) point.y, (float) point.z));
		}
	}

	/** The attribute as text, or null. */
	public String getAttribute(String key) {
		return getAttributes().getString(key);
	}

	/** The first block below this one named {@code name}, or null. */
	public Block findChild(String name, boolean recursive) {
		SceneNode found = findByName(name, recursive);
		return found instanceof Block ? (Block) found : null;
	}

	public Group2 getGroup() {
		return group;
	}

	public void setGroup(Group2 group) {
		this.group = group;
	}

	public Settings3 getState() {
		return state;
	}

	public void setState(Settings3 state) {
		this.state = state;
	}

	public boolean getFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
