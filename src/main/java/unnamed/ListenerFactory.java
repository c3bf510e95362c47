package unnamed;

/** Makes the items that show the progress of a job in the status bar of the application window. */
final class ListenerFactory {

	private ListenerFactory() {
	}

	/** A new item with the title, shown in the status bar; without a status bar it only logs. */
	static ListItem create(String title) {
		ItemFactory factory = ItemFactory.getDefault();
		if (factory == null) {
			return new ListItem() {
			};
		}
		NotificationPanel panel = new NotificationPanel(factory);
		panel.setTitle(title);
		factory.register(panel);
		return panel;
	}
}
