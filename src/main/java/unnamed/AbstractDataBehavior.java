package unnamed;

import java.util.List;
import java.util.stream.Collectors;

public abstract class AbstractDataBehavior extends BehaviorBase implements NodeStateListener {

	private static final String[] strings;

	// Decodes the obfuscated string table.
	static {
		String[] decoded = new String[2];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0004';
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 108;
						break;
					case 1:
						mask = 65;
						break;
					case 2:
						mask = 33;
						break;
					case 3:
						mask = 84;
						break;
					case 4:
						mask = 85;
						break;
					case 5:
						mask = 36;
						break;
					default:
						mask = 55;
						break;
				}
				chars[index] = (char) (chars[index] ^ (30 ^ mask));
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

	public ItemSelectionManager getSelection() { return selection; }

	public AbstractDataBehavior(ItemSelectionManager selection) {
		this.selection = selection;
		List<? extends AbstractSelection> list = this.selection.getSelected();
		int flag = ItemSelectionManager.computeFlag();
		store = createStore();
		loadItems(list);
		register();
		if (ObservableNode.getPool() != null) {
			ItemSelectionManager.setTestMode(flag + 1);
		}
	}

	abstract void loadItems(List<? extends AbstractSelection> items);

	private void restoreAndMap(ModelChangeEvent ce) {
		List<? extends AbstractSelection> list = (List<? extends AbstractSelection>) ce.getValue(strings[1]);
		List<Object> stores = list.stream().map(AbstractSelection::getStore).collect(Collectors.toList());
		replaceItems(stores);
		handleChange(ce);
	}
	@Override public String getTooltip() { return selection.getName(); }
	@Override public String getDescription() { return selection.getDescription(); }
	@Override public String getTitle() { return selection.getLabel(); }

	@Override
	public void onAdded(ModelChangeEvent ce) {
		List<? extends AbstractSelection> list = (List<? extends AbstractSelection>) ce.getValue(strings[0]);
		loadItems(list);
	}

	@Override
	public void onRemoved(ModelChangeEvent ce) {
		handleChange(ce);
	}

	@Override
	public void onChanged(ModelChangeEvent ce) {
		restoreAndMap(ce);
	}

	protected ItemSelectionManager selection;
}
