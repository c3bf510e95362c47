package unnamed;

/**
 * Who a published demo is meant for; NONE stands for a project that has not been given one and is
 * not offered in the publishing dialog.
 */
public enum Category {
	NONE, PUBLIC, INTERNAL;

	public String getDisplayName() {
		return Messages.translate(name());
	}
}
