package unnamed;

import java.util.List;

/**
 * Reads the lines of a delimited settings file: a line is split at the separator, lines that
 * start with the comment marker are skipped, and the fields of the others are offered to
 * {@link #accepts(List)}.
 */
public interface LineFormatter {
	/** The plain tab separated format, which accepts no lines. */
	LineFormatter formatter = attributes -> false;

	/** @return whether the line was understood and applied */
	boolean accepts(List<String> attributes);

	/** @return the key under which the format is stored, or null */
	default String getKey() {
		return null;
	}

	default String getSeparator() {
		return "\t";
	}

	default String getCommentMarker() {
		return "#";
	}

	/** @return the start of a line that readers of this format skip */
	default String linePrefix() {
		return getCommentMarker() + " ";
	}
}
