package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/** The items a scan can be filed under, by their files, for the scan form's chooser. */
class ItemListModel extends AbstractListModel<Path> implements ComboBoxModel<Path> {
	private static final long serialVersionUID = 1L;

	final FormPanel owner;
	private final List<Path> items;
	private Object selected;

	ItemListModel(FormPanel owner, List<Path> items) {
		this.owner = owner;
		this.items = new ArrayList<>(items);
	}

	@Override
	public int getSize() {
		return items.size();
	}

	@Override
	public Path getElementAt(int index) {
		return items.get(index);
	}

	@Override
	public void setSelectedItem(Object item) {
		if (item == null ? selected != null : !item.equals(selected)) {
			selected = item;
			fireContentsChanged(this, -1, -1);
		}
	}

	@Override
	public Object getSelectedItem() {
		return selected;
	}
}
