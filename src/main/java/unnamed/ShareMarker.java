package unnamed;

import javax.swing.Action;

/**
 * The share marker of a group, as the validation sets it: whether it can be used, the text and
 * icon size it is shown with, its tool tip, the message of its action and the action itself.
 */
public class ShareMarker {
	/** Whether the marker's action can be used. */
	public AccessMode accessMode = AccessMode.ENABLED;
	private int iconSize = 16;
	private String text;
	private Message tooltip = Message.NONE;
	private Message message = Message.NONE;
	private Action action;

	public ShareMarker setIconSize(int iconSize) {
		this.iconSize = iconSize;
		return this;
	}

	public int getIconSize() {
		return iconSize;
	}

	/** The text shown beside the icon; null hides the marker. */
	public ShareMarker setText(String text) {
		this.text = text;
		return this;
	}

	public String getText() {
		return text;
	}

	public ShareMarker setTooltip(Message tooltip) {
		this.tooltip = tooltip;
		return this;
	}

	public Message getTooltip() {
		return tooltip;
	}

	public ShareMarker setMessage(Message message) {
		this.message = message;
		return this;
	}

	public Message getMessage() {
		return message;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	public Action getAction() {
		return action;
	}

	/** Whether the marker is shown: it has a text. */
	public boolean isVisible() {
		return text != null;
	}
}
