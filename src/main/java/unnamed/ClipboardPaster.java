/*
 * Merges a source mesh into a target mesh, can stamp each group's index entries with a fixed tag,
 * and shows the result in an editor window. paste copies the source's groups, content, origin and
 * extent when the target has no content, and merges them otherwise. It then creates, registers and
 * opens a new EditorWindow if none was passed, and fires a group-modified event. The static block
 * runs at class load, before any call, and computes pasteTag from a character array.
 */
package unnamed;

import java.io.File;
import java.util.Iterator;

public class ClipboardPaster {
	/**
	 * Set once by the static block below, and written into entry labels by paste.
	 */
	private static final String pasteTag;

	/**
	 * Returns the passed window unchanged when source or session is null; otherwise returns the
	 * window that now displays target.
	 */
	public static LineFeature paste(Mesh source, Mesh target, LineFeature window, Settings3 session,
			String title, String relabel) {
		boolean debug = DebugFlags.isDebugMode();
		if (source != null && session != null) {
			if (target.content == null) {
				target.groups = source.groups;
				target.content = source.content;
				target.origin = source.origin;
				target.extent = source.extent;
				target.origin = source.origin;
				if (debug) {
					target.merge(source, true);
				}
			} else {
				target.merge(source, true);
			}

			// Only the null check uses relabel; labels receive pasteTag, not relabel's text.
			if (relabel != null) {
				Iterator groupIterator = target.groups.iterator();
				// in debug mode the first element is taken before hasNext() is checked
				boolean checkGroup = !debug;

				while (true) {
					if (checkGroup) {
						if (!groupIterator.hasNext()) {
							break;
						}
						checkGroup = false;
					} else {
						MeshGroup group = (MeshGroup) groupIterator.next();
						if (group.entries != null) {
							Iterator entryIterator = group.entries.iterator();
							boolean checkEntry = !debug;

							while (true) {
								if (checkEntry) {
									if (!entryIterator.hasNext()) {
										break;
									}
									checkEntry = false;
								} else {
									IndexGroup entry = (IndexGroup) entryIterator.next();
									entry.label = pasteTag;
									checkEntry = true;
								}
							}
						}
						checkGroup = true;
					}
				}
			}

			// A new window is returned right after opening unless debug mode is on, in which case
			// its content is set again and the structure notification below is sent.
			if (window == null) {
				AppContext2 appContext = Registry2.resolve(session, AppContext2.class);
				window = new EditorWindow(AppContext5.createEditorContext(), appContext);
				window.setContent(target, true);
				window.setTitle(title != null ? title : "", false);
				int position = -1;
				boolean activate = true;
				boolean select = true;
				File file = null;
				window.setVisible(true);
				appContext.getDocumentManager().open(window, session, new AddOptions(activate, select, false), true,
						position, file);
				window.initialize();
				window.refresh();
				session.getEvents().fire(ChangeKind.GROUP_MODIFIED, session, false);
				if (!debug) {
					return window;
				}
			}

			window.setContent(target, true);
			window.notifyChange(ChangeKind.STRUCTURE_MODIFIED, true);
			return window;
		} else {
			return window;
		}
	}

	// decodes the tag string; strings of at most one character are decoded before the bounds check
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		boolean checkBounds = length > 1;
		String decoded;

		while (true) {
			if (!checkBounds) {
				int key;
				// The key repeats every seven characters; at index 0 the mask is 49 ^ 62 = 15.
				switch (index % 7) {
				case 0:
					key = 62;
					break;
				case 1:
					key = 91;
					break;
				case 2:
					key = 55;
					break;
				case 3:
					key = 37;
					break;
				case 4:
					key = 109;
					break;
				case 5:
					key = 31;
					break;
				default:
					key = 13;
				}
				// Applying the same XOR mask twice gives back the original character.
				chars[index] = (char) (chars[index] ^ (49 ^ key));
				index++;
				checkBounds = true;
				continue;
			}

			if (length <= index) {
				decoded = new String(chars).intern();
				break;
			}
			checkBounds = false;
		}

		pasteTag = decoded;
	}
}
