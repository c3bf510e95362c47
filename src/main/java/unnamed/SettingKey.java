package unnamed;

/** Observable settings of a catalog table. */
public enum SettingKey implements PropertyKey3 {
	/** The path of the table's image. */
	IMAGE_PATH
}
