/*
 * Lets the user drag to change a ValueSpinner. Horizontal pointer movement becomes value changes,
 * scaled up tenfold with shift or down tenfold with control. mousePressed shows the window's glass
 * pane, records the start x relative to the container bounds, sets the drag cursor and registers a
 * key filter. mouseReleased hides the glass pane, clears the cursor and forwards the event to the
 * spinner's parent. Near the container's left or right margin, a Robot warps the pointer to the
 * opposite margin so the drag can continue, and edge cursors hint at the coming wrap.
 */
package unnamed;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

final class RobotDragListener extends MouseAdapter implements MouseMotionListener {

	/* state */
	@Deprecated
	boolean dragging;

	/**
	 * Null if the platform refuses to create a Robot.
	 */
	private Robot robot;

	private final JComponent component;

	private final ValueSpinner editorHost;

	/* cursor */
	private static final CursorEntry defaultCursor;
	private CursorEntry currentCursor, eastCursor, westCursor;

	/**
	 * Distance in pixels from each container edge at which the pointer wraps.
	 */
	private static final int DRAG_MARGIN = 30;

	/**
	 * Pointer x relative to the left edge of the container bounds; mouseDragged measures dx from
	 * it.
	 */
	private int lastX;

	KeyFilter dragListener = new KeyEventFilter(this);

	RobotDragListener(ValueSpinner spinner, JComponent component) {
		this.editorHost = spinner;
		this.component = component;
		try {
			robot = new Robot();
		} catch (AWTException e) {
			Log.logger.error(strings[1]);
			Log.logger.error(Log.stackTrace(e));
			robot = null;
		}
		// init cursor instances
		currentCursor = defaultCursor;
		eastCursor = defaultCursor;
		westCursor = defaultCursor;
		// Each cursor stays defaultCursor unless an editor context is present to supply library
		// entries.
		AppContext4.currentEditor().ifPresent(context -> {
			currentCursor = context.getCursorLibrary().getEntry(strings[2]);
			eastCursor = context.getCursorLibrary().getEntry(strings[0]);
			westCursor = context.getCursorLibrary().getEntry(strings[3]);
		});
		if (component != null)
			component.setCursor(currentCursor.getCursor());
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		AppContext4.current().getWindow().getGlassPane().setVisible(false);
		dragging = false;
		setDragCursor(null);
		// forward to parent
		editorHost.getParent().dispatchEvent(e);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Focus on the editor is needed because mouseDragged ignores drags while anything else
		// owns focus.
		if (AppContext4.current().getWindow().getFocusOwner() != editorHost.getEditor())
			editorHost.getEditor().requestFocus();
		AppContext4.current().getWindow().getGlassPane().setVisible(true);
		Rectangle b = getContainerBounds();
		// Stored in container-local coordinates, to match the x that mouseDragged computes.
		lastX = e.getXOnScreen() - b.x;
		setDragCursor(currentCursor);
		AppContext4.currentEditor().ifPresent(context -> context.addKeyFilter(dragListener));
	}

	/**
	 * Bounds of the enclosing panel's grandparent placed at the panel's screen
	 * location, or else the screen bounds of the window's device.
	 */
	Rectangle getContainerBounds() {
		Container c = findContainer();
		if (c == null || c.getParent() == null) {
			Window w = SwingUtilities.getWindowAncestor(component);
			if (w == null)
				return null;
			else {
				return w.getGraphicsConfiguration().getDevice().getDefaultConfiguration().getBounds();
			}
		} else {
			// The grandparent's size is placed at the panel's screen origin; for example, a
			// 400-wide grandparent and a panel at screen x 100 give bounds from x 100 to 500.
			Rectangle b = c.getParent().getParent().getBounds();
			b.setLocation(c.getLocationOnScreen());
			return b;
		}
	}

	/**
	 * Walks up from the spinner's parent to the nearest BasePanel2 ancestor, returning null if
	 * there is none.
	 */
	Container findContainer() {
		Container c = editorHost.getParent();
		while (c != null) {
			if (c instanceof BasePanel2)
				return c;
			c = c.getParent();
		}
		return null;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		Component owner = AppContext4.current().getWindow().getFocusOwner();
		if (owner != editorHost.getEditor())
			return;
		Rectangle b = getContainerBounds();

		// don't change value while the pointer is still over the component
		Rectangle brc = component.getBounds();
		brc.setLocation(component.getLocationOnScreen());
		// A 5-pixel slack around the component keeps small jitter near it from starting a change.
		brc.grow(5, 5);

		Point p = e.getLocationOnScreen();
		// refactor global to local x
		int x = p.x - b.x;
		int dx = x - lastX;
		lastX = x;

		// Until the pointer leaves the grown component bounds, movement only updates lastX and
		// leaves the value unchanged.
		if (!dragging && brc.contains(p))
			return;

		// 'shift' and 'control' modifiers scale the change
		if (e.isShiftDown()) {
			editorHost.applyDoubleValue(dx * 10.0);
		} else if (e.isControlDown())
			editorHost.applyDoubleValue(dx / 10.d);
		else {
			// A 3-pixel move changes the value by 3, by 30 with shift, or by 0.3 with control;
			// shift wins when both keys are held.
			editorHost.applyDoubleValue(dx);
		}

		// margins at which the pointer wraps around
		int margin2 = b.width - DRAG_MARGIN;
		// For example, a 400-wide container gives margin2 370 and margin1 30, unless the grown
		// component bounds reach past them.
		margin2 = Math.max(margin2, (int) brc.getMaxX());
		int margin1 = DRAG_MARGIN;
		margin1 = Math.min(margin1, (int) brc.getMinX());

		// Moving right past margin2 jumps the pointer to margin1 and resets lastX, so the jump
		// itself is not counted as movement; the leftward case mirrors this.
		if (lastX > margin2 && dx > 0) {
			// refactor local to global pt
			p.x = b.x + margin1;
			robot.mouseMove(p.x, e.getYOnScreen());
			lastX = margin1;
			setDragCursor(currentCursor);
		} else if (lastX < margin1 && dx < 0) {
			// refactor local to global pt
			p.x = b.x + margin2;
			robot.mouseMove(p.x, e.getYOnScreen());
			lastX = margin2;
		} else if (lastX > margin2 - margin1 && dx > 0)
			setDragCursor(eastCursor);
		else if (lastX < 2.d * margin1 && dx < 0)
			setDragCursor(westCursor);
		// update after moving...
		else if (dx != 0)
			setDragCursor(currentCursor);

		super.mouseDragged(e);
	}

	/**
	 * Sets the cursor on both the BasePanel2 ancestor and the glass pane, which is visible during
	 * a drag; a null entry clears both so they inherit their parents' cursors.
	 */
	private void setDragCursor(CursorEntry entry) {
		Container c = findContainer();
		Component glass = AppContext4.current().getWindow().getGlassPane();
		Cursor cursor = entry != null ? entry.getCursor() : null;
		if (c != null)
			c.setCursor(cursor);
		if (glass != null)
			glass.setCursor(cursor);
	}

	private static final String[] strings;

	// decodes two packed string tables, each with its own seed
	static {
		// Four slots filled in decode order; the constructor reads index 1 as a log message and
		// indices 0, 2 and 3 as cursor names.
		String[] decoded = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = 9;
		int seed = 54;
		int offset = -1;
		boolean secondTable = false;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 87;
					break;
				case 1:
					key = 93;
					break;
				case 2:
					key = 102;
					break;
				case 3:
					key = 20;
					break;
				case 4:
					key = 76;
					break;
				case 5:
					key = 21;
					break;
				default:
					key = 71;
					break;
				}
				// The cycling key is combined with the current table's seed, so the two tables are
				// unmasked differently.
				chars[index] = (char) (chars[index] ^ (seed ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += segmentLength) < packedLength) {
				segmentLength = packed.charAt(offset);
			} else if (!secondTable) {
				packed = "";
				packedLength = packed.length();
				segmentLength = 7;
				seed = 121;
				offset = -1;
				secondTable = true;
			} else {
				break;
			}
		}
		strings = decoded;
		// Has no image, a zero hotspot and an empty name; it serves as every cursor when no editor
		// context exists.
		defaultCursor = new CursorEntry((Image) null, new Point(), "");
	}
}
