/*
 * Keeps a store of Candidate items alongside an ActionRegistry reference. restoreItems adds
 * candidates that are not already contained and then notifies listeners, and createEntry wraps
 * stored objects as SingleEntry rows. register does nothing here, so construction only creates the
 * store and keeps the registry.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SingleItemBehavior extends BehaviorBase {

	private static final String[] strings;

	// Decodes the obfuscated string table.
	static {
		String[] decoded = new String[3];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = ')';
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 9;
						break;
					case 1:
						mask = 57;
						break;
					case 2:
						mask = 10;
						break;
					case 3:
						mask = 43;
						break;
					case 4:
						mask = 47;
						break;
					case 5:
						mask = 94;
						break;
					default:
						mask = 45;
						break;
				}
				chars[index] = (char) (chars[index] ^ (118 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) >= dataLength) {
				break;
			}
			chunkLength = data.charAt(pos);
		}
		strings = decoded;
	}

	public SingleItemBehavior(ActionRegistry selection) {
	    store = createStore();
		this.selection = selection;
		register();
	}

	/**
	 * Copies the listeners registered under CandidateListener into a BehaviorListener array, so
	 * callers see only candidate listeners.
	 */
	@Override
	public BehaviorListener[] getListeners() {
		return Arrays.asList(listeners.getListeners(CandidateListener.class)).toArray(new BehaviorListener[0]);
	}

	/**
	 * A null list returns without notifying anyone. Otherwise each candidate for which contains is
	 * false is appended, and listeners then get an ADD change carrying the whole input list,
	 * including any items that were skipped.
	 */
	protected void restoreItems(List<Candidate> list) {
		int testMode = ItemSelectionManager.getTestMode();
		if (list == null) {
			return;
		}
		Iterator<Candidate> iterator = list.iterator();
		// a zero test mode skips the first hasNext() check
		boolean checkNext = testMode != 0;
		while (!checkNext || iterator.hasNext()) {
			Candidate item = iterator.next();
			if (!contains(item)) {
				store.add(item);
			}
			checkNext = true;
		}
		notifyChange(list, ChangeType.ADD);
	}

	@Override
	protected void register() {
	}

	/**
	 * Accepts null or a Candidate; any other type is logged as an error and yields null instead of
	 * an entry.
	 */
	@Override
	protected SingleEntry createEntry(Object o) {
		if (o == null || o instanceof Candidate) {
			return new SingleEntry(this, (Candidate) o);
		}
		Log.LOGGER.error(strings[0]);
		return null;
	}

	@Override
	public String getTooltip() {
		return null;
	}

	@Override
	public String getDescription() {
		return Message.format(strings[2], new Object[0]);
	}

	@Override
	public String getTitle() {
		return strings[1];
	}

	protected ActionRegistry selection;
}
