package unnamed;

import java.util.Locale;

/** The kinds of files and data that the program processes, with the tooltip and icon the file table shows. */
public enum FileType {
	E57RGBBW("E57 scan"),
	PTXRGBBW("PTX scan"),
	PANO("Panorama"),
	POI("Point of interest"),
	PROJECT("Project"),
	REPORT("Report"),
	UHD("UHD image"),
	VIRTUAL("Virtual item");

	private final String toolTip;

	FileType(String toolTip) {
		this.toolTip = toolTip;
	}

	public String getToolTip() {
		return toolTip;
	}

	/** The file name extension of this kind, with its dot: a report is an HTML page, the others go by their name. */
	public String getExtension() {
		return this == REPORT ? ".html" : "." + name().toLowerCase(Locale.ROOT);
	}

	/** The name of the icon resource of this kind. */
	public String getIconName() {
		return "filetype_" + name().toLowerCase(Locale.ROOT) + ".png";
	}
}
