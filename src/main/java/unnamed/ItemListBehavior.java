package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ItemListBehavior extends BehaviorBase implements LayoutListener {

	private static final String[] strings;

	// Decodes the obfuscated string table.
	static {
		String[] decoded = new String[5];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0019';
		int key = 53;
		boolean lastBlock = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 83;
						break;
					case 1:
						mask = 14;
						break;
					case 2:
						mask = 46;
						break;
					case 3:
						mask = 16;
						break;
					case 4:
						mask = 90;
						break;
					case 5:
						mask = 74;
						break;
					default:
						mask = 1;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '\u0004';
			key = 31;
			lastBlock = true;
			pos = -1;
		}
		strings = decoded;
	}

	public ItemListBehavior() {
		List<Project> list = ActionRegistry.getInstance().getItems();
		store = createStore();
		insertItems(list, -1);
		register();
	}

	@Override
	protected void register() {
		ActionRegistry.getInstance().register(ItemListBehavior.class, this);
	}

	@Override
	public BehaviorListener[] getListeners() {
		return Arrays.asList(listeners.getListeners(ProjectListener.class)).toArray(new BehaviorListener[0]);
	}

	private void insertItems(List<Project> list, int index) {
		int testMode = ItemSelectionManager.getTestMode();
		if (list == null) {
			return;
		}
		List<?> items = store.getItems();
		if (index < 0) {
			index = items == null ? 0 : items.size();
		}
		Iterator<Project> iterator = list.iterator();
		// a zero test mode skips the first hasNext() check
		boolean checkNext = testMode != 0;
		while (!checkNext || iterator.hasNext()) {
			Project item = iterator.next();
			if (!contains(item)) {
				store.insert(index, item);
				index++;
			}
			checkNext = true;
		}
		notifyChange(list, ChangeType.ADD);
	}

	@Override
	public String getTooltip() {
		return null;
	}

	@Override
	public String getDescription() {
		return Message.format(strings[4], new Object[0]);
	}

	@Override
	public String getTitle() {
		return Message.format(strings[0], new Object[0]);
	}

	@Override
	public void onLayoutAdded(LayoutEvent e) {
	}

	@Override
	public void onLayoutRemoved(LayoutEvent e) {
	}

	@Override
	public void onLayoutChanged(LayoutEvent e) {
	}

	@Override
	public void onAdded(ModelChangeEvent ce) {
	}

	@Override
	public void onRemoved(ModelChangeEvent ce) {
	    handleChange(ce);
	}

	@Override
	public void onChanged(ModelChangeEvent ce) {
	    handleChange(ce);
	}

	@Override
	public void onUpdated(ModelChangeEvent ce) {
	    handleChange(ce);
	}

	@Override
	public void onItemsReplaced(ModelChangeEvent ce) {
		List<Project> list = (List<Project>) ce.getValue(strings[1]);
		replaceItems(list);
	}

	@Override
	public void onItemsInserted(ModelChangeEvent ce) {
		List<Project> list = (List<Project>) ce.getValue(strings[3]);
		insertItems(list, -1);
	}

	@Override
	public void onMoved(ModelChangeEvent ce) {
	    handleChange(ce);
	}

	@Override
	protected ListEntry createEntry(Object item) {
		if (item == null || item instanceof Project) {
			return new ListEntry(this, (Project) item);
		}
		Log.LOGGER.error(Message.format(strings[2], new Object[0]));
		return null;
	}
}
