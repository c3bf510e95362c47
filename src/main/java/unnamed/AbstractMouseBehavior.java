/*
 * Lazily creates and caches one BranchGroup per Canvas3D through the subclass's createBranchGroup,
 * keyed by the canvas the DebugFlags report. Events arriving through accept are passed to
 * handleEvent unless a dispatch through the owner is in progress, so events the behavior fires
 * itself are not handled again. The mouse callbacks do nothing unless a subclass overrides them.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;

public abstract class AbstractMouseBehavior implements MouseListener, Painter, ResultConsumer {
	/**
	 * Receives every event sent through dispatch.
	 */
	private final Tool2 owner;
	/**
	 * include returns this flag, which starts false.
	 */
	private boolean enabled;
	/**
	 * True only while dispatch is inside fireEvent; accept drops events while it is set.
	 */
	private boolean processing;
	/**
	 * Filled by getBranchGroup and emptied entry by entry through removeEntry.
	 */
	protected final Map<Canvas3D, BranchGroup> branchGroups;

	public AbstractMouseBehavior(Tool2 toolBase) {
		this.owner = toolBase;
		this.branchGroups = new HashMap<>();
	}

	/**
	 * A null from createBranchGroup is returned but not cached, so the next call for the same
	 * canvas asks the subclass again.
	 */
	public BranchGroup getBranchGroup(DebugFlags debugFlags) {
		Canvas3D canvas3D = debugFlags.getCanvas();
		BranchGroup branchGroup = this.branchGroups.get(canvas3D);
		if (branchGroup == null) {
			branchGroup = this.createBranchGroup(debugFlags);
			if (branchGroup != null) {
				this.branchGroups.put(canvas3D, branchGroup);
			}
		}
		return branchGroup;
	}

	protected boolean accepts(DebugFlags debugFlags) {
		return false;
	}

	protected abstract BranchGroup createBranchGroup(DebugFlags debugFlags);

	@Override
	public boolean include(DebugFlags debugFlags) {
		return this.enabled;
	}

	@Override
	public void mouseClicked(MouseEvent mouseEvent) { }

	@Override
	public void mouseEntered(MouseEvent mouseEvent) { }

	@Override
	public void mouseExited(MouseEvent mouseEvent) { }

	@Override
	public void mousePressed(MouseEvent mouseEvent) { }

	@Override
	public void mouseReleased(MouseEvent mouseEvent) { }

	/**
	 * Final so that subclasses cannot bypass the guard against events that their own dispatch
	 * fires back.
	 */
	@Override
	public final void accept(Event4 event4) {
		if (!this.isBusy()) {
			this.handleEvent(event4);
		}
	}

	private boolean isBusy() {
		return this.processing;
	}

	/**
	 * Compares values by reference, not equals, and removes only the first matching entry;
	 * returning at once keeps the iterator from advancing over a map that was just changed.
	 */
	protected final void removeBranchGroup(BranchGroup branchGroup) {
		int[] nArray = TransformMode.getSelection();
		Iterator<Map.Entry<Canvas3D, BranchGroup>> iterator = this.branchGroups.entrySet().iterator();
		// hasNext is skipped on the first pass when getSelection() returned null
		boolean checkNext = nArray != null;
		while (!checkNext || iterator.hasNext()) {
			checkNext = true;
			Map.Entry<Canvas3D, BranchGroup> object = iterator.next();
			if (object.getValue() == branchGroup) {
				this.removeEntry(object.getKey(), branchGroup);
				return;
			}
		}
	}

	protected final void removeEntry(Canvas3D canvas3D, BranchGroup branchGroup) {
		// The two-argument remove deletes the entry only while the canvas still maps to this exact
		// group.
		this.branchGroups.remove(canvas3D, branchGroup);
	}

	protected final void dispatch(TransformMode mode, PropertyMap attributes) {
		this.processing = true;
		this.owner.fireEvent(mode, attributes);
		this.processing = false;
	}

	protected abstract void handleEvent(Event4 event);

	@Override
	public abstract boolean paint(Graphics2D graphics, ViewMode viewMode, DebugFlags debugFlags);
}
