package ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.util.function.Consumer;

import unnamed.EventType3;
import unnamed.Message;
import unnamed.PointerEvent;

/**
 * A square button of a widget: shows its normal paint, or its pressed paint while the mouse holds it, and runs its
 * action when the mouse is let go over it.
 */
public class Button extends Element {

	protected final int size;
	protected Paint normalPaint;
	protected Paint pressedPaint;
	protected Message label;
	protected final EventType3 pressType;
	protected final EventType3 releaseType;
	protected boolean pressed;
	private Consumer<PointerEvent> onClick;

	public Button(Icon2 normal, Icon2 pressed, Color background, Message label, EventType3 pressType,
			EventType3 releaseType) {
		this.size = normal.getSize();
		this.normalPaint = normal;
		this.pressedPaint = pressed;
		this.color = background;
		this.label = label;
		this.pressType = pressType;
		this.releaseType = releaseType;
	}

	/** A button of the given size whose paints are set afterwards. */
	public Button(int size, Message label) {
		this.size = size;
		this.label = label;
		this.pressType = EventType3.EVT_TYPE_MOUSE_PRESSED;
		this.releaseType = EventType3.EVT_TYPE_MOUSE_RELEASED;
	}

	public void setOnClick(Consumer<PointerEvent> onClick) {
		this.onClick = onClick;
	}

	public void setLabel(Message label) {
		this.label = label;
	}

	void setNormalPaint(Paint paint) {
		this.normalPaint = paint;
	}

	void setPressedPaint(Paint paint) {
		this.pressedPaint = paint;
	}

	/** Whether the button is shown pressed. */
	protected boolean isShownPressed() {
		return pressed;
	}

	@Override
	public int getItemWidth() {
		return size;
	}

	@Override
	public int getItemHeight() {
		return size;
	}

	@Override
	public void paint(Graphics2D g) {
		Graphics2D local = (Graphics2D) g.create();
		try {
			local.translate(x, y);
			if (color != null) {
				local.setPaint(color);
				local.fillRect(0, 0, size, size);
			}
			Paint face = isShownPressed() && pressedPaint != null ? pressedPaint : normalPaint;
			if (face != null) {
				local.setPaint(face);
				local.fillRect(0, 0, size, size);
			}
		} finally {
			local.dispose();
		}
	}

	@Override
	public boolean handle(EventType3 type, PointerEvent event) {
		if (type == pressType) {
			pressed = true;
			return true;
		}
		if (type == releaseType && pressed) {
			pressed = false;
			click(event);
			return true;
		}
		return false;
	}

	/** Runs the button's action. */
	protected void click(PointerEvent event) {
		if (onClick != null) {
			onClick.accept(event);
		}
	}
}
