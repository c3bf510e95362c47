package app.image;

import java.util.Objects;

/**
 * The cache key of a text: either the text itself (inline) or the source whose bytes hold it.
 */
public class TextRequest extends Resource {
	/** the inline text, or null */
	final Object value;
	/** the source of the text's bytes, or null for an inline text */
	final Source<?> source;

	public TextRequest(String text) {
		this.value = Objects.requireNonNull(text);
		this.source = null;
	}

	private TextRequest(Source<?> source) {
		this.value = null;
		this.source = Objects.requireNonNull(source);
	}

	/** The request for the text that the source's bytes hold. */
	public static TextRequest copyOf(Source<?> source) {
		return new TextRequest(source);
	}

	public boolean isInline() {
		return source == null;
	}

	public boolean isInMemory() {
		return isInline();
	}

	public Source<?> getSource() {
		return source;
	}

	@Override
	public Class<?> resourceClass() {
		return String.class;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof TextRequest)) return false;
		TextRequest r = (TextRequest) obj;
		return Objects.equals(value, r.value) && Objects.equals(source, r.source);
	}

	@Override
	public int hashCode() {
		return Objects.hash(value, source);
	}

	@Override
	public String toString() {
		return isInline() ? "\"" + value + "\"" : source.toString();
	}
}
