package unnamed;

/**
 * What the pixels of a location's image hold.
 */
public enum ChannelType {
	COLOR, GRAY, DEPTH
}
