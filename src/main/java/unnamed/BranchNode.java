package unnamed;

import geometry.Point3;
import geometry.Transform;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * A node of a {@link SceneTree}: the items whose extent lies in it but in none of its octants, and up to eight
 * children, one per octant, for the items that fit in one.
 */
public class BranchNode extends Node3 {

	/** The depth below which items are not put further down. */
	public static final int MAX_DEPTH = 12;

	/** The octant of the node within its parent (0 for the root). */
	private byte position;

	public BranchNode(Bounds bounds) {
		super(bounds);
	}

	/** Makes the nodes of a scene tree. */
	public static Function<Bounds, Node3> nodeFactory() {
		return BranchNode::new;
	}

	/**
	 * Takes the item into the items found so far when it is forced or the view sees its extent; the count of items
	 * taken, one up when it was taken.
	 */
	public static int collectItem(Node2 item, boolean force, Viewport viewport, Set<Node2>[] deferred,
			Set<Node2> collected, int count) {
		if (item == null || collected.contains(item)) {
			return count;
		}
		if (!force && (viewport == null || viewport.countHits(item.getBounds(), 0) == 0)) {
			return count;
		}
		collected.add(item);
		return count + 1;
	}

	/** Drops the node's children and items. */
	public void clear() {
		for (int i = 0; i < children.length; i++) {
			children[i] = null;
		}
		entries.clear();
	}

	public void setPosition(byte position) {
		this.position = position;
	}

	public byte getPosition() {
		return position;
	}

	/** Sets the parent, depth and octant of every node below this one again. */
	public void refresh() {
		for (int i = 0; i < children.length; i++) {
			Node3 child = children[i];
			if (child == null) {
				continue;
			}
			child.setParent(this);
			child.level = level + 1;
			if (child instanceof BranchNode) {
				((BranchNode) child).position = (byte) i;
				((BranchNode) child).refresh();
			}
		}
	}

	/**
	 * Puts the item into the deepest node, down to the depth, whose octant holds its extent whole; the missing
	 * nodes on the way are made by the tree.
	 */
	void insert(Object item, Bounds extent, int maxDepth) {
		int octant = level < maxDepth ? octantOf(extent) : -1;
		if (octant < 0) {
			entries.add(item);
			return;
		}
		if (children[octant] == null) {
			Bounds childBounds = childBounds(octant);
			Node3 child = tree != null ? tree.createNode(childBounds) : new BranchNode(childBounds);
			child.setParent(this);
			child.level = level + 1;
			if (child instanceof BranchNode) {
				((BranchNode) child).position = (byte) octant;
			}
			children[octant] = child;
		}
		if (children[octant] instanceof BranchNode) {
			((BranchNode) children[octant]).insert(item, extent, maxDepth);
		} else {
			entries.add(item);
		}
	}

	/**
	 * Adds the model nodes the view sees and the filter takes: those of the levels up to the maximum to the
	 * collected ones, deeper ones to the deferred ones of their level.
	 *
	 * @param depth the depth of this node in the walk (0 for the root)
	 */
	public void collect(Viewport viewport, Predicate<Query> filter, Set<Node2>[] deferred, Set<Node2> collected,
			int maxLevel, int depth) {
		if (viewport != null && viewport.countHits(bounds, 0) == 0) {
			return;
		}
		for (Object entry : entries) {
			if (!(entry instanceof Node2) || !accepts(filter, entry)) {
				continue;
			}
			Node2 node = (Node2) entry;
			if (depth <= maxLevel) {
				collected.add(node);
			} else if (deferred.length > 0) {
				int slot = Math.min(depth, deferred.length - 1);
				if (deferred[slot] == null) {
					deferred[slot] = new HashSet<>();
				}
				deferred[slot].add(node);
			}
		}
		for (Node3 child : children) {
			if (child instanceof BranchNode) {
				((BranchNode) child).collect(viewport, filter, deferred, collected, maxLevel, depth + 1);
			}
		}
	}

	/**
	 * The items the view sees and the filter takes, down to the depth, as picks at the centres of their extents,
	 * placed by the transform when one is given.
	 */
	public List<OctreeItem> queryItems(Viewport viewport, Predicate<Query> filter, int maxDepth, Transform transform,
			boolean transparent) {
		List<OctreeItem> items = new ArrayList<>();
		queryItems(viewport, filter, maxDepth, transform, 0, items);
		return items;
	}

	private void queryItems(Viewport viewport, Predicate<Query> filter, int maxDepth, Transform transform, int depth,
			List<OctreeItem> items) {
		if (depth > maxDepth || (viewport != null && viewport.countHits(bounds, 0) == 0)) {
			return;
		}
		for (Object entry : entries) {
			if (!accepts(filter, entry)) {
				continue;
			}
			Bounds extent = entry instanceof Query ? ((Query) entry).getTopology()
					: entry instanceof Node2 ? ((Node2) entry).getBounds() : null;
			if (!Bounds.isValid(extent) || (viewport != null && viewport.countHits(extent, 0) == 0)) {
				continue;
			}
			Point3 center = new Point3(extent.getCenter());
			if (transform != null) {
				transform.transform(center);
			}
			OctreeItem item = new OctreeItem(center, null);
			EventKind kind = entry instanceof Query ? ((Query) entry).getKind() : null;
			item.setOwner(entry, kind != null ? kind : EventKind.ITEM);
			items.add(item);
		}
		for (Node3 child : children) {
			if (child instanceof BranchNode) {
				((BranchNode) child).queryItems(viewport, filter, maxDepth, transform, depth + 1, items);
			}
		}
	}

	private static boolean accepts(Predicate<Query> filter, Object entry) {
		return filter == null || (entry instanceof Query && filter.test((Query) entry)) || !(entry instanceof Query);
	}

	/** The octant whose half-boxes hold the extent whole; -1 when it crosses a middle plane of the node. */
	private int octantOf(Bounds extent) {
		Point3 min = bounds.getMin();
		Point3 max = bounds.getMax();
		Point3 emin = extent.getMin();
		Point3 emax = extent.getMax();
		double[] mid = { 0.5 * (min.x + max.x), 0.5 * (min.y + max.y), 0.5 * (min.z + max.z) };
		double[] lo = { emin.x, emin.y, emin.z };
		double[] hi = { emax.x, emax.y, emax.z };
		double[] bmin = { min.x, min.y, min.z };
		double[] bmax = { max.x, max.y, max.z };
		int octant = 0;
		for (int axis = 0; axis < 3; axis++) {
			if (lo[axis] < bmin[axis] || hi[axis] > bmax[axis]) {
				return -1;
			}
			if (lo[axis] >= mid[axis]) {
				octant |= 1 << axis;
			} else if (hi[axis] > mid[axis]) {
				return -1;
			}
		}
		return octant;
	}

	/** The bounds of the octant (bit 0 for the upper x half, bit 1 for y, bit 2 for z). */
	private Bounds childBounds(int octant) {
		Point3 min = bounds.getMin();
		Point3 max = bounds.getMax();
		double mx = 0.5 * (min.x + max.x), my = 0.5 * (min.y + max.y), mz = 0.5 * (min.z + max.z);
		Bounds child = new Bounds();
		child.extend((octant & 1) != 0 ? mx : min.x, (octant & 2) != 0 ? my : min.y, (octant & 4) != 0 ? mz : min.z);
		child.extend((octant & 1) != 0 ? max.x : mx, (octant & 2) != 0 ? max.y : my, (octant & 4) != 0 ? max.z : mz);
		return child;
	}
}
