package app.image;

/**
 * Where the bytes of a cached resource are stored.
 */
public enum SourceKind {
	RAM, FILE, ZIP_STREAM,
	/** A station's UHD image file, beside its project. */
	UHD_SOURCE
}
