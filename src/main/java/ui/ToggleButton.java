package ui;

import java.awt.Color;

import unnamed.EventType3;
import unnamed.Message;
import unnamed.PointerEvent;

/**
 * A button that stays pressed after a click until the next one.
 */
public class ToggleButton extends Button {

	private boolean selected;

	public ToggleButton(Icon2 normal, Icon2 hover, Icon2 pressed, Color background, Message label,
			EventType3 pressType, EventType3 releaseType) {
		super(normal, pressed, background, label, pressType, releaseType);
	}

	@Override
	protected boolean isShownPressed() {
		return selected || super.isShownPressed();
	}

	@Override
	protected void click(PointerEvent event) {
		selected = !selected;
		super.click(event);
	}
}
