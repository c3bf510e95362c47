package unnamed;

import java.awt.Graphics;
import java.awt.geom.AffineTransform;

/**
 * A shape of the annotation dialog, drawn or being drawn, and the tool that edits it.
 */
public interface Tool {

	ObjectType getType();

	/**
	 * Paints the shape through the view transform; a highlighted shape shows its handles.
	 */
	void paint(Graphics g, AffineTransform view, boolean highlighted);

	/** @return whether the shape has all its points */
	boolean isComplete();

	/** @return whether the shape can be edited: it is complete */
	boolean isReady();

	/** @return whether the shape lies under the mouse cursor */
	boolean isAvailable();

	/** Makes the shape the one being edited. */
	void start();

	/** Is told that the mouse moved over the canvas. */
	void onHover();

	/** @return the shape this one replaces on the canvas, or null */
	Tool getReplacement();

	/** @return the java.awt.Cursor type shown while the tool is chosen */
	int getCursorType();
}
