package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jogamp.java3d.BranchGroup;

import geometry.Transform;

/**
 * The scene groups a canvas shows highlighted, with the frame of the part of the scene they were picked in
 * (null when they stand alone).
 */
public class Highlighter {
	private final Canvas3D2 canvas;
	private final Set<BranchGroup> groups = new LinkedHashSet<>();
	private Transform partition;

	public Highlighter(Canvas3D2 canvas) {
		this.canvas = canvas;
	}

	/** Highlights just the given groups and draws the canvas anew. */
	public void highlight(Collection<BranchGroup> highlighted, Transform partition) {
		groups.clear();
		if (highlighted != null) {
			groups.addAll(highlighted);
		}
		this.partition = partition;
		canvas.refresh(true, null);
	}

	public boolean isHighlighted(BranchGroup group) {
		return groups.contains(group);
	}

	public Set<BranchGroup> getGroups() {
		return Collections.unmodifiableSet(groups);
	}

	public Transform getPartition() {
		return partition;
	}
}
