package unnamed;

/** The features a project licence carries, by name: the project id, the licence code, host, hardware id and key. */
public enum LicenseField {
	PROJECTID,
	LICCODE,
	LICDNS,
	LICHWID,
	KEYSTRING
}
