package unnamed;

import java.util.Objects;

/**
 * The slot of an image in the {@link ImageStore} of a task: what the image is (the original render, a
 * processed copy, a mask, an overlay, ...), and the size it is stored in (none for the size it was made in).
 */
public final class TypeKey {

	public static final TypeKey ORIGINAL = new TypeKey( "original" );
	public static final TypeKey PROCESSED = new TypeKey( "processed" );
	public static final TypeKey REFINED = new TypeKey( "refined" );
	public static final TypeKey MASK = new TypeKey( "mask" );
	public static final TypeKey OVERLAY = new TypeKey( "overlay" );
	/** The masks the export looks for, the source first, then its fallback. */
	public static final TypeKey MASK_SOURCE = new TypeKey( "mask_source" );
	public static final TypeKey MASK_FALLBACK = new TypeKey( "mask_fallback" );
	/** The overlays the export looks for, the source first, then its fallback. */
	public static final TypeKey OVERLAY_SOURCE = new TypeKey( "overlay_source" );
	public static final TypeKey OVERLAY_FALLBACK = new TypeKey( "overlay_fallback" );
	/** The steps that derive the processed image from the original, and the refined one from that. */
	public static final TypeKey PROCESS_STEP = new TypeKey( "process" );
	public static final TypeKey REFINE_STEP = new TypeKey( "refine" );

	private final String name;
	private final ImageSize resolution;

	private TypeKey( String name ) {
		this( name, null );
	}

	private TypeKey( String name, ImageSize resolution ) {
		this.name = name;
		this.resolution = resolution;
	}

	/** The same image in the given size. */
	public TypeKey forResolution( ImageSize resolution ) {
		return new TypeKey( name, resolution );
	}

	/** The image in the size it was made in. */
	public TypeKey getBase() {
		return resolution == null ? this : new TypeKey( name );
	}

	/** The size the image is stored in; null for the size it was made in. */
	public ImageSize getResolution() {
		return resolution;
	}

	/** The name of the image's file in the format: its name, the tag of its size, the extension. */
	public String fileName( ImageFormat format ) {
		return format.fileName( name + ( resolution != null ? resolution.getTag() : "" ) );
	}

	@Override
	public boolean equals( Object o ) {
		return o instanceof TypeKey && name.equals( ( (TypeKey)o ).name ) && resolution == ( (TypeKey)o ).resolution;
	}

	@Override
	public int hashCode() {
		return Objects.hash( name, resolution );
	}

	@Override
	public String toString() {
		return resolution != null ? name + resolution.getTag() : name;
	}
}
