/*
 * Shows an image and lets the owning dialog's tools draw over it and react to the mouse. Each
 * repaint stores the canvas transform in the dialog and moves every drawable tool to the pointer,
 * mapped back into image coordinates. It then paints every tool and flags the active one. A click
 * either activates the first ready, available tool, forwards the click to the active drawable
 * tool, or clears finished shapes. Which of these happens depends on the dialog's activeTool and
 * toolPending state.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Iterator;

final class CanvasTool extends ImageCanvas {

	final AnnotationDialog  model;

	CanvasTool(AnnotationDialog dialog, BufferedImage image, String title, String description) {
		super(image, title, description);
		this.model = dialog;
	}

	@Override
	public void update(Graphics g) {
		super.update(g);
		Point mouse = getMousePosition();
		// without a context tag the first shape is taken without a hasNext check
		boolean skipCheck = AnnotationDialog.getContextTag() == null;
		// The transform is refreshed on every repaint, so tools paint in step with the current
		// view.
		model.transform = getTransform();
		java.util.Iterator<Tool> iter = model.shapes.iterator();
		while (skipCheck || iter.hasNext()) {
			skipCheck = false;
			Tool tool = iter.next();
			if (tool instanceof Drawable && mouse != null) {
				double mouseX = mouse.getX();
				double mouseY = mouse.getY();
				Point2D.Double temp = new Point2D.Double(mouseX,mouseY);
				Point2D result = new Point2D.Double();
				{try {
					// If the transform cannot be inverted, the error is logged and result stays at
					// (0,0), so the drawable tool is moved to the origin.
					result = model.transform.inverseTransform(temp, null);
				} catch (NoninvertibleTransformException e) {
					Log.logger.error(e);
				}}
				((Drawable) tool).moveTo(result);
			}
			// A tool is painted as active only when it is the dialog's active tool and also
			// reports itself ready.
			boolean isActive=model.activeTool == tool && tool.isReady();
			tool.paint(g, this.model.transform, isActive);
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		super.mouseMoved(e);
		// The repaint after the hover triggers update, which moves drawable tools to the new
		// pointer position.
		if (model.activeTool != null) model.activeTool.onHover();
		revalidate();
		repaint();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		AnnotationDialog.getContextTag();
		super.mouseClicked(e);
		AffineTransform trans =
				model.canvas.getTransform();
		boolean active=model.activeTool == null;
		if (active){
			activateFirstTool();
		}
		else if (!model.toolPending) {
			// A click on a running tool first removes that tool's replacement shape. The click
			// point is then mapped into image coordinates the same way update maps the mouse
			// position.
			model.removeShape(model.activeTool.getReplacement());
			model.activeTool.onHover();
			if (model.activeTool instanceof Drawable) {
				Point2D click = new Point2D.Double(e.getX(), e.getY());
				{try {
					click = trans.inverseTransform(click, null);
				} catch (NoninvertibleTransformException e1) {
					Log.logger.error(e1);
				}}
				((Drawable) model.activeTool).pressAt(click);
			}
		}
		else {
			if (activateFirstTool()){}
			else model.removeFinishedShapes();
		}
		model.refreshControls();
	}

	/**
	 * Walks the shapes in order and starts the first tool that is both ready and available,
	 * marking it active and pending. It returns false without changing the active tool when no
	 * tool qualifies.
	 */
	private boolean activateFirstTool() {
		boolean skipCheck = AnnotationDialog.getContextTag() == null;
		Iterator<Tool> iter = model.shapes.iterator();
		while (skipCheck || iter.hasNext()) {
			skipCheck = false;
			Tool tool = iter.next();
			if (tool.isReady() && tool.isAvailable()) {
				model.activeTool = tool;
				model.toolPending = true;
				tool.start();
				return true;
			}
		}
		return false;
	}
}
