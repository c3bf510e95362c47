package unnamed;

import java.awt.event.ActionListener;

/**
 * The kinds of items: of the scene's item lists, and of the message and progress items
 * that an {@link ItemFactory} shows.
 */
public enum ItemKind implements ContentType2 {
	DEFAULT, STRUCTURE, USER_DEFINED, VERTEX,
	MESSAGE, MESSAGEWITHACTION, PROGRESSBAR, SUBSCRIPTIONNOTIFICATION;

	/**
	 * True when the arguments describe an item of this kind: only texts for a message, a text and
	 * an action for a message with an action, a progress value for a progress bar, a list of
	 * choices for a subscription notification. The kinds of the scene's items match none.
	 */
	public boolean matches(Object... args) {
		switch (this) {
		case MESSAGE:
			for (Object arg : args) {
				if (!(arg instanceof String)) {
					return false;
				}
			}
			return args.length > 0;
		case MESSAGEWITHACTION:
			return has(args, String.class) && has(args, ActionListener.class);
		case PROGRESSBAR:
			return has(args, Number.class);
		case SUBSCRIPTIONNOTIFICATION:
			return has(args, String[].class);
		default:
			return false;
		}
	}

	private static boolean has(Object[] args, Class<?> type) {
		for (Object arg : args) {
			if (type.isInstance(arg)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Makes an item of this kind: the first text is its title, the second its message,
	 * a number its progress in percent and a list its choices.
	 */
	@Override
	public ItemReport create(ItemFactory factory, Object... args) {
		ItemReport item;
		switch (this) {
		case MESSAGE:
			item = new MessagePanel(factory);
			break;
		case MESSAGEWITHACTION:
			item = new SelectablePanel(factory);
			break;
		case PROGRESSBAR:
			item = new NotificationPanel(factory);
			break;
		case SUBSCRIPTIONNOTIFICATION:
			item = new StringListPanel(factory);
			break;
		default:
			throw new UnsupportedOperationException(name());
		}
		boolean titled = false;
		for (Object arg : args) {
			if (arg instanceof String && !titled) {
				item.setTitle((String) arg);
				titled = true;
			} else if (arg instanceof String) {
				item.setHint((String) arg);
			} else if (arg instanceof Number) {
				item.updateProgress(((Number) arg).floatValue());
			} else if (arg instanceof String[]) {
				item.setChoices((String[]) arg);
			}
		}
		return item;
	}
}
