package unnamed;

/**
 * An image stored in a station's index archive: the format it is the image of, where its bytes lie in
 * the archive, how they are encoded, and whether the entry is hidden (not an image of the station).
 *
 * @param key      the format of the image
 * @param path     the bytes of the image in the archive
 * @param encoding the image file format of the bytes
 * @param hidden   whether the entry is left out
 */
public record FlagPayload(ImageFormat2 key, Span path, ContentType encoding, boolean hidden) {

	public boolean isHidden() {
		return hidden;
	}
}
