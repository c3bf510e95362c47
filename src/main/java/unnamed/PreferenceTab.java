package unnamed;

import javax.swing.Icon;

/** The tabs of the preferences dialog, in the order the dialog adds them. */
public enum PreferenceTab {
	GENERAL("General", "general"),
	SHARING("Sharing", "sharing"),
	BINDINGS("Bindings", "bindings"),
	INTERFACE("Interface", "interface"),
	SYSTEM("System", "system");

	/** The folder the icons of the tabs are loaded from. */
	private static final String ICON_FOLDER = "preferences";
	private static final int ICON_SIZE = 24;

	private final String title;
	private final String iconName;

	PreferenceTab(String title, String iconName) {
		this.title = title;
		this.iconName = iconName;
	}

	/** The tab at the given position of the dialog, or null. */
	public static PreferenceTab forIndex(int index) {
		PreferenceTab[] tabs = values();
		return index >= 0 && index < tabs.length ? tabs[index] : null;
	}

	/** The title in the user's language. */
	public String getTitle() {
		return SwingMessage.lookup(title);
	}

	public String getIconName() {
		return iconName;
	}

	public Icon getIcon() {
		return IconLoader3.loadIcon(ICON_FOLDER, iconName, ICON_SIZE);
	}
}
