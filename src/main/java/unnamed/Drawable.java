package unnamed;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * A shape that the mouse draws by its points: a press adds a point, a move shows where the next one
 * would go. The tool steps of {@link Tool} are made of these.
 */
public interface Drawable extends Tool {

	/** Adds a point where the mouse was pressed (image coordinates). */
	void addPoint(Point2D point);

	/** Shows the shape reaching to where the mouse is (image coordinates). */
	void setTip(Point2D point);

	/** Takes the dialog's current style for the shape. */
	void saveStyle();

	/** Puts the shape's style into the dialog's controls. */
	void restoreStyle();

	/**
	 * @return true if the handles were hit while testing
	 */
	boolean paintHandles(Graphics2D g, AffineTransform view, boolean test);

	/** @return whether the shape has its last point */
	boolean hasTail();

	/** @return whether the shape lies under the mouse cursor */
	boolean intersectsClip();

	default void pressAt(Point2D point) {
		saveStyle();
		addPoint(point);
	}

	default void moveTo(Point2D point) {
		setTip(point);
	}

	@Override
	default boolean isComplete() {
		return hasTail();
	}

	@Override
	default boolean isReady() {
		return hasTail();
	}

	@Override
	default boolean isAvailable() {
		return intersectsClip();
	}

	@Override
	default void start() {
		restoreStyle();
	}

	@Override
	default void onHover() {
	}

	@Override
	default Tool getReplacement() {
		return null;
	}

	@Override
	default int getCursorType() {
		return Cursor.CROSSHAIR_CURSOR;
	}
}
