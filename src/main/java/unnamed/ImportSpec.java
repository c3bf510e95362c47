/*
 * Checks an import request's PathSpec and keeps its source paths, reporting problems through the
 * checker's reporter. The constructor runs validate first, which always logs one INFO line plus
 * any ERROR lines, and only then copies the paths. valid is true only when validate found no error
 * and at least two sources were given. The items, names and errors lists start empty and are left
 * for callers to fill.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ImportSpec {

	public ImportSpec(DuplicateCheck checker, PathSpec spec) {
		this.checker = checker;
		this.items = new ArrayList<Node2>();
		this.names = new ArrayList<String>();
		this.sources = new ArrayList<String>();
		this.errors = new ArrayList<String>();
		// validate returns true when it found an error, hence the negation; it also emits the
		// report messages, so it runs before the paths are copied.
		boolean pathsCorrect = !validate(spec);
		sources.addAll(spec.getPaths());
		// Example: two non-null paths with a count of two give valid true; one correct path with a
		// count of one still gives false.
		valid = pathsCorrect && (sources.size() >= 2);
	}
	
	/**
	 * Calls get(0) with no size check, which throws IndexOutOfBoundsException on an empty list;
	 * valid is true only with at least two sources, so checking it first guarantees an element.
	 */
	public String getFirstSource() {
		return sources.get(0);
	}
	
	public final List<Node2> items;
	public final List<String> names;
	public final List<String> sources;
	public final List<String> errors;
	final DuplicateCheck checker;
	public final boolean valid;

	/**
	 * Reports rather than throws, and both checks run even when the first fails, so one spec can
	 * produce two ERROR messages. An empty list or a list holding null is one error; a size
	 * different from getCount(), such as three paths with a count of two, is the other.
	 */
	private boolean validate(PathSpec spec) {
		boolean errorOccurred = false;
		String message = new Message(strings[0]).toString() + strings[1] + spec.getTarget().toString();
		checker.reporter.report(ReportLevel.INFO, message); 

		List<String> sp = spec.getPaths();
		if(sp.isEmpty() || sp.contains(null)) {
			checker.reporter.report(ReportLevel.ERROR, new Message(strings[3]).toString());
			errorOccurred = true;
		}
		if(sp.size() != spec.getCount()) {
			checker.reporter.report(ReportLevel.ERROR, new Message(strings[2]).toString());
			errorOccurred = true;
		}
		return errorOccurred;
	}
	
	/**
	 * Message texts used by the reporting code, looked up by index and built once in the static
	 * initializer below.
	 */
	private static final String[] strings;
	static {
		String[] decoded = new String[4];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		int partLength = 28;
		int pos = -1;
		int key = 17;
		boolean lastBlock = false;
		int[] mask = { 47, 5, 79, 28, 48, 101, 91 };
		// entries follow one another; every entry after the first is preceded by its length
		while (true) {
			pos++;
			char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
			int j = 0;
			do {
				chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < length) {
				partLength = encoded.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			encoded = "";
			length = encoded.length();
			partLength = 29;
			pos = -1;
			key = 118;
			lastBlock = true;
		}
		strings = decoded;
	}
}
