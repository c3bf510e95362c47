package app.image;

import java.util.Objects;

import unnamed.ContentType;
import unnamed.Span;

/**
 * The source of a part (span) of a file, with the encoding of its bytes.
 */
public class PathLocator<K> extends Source<K> {
	final Span span;
	final ContentType encoding;

	public PathLocator(Loader2<K> loader, K path, Span span, ContentType encoding) {
		super(loader, path, null);
		this.span = Objects.requireNonNull(span);
		this.encoding = Objects.requireNonNull(encoding);
	}

	@Override
	protected Source<K> copy() {
		return new PathLocator<>(loader, getKey(), span, encoding);
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj) && span.equals(((PathLocator<?>) obj).span)
				&& encoding.equals(((PathLocator<?>) obj).encoding);
	}

	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), span, encoding);
	}
}
