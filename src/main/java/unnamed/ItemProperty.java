package unnamed;

/**
 * The properties every placed item offers: its centre.
 */
public enum ItemProperty implements Property {
	CENTER
}
