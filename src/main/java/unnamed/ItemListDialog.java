/*
 * Shows a list of channels in a dialog, keeps its selection in step with the current channel, and
 * shows a detail panel for the chosen entry. reloadItems fills the list from AppContext3 and
 * restores a selection. The listeners added in the constructor call back into this dialog, and
 * showSection replaces the detail panel only when the selected value changes. Menu actions and
 * activateItem end by passing the selected item to AppContext3.applyChannel and redrawing the
 * list. Labels and layout constraints come from a string table that the static initializer builds
 * once.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

/**
 * matches always returns false, so this key filter never claims a key event.
 */
public class ItemListDialog extends JDialog implements KeyFilter {
	private static final long serialVersionUID = 1L;
	JList<Channel> itemList;
	private JComponent detailPanel;
	/**
	 * Holds the value currently shown in the detail panel; it is compared by identity, so
	 * selecting the same object again does not rebuild the panel.
	 */
	private Alignment2 selectedSection;

	public ItemListDialog(Frame frame, String caption, boolean modal) {
		super(frame, caption, modal);

		Container mainContainer = getContentPane();
		mainContainer.setLayout(new MigLayout("", labels[0], labels[9]));

		itemList = new JList<>();

		JScrollPane scrollPane = new JScrollPane(itemList);
		mainContainer.add(scrollPane, labels[7]);

		itemList.setCellRenderer(new BorderedRenderer());
		itemList.addListSelectionListener(new SelectionChangeListener(this));
		itemList.addMouseListener(new ListPopupListener (this));

		setPreferredSize(new Dimension(600, 600));

		reloadItems();

		setLocationRelativeTo(frame);
	}

	protected final boolean showContextMenu(MouseEvent e) {
		// Read once when the menu opens, so each action works on this item even if the selection
		// changes before an entry is picked.
		final Channel selItem = itemList.getSelectedValue();

		// =============================================================================================
		// Define the entries and associated actions
		Message mess2 = new Message(labels[4]);
		ButtonMenuEntry item1 = new ButtonMenuEntry(mess2, false, labels[1], () -> activateItem(selItem));

		Message mess3 = new Message(labels[2]);
		ButtonMenuEntry item2 = new ButtonMenuEntry(mess3, true, labels[3], () -> deleteItem(selItem));

		// Collect the entries in their own display-order
		List<ButtonMenuEntry> list = new ArrayList<>();
		list.add(item1);
		list.add(item2);

		// The third entry, which opens the item, is offered only for folder items.
		if (selItem instanceof FolderItem) {
			Message mess4 = new Message(labels[8]);
			list.add(new ButtonMenuEntry(mess4, false, labels[5],
					() -> AppContext4.getInstance().openItem((FolderItem) selItem)));
		}

		// Create the menu and show it
		PopupMenuBuilder menu = new PopupMenuBuilder(list.toArray(new MenuItem[0]));
		menu.createPopupMenu(e.getComponent(), e.getX(), e.getY());

		return true;
	}

	protected void activateItem(Channel selItem0) {
		final ObservableNode[] options = SettingsDialog.getOptions();
		SessionHolder coreWin = SessionHolder.current;

		Session session = coreWin.getSession();

		if (selItem0 instanceof FolderItem) {
			FolderItem template = (FolderItem) selItem0;
			Counter2.apply(template, session,
					template.getParameters());
			// When options exist, a folder item refreshes and stops here; otherwise it also
			// reaches the DataElement check below.
			if (options != null) {
				updateSelectedItem();
				return;
			}
		}

		if (selItem0 instanceof DataElement) {
			FolderItem.open((DataElement) selItem0, session);
		}

		// Refresh views
		updateSelectedItem();
	}

	public void showDialog() {
		AppContext4.getInstance().registerDialog(this);
		// For a modal dialog this call blocks until the window closes, so the dialog stays
		// registered while it is shown.
		setVisible(true);
		AppContext4.getInstance().unregisterDialog(this);
	}

	void reloadItems() {
		final ObservableNode[] options = SettingsDialog.getOptions();
		Channel selectedItem = null;
		// Captured before setModel, because setModel clears the list's selection.
		if (!itemList.isSelectionEmpty()) {
			selectedItem = itemList.getSelectedValue();
		}

		DataElement tabState = AppContext3.getCurrentChannel();
		Channel[] items = AppContext3.listChannels(true);

		DefaultListModel<Channel> listModel = new DefaultListModel<>();
		for (Channel item : items) {
			listModel.addElement(item);
		}

		itemList.setModel(listModel);

		// With no earlier selection, picks the entry equal to the current channel; the loop stops
		// at the first match only when options exist, otherwise the last match stays selected.
		if (selectedItem == null) {
			for (int i = 0; i < itemList.getModel().getSize(); i++) {
				if (tabState.equals(itemList.getModel().getElementAt(i))) {
					itemList.setSelectedIndex(i);
					if (options != null) {
						break;
					}
				}
			}
		} else {
			itemList.setSelectedValue(selectedItem, false);
		}
	}

	private void showSection() {
		Alignment2 selectedValue = itemList.getSelectedValue();

		// Skips the work when nothing is selected or the same object is already shown.
		if ((selectedSection == selectedValue) || selectedValue == null) {
			return;
		}

		Container mainContainer = getContentPane();

		if (detailPanel != null) {
			mainContainer.remove(detailPanel);
		}

		selectedSection = selectedValue;
		detailPanel = PanelFactory.createPanel(selectedSection);
		mainContainer.add(detailPanel, labels[6]);
		// Repacks so the window fits the new panel before the container is revalidated and
		// repainted.
		pack();

		mainContainer.validate();
		mainContainer.repaint();
	}

	final void updateSelectedItem() {
		// Passes the selected value, which may be null, to the method below that applies the
		// channel and redraws the list.
		deleteItem(itemList.getSelectedValue());
	}

	private void deleteItem(Channel selItem) {
		AppContext3.applyChannel(selItem);
	
		itemList.updateUI();
	}

	final void refreshSection() {
		showSection();
	}

	private static final String[] labels;

	// Decodes the string table when the class is loaded
	static {
		String[] slots = new String[10];
		int slotIndex = 0;
		String str = "";
		int length = str.length();
		char seed = '\u001e';
		int x = -1;
		keyed: while (true) {
			int key = 64;
			x++;
			// Each segment is seed characters long, and the character right after it gives the
			// next segment's length.
			String s = str.substring(x, x + seed);
			int mode = -1;
			while (true) {
				char[] chars = s.toCharArray();
				int i = 0;
				do {
					int mask;
					switch (i % 7) {
					case 0: mask = 41; break;
					case 1: mask = 4; break;
					case 2: mask = 72; break;
					case 3: mask = 12; break;
					case 4: mask = 58; break;
					case 5: mask = 91; break;
					default: mask = 98; break;
					}
					// XORs each character with key combined with a mask chosen by position, so the
					// masks repeat every seven characters.
					chars[i] = (char) (chars[i] ^ (key ^ mask));
					i++;
				} while (i < chars.length);
				String command = new String(chars).intern();
				// The first pass reads the first string; when it runs out, a second string is read
				// with another key, and the table is stored once that string ends.
				switch (mode) {
				case 0:
					slots[slotIndex++] = command;
					if ((x += seed) < length) {
						seed = str.charAt(x);
						break;
					}
					labels = slots;
					break keyed;
				default:
					slots[slotIndex++] = command;
					if ((x += seed) < length) {
						seed = str.charAt(x);
						continue keyed;
					}
					str = "";
					length = str.length();
					seed = '%';
					x = -1;
					break;
				}
				key = 31;
				x++;
				s = str.substring(x, x + seed);
				mode = 0;
			}
		}
	}

	@Override
	public boolean matches(KeyEvent keyEvent) {
		return false;
	}

	public void refreshAll() {
		reloadItems();
		refreshSection();
	}
}
