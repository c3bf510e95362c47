/*
 * Builds a scene subtree in which one transform group holds two branch groups, one for point nodes
 * and one for other attachments, so a single transform moves both. Callers add content with
 * attach, remove it with detach, place it through either setTransform overload, and read back the
 * point nodes' user data with getUserItems.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Transform;
import geometry.Transform2;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;

public class SceneNodeGroup extends BranchGroup {
	private TransformGroup transformGroup;
	private BranchGroup nodeGroup;
	private BranchGroup extraGroup;

	/**
	 * Capabilities are set here, before the group can go live, because Java 3D rejects capability
	 * changes on live or compiled nodes; picking is disabled for the whole subtree.
	 */
	public SceneNodeGroup() {
		this.setPickable(false);
		this.setCapability(17);
		this.setCapability(12);
		this.setCapability(13);
		this.setCapability(14);
		this.setCapability(3);
		this.setCapability(4);
		this.setUserData("");

		transformGroup = SceneUtil.newTransformGroup("", false);
		transformGroup.setCapability(18);
		this.addChild(transformGroup);

		// The group for all nodes
		nodeGroup = SceneUtil.newBranchGroup("", false);
		transformGroup.addChild(nodeGroup);

		// The group for other attachments
		extraGroup = SceneUtil.newBranchGroup("", false);
		transformGroup.addChild(extraGroup);
		
	}

	public void setTransform(Transform transform) {
		Transform3D transform3d = new Transform3D();
		if (transform != null) {
			transform3d.set(transform);
		}
		// A null transform leaves transform3d at its identity default, so passing null resets the
		// placement.
		transformGroup.setTransform(transform3d);
	}

	public void setTransform(Transform2 transform) {
		Transform3D transform3d = new Transform3D();
		if (transform != null) {
			transform3d.set(transform);
		}
		transformGroup.setTransform(transform3d);
	}

	/**
	 * Only direct children of the node group are scanned, so attachments are never returned; each
	 * PointNode's user data is cast to Association, so other user data throws ClassCastException.
	 * Example: children point, other, point give a list of two.
	 */
	public List<Association> getUserItems() {
		List<Association> items = new ArrayList<Association>();
		ObservableNode[] copySource = Node3.getNodes();
		int i = 0;
		// without a source the first child is read before the bounds check
		boolean check = (copySource != null);
		while (!check || i < nodeGroup.numChildren()) {
			check = true;
			Node child = (Node) nodeGroup.getChild(i);
			if (child instanceof PointNode) {
				items.add((Association) ((PointNode) child).getUserData());
			}
			i += 1;
		}
		return items;
	}

	/**
	 * Either argument may be null and is then skipped; the two go to separate branch groups under
	 * the same transform.
	 */
	public void attach(PointNode node3d, BranchGroup attachment) {
		if (node3d != null)
			this.nodeGroup.addChild(node3d);

		if (attachment != null) {
			this.extraGroup.addChild(attachment);

		}
	}

	/**
	 * Removal goes through each node's own detach rather than this group's child lists, so null
	 * arguments are simply left alone.
	 */
	public void detach(PointNode point, BranchGroup attachment) {
		if (point != null)
			point.detach();

		if (attachment != null)
			attachment.detach();
	}
}
