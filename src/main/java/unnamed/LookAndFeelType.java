package unnamed;

/** The look-and-feel themes the program offers: the JTattoo themes and Nimbus, in menu order. */
public enum LookAndFeelType {
	AERO("Aero"),
	FAST("Fast"),
	MCWIN("McWin"),
	ALUMINIUM("Aluminium"),
	GRAPHITE("Graphite"),
	HIFI("HiFi"),
	NOIRE("Noire"),
	TEXTURE("Texture"),
	NIMBUS("Nimbus");

	private final String name;

	LookAndFeelType(String name) {
		this.name = name;
	}

	/** The theme's name, as stored in the settings. */
	public String getName() {
		return name;
	}

	/** The theme's name as shown in the menu. */
	public String getLabel() {
		return name;
	}

	/** The position of the theme in the menu. */
	public int getIndex() {
		return ordinal();
	}

	/** The theme at a menu position; positions out of range give the first theme. */
	public static LookAndFeelType fromIndex(int index) {
		LookAndFeelType[] types = values();
		return index >= 0 && index < types.length ? types[index] : types[0];
	}
}
