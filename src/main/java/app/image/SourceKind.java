package app.image;

/**
 * Where the bytes of a cached resource are stored.
 */
public enum SourceKind {
	RAM, FILE, ZIP_STREAM
}
