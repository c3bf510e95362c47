package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * A combo box of the languages the user can choose. Each item is {name, name in the language itself,
 * ISO code}; the box shows the name and answers the code.
 */
public class GroupedComboBox extends JComboBox<String[]> {

	private static final long serialVersionUID = 1L;

	public GroupedComboBox() {
		super(new DefaultComboBoxModel<>(languages().toArray(new String[0][])));
		setRenderer(new javax.swing.DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public java.awt.Component getListCellRendererComponent(javax.swing.JList<?> list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				String text = value instanceof String[] item ? item[0] + " (" + item[1] + ")" : "";
				return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
			}
		});
	}

	private static List<String[]> languages() {
		List<String[]> items = new ArrayList<>();
		for (String code : Locale.getISOLanguages()) {
			Locale locale = new Locale(code);
			String name = locale.getDisplayLanguage(Locale.ENGLISH);
			if (!name.isEmpty() && !name.equals(code)) {
				items.add(new String[] { name, locale.getDisplayLanguage(locale), code });
			}
		}
		items.sort(Comparator.comparing(item -> item[0]));
		return items;
	}

	/** Selects the language with the given ISO code; an unknown code leaves the selection as it is. */
	public void selectByCode(String code) {
		for (int i = 0; i < getItemCount(); i++) {
			if (getItemAt(i)[2].equalsIgnoreCase(code)) {
				setSelectedIndex(i);
				return;
			}
		}
	}

	public void select(String code) {
		selectByCode(code);
	}

	/** @return the ISO code of the selected language, or null */
	public String getSelectedCode() {
		String[] item = (String[]) getSelectedItem();
		return item == null ? null : item[2];
	}

	public String getSelected() {
		return getSelectedCode();
	}
}
