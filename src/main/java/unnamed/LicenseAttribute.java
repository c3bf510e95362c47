package unnamed;

/** The facts about the licence holder that a licence carries. */
public enum LicenseAttribute {
	USER_NAME,
	USER_MAIL,
	USER_COMPANY
}
