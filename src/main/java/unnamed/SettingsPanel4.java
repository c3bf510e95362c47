/*
 * Builds a Swing settings panel: one titled outer group holding a locale row, then one titled
 * group for each of length, angle, surface and volume. A static initializer decodes the labels and
 * layout constraint strings into a shared table, and every builder method reads that table by
 * index. In each unit group, every Handle gets a label, a combo of the unit enum's constants and a
 * spinner. Choosing a combo item writes back to that Handle, and spinner changes go through
 * Settings. The constructor and each group read the shared ObservableNode pool, which decides how
 * the group loop starts.
 */
package unnamed;

import annotations.Nullable;

import java.util.Iterator;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.ListCellRenderer;
import javax.swing.SpinnerListModel;

/**
 * A panel that displays the locale settings and the unit settings in groups.
 */
public class SettingsPanel4 extends JPanel {
	
	private static final String defaultLabel;
	private static final LayoutBuilder layoutBuilder;
	private static final String[] spinnerValues, altSpinnerValues;
	private static final ListCellRenderer<Quantity> enumRenderer;
	private static final String[] strings; 
	static {
		// Fourteen slots, filled in decode order; the rest of the class reads them by fixed index.
		String[] s = new String[14];
		int currentString = 0;
		
		// the strings are stored in two encoded blocks of length-prefixed segments,
		// each block decoded with its own key
		String[] blocks = {"", ""};
		int[] keys = {54, 107};
		for (int k = 0; k < blocks.length; k++) {
			String block = blocks[k];
			int blockLength = block.length();
			// The first segment of each block is 13 characters long; after that, the char
			// following each segment gives the next segment's length.
			int segmentLength = '\r';
			int pos = -1;
			while (true) {
				// pos starts at -1, so this step lands on 0 the first time and later skips the
				// length char. For example, a 13-char first segment reads chars 0 to 12, pos
				// becomes 13, the next length is read at 13, and the next segment starts at 14.
				pos++;
				char[] q = block.substring(pos, pos + segmentLength).toCharArray();
				int i = 0;
				do {
					int mask;
					// The mask cycles through seven values by position within the segment, and
					// each char is XORed with that mask combined with the block's key.
					switch (i % 7) {
						case 0: mask = 120; break;
						case 1: mask = 87; break;
						case 2: mask = 114; break;
						case 3: mask = 46; break;
						case 4: mask = 62; break;
						case 5: mask = 87; break;
						default: mask = 22; break;
					}
					q[i] = (char) (q[i] ^ (keys[k] ^ mask));
					i++;
				} while (i < q.length);
				s[currentString++] = new String(q).intern();
				pos += segmentLength;
				if (pos >= blockLength) break;
				segmentLength = block.charAt(pos);
			}
		}
		
		strings = s;
		
		defaultLabel = strings[5];
		
		layoutBuilder = new LayoutBuilder().layoutConstraints(strings[0]).columnConstraints(strings[2]);
		
		spinnerValues = new String[] {strings[5],"","","","","","","","","","",strings[10]};
		altSpinnerValues = new String[] {"","","","","","","","","","",strings[3]};

		enumRenderer = new LabelListCellRenderer();
	}

	/**
	 * Constructor for the settings panel.
	 */
	public SettingsPanel4() {
		
		// The pool is read before any group is built; if one exists, it is replaced with a new
		// three-slot array, and addUnitGroup later sees that non-null pool.
		ObservableNode[]pool = ObservableNode.getPool();
		
		JPanel settingsPanel = new JPanel();
		settingsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Message.format(strings[8])));
		settingsPanel.setLayout(new LayoutBuilder().layoutConstraints(strings[12]).columnConstraints(strings[13]).build());
		settingsPanel.add(createLocalePanel());
		
		PrimaryValue[] pv = {PrimaryValue.LENGTH,PrimaryValue.ANGLE,PrimaryValue.SURFACE,PrimaryValue.VOLUME};
		// All four unit groups share this builder, and each calls build() on it for its own
		// layout.
		LayoutBuilder lb = new LayoutBuilder().layoutConstraints(strings[9]).columnConstraints(strings[6]);
		if (pool != null) {
			ObservableNode.setPool(new ObservableNode[3]);
		}
		for(int i=0,j=pv.length;i<j;i++)addUnitGroup(settingsPanel,pv[i],lb);
		
		add(settingsPanel);
		
	}
	
	/**
	 * Create the panel for selecting the locale. 
	 */
	public JPanel createLocalePanel() {
		JPanel localePanel = new JPanel();
		
		localePanel.setLayout(layoutBuilder.build());
		
		localePanel.add(new JLabel(Message.format(strings[1])));
		localePanel.add(createLocaleCombo());
		localePanel.add(new JLabel(Message.format(strings[11])));
		localePanel.add(createSpinner(altSpinnerValues,null));
		
		return localePanel;
	}
	
	public JComboBox<Locale> createLocaleCombo() {
		JComboBox<Locale> localeCombo = new JComboBox<Locale>();
		
		Locale[] locales = Locale.getAvailableLocales();

		DefaultComboBoxModel<Locale> comboBoxModel = new DefaultComboBoxModel<Locale>(locales);
		
		localeCombo.setModel(comboBoxModel);
		localeCombo.setSelectedItem(Settings.getFormatLocale());
		// The combo lists every available locale and preselects the current format locale, but it
		// is disabled, so it only shows the setting.
		localeCombo.setEnabled(false);
		
		return localeCombo;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void addUnitGroup(JPanel panel, PrimaryValue primaryValue, LayoutBuilder layoutBuilder) {
		
		ObservableNode[]observNode = ObservableNode.getPool();
		
		Class enumClass = primaryValue.getUnitClass();
		
		// A unit class that is not an enum gets no group.
		if(!enumClass.isEnum())return;

		JPanel unitGroupPanel = new JPanel();
		unitGroupPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Message.format(strings[7]+primaryValue.name())));
		
		unitGroupPanel.setLayout(layoutBuilder.build());
		
		Quantity[] values = (Quantity[]) enumClass.getEnumConstants();

		Iterator<Handle> iterator = Handle.allOf(primaryValue).iterator();
		// with a pool present the first element is taken without checking hasNext
		boolean checkNext = observNode == null;
		while (!checkNext || iterator.hasNext()) {
			checkNext = true;
			Handle property = iterator.next();
		
			unitGroupPanel.add(new JLabel(property.getLabel()));
			
			JComboBox combo = new JComboBox(values);
			combo.setRenderer(enumRenderer);
			
			combo.setSelectedItem(property.getValue());
			
			// The listener maps the selected index back into the enum constants array and passes
			// true to setValue on each selection.
			combo.addActionListener(e -> property.setValue(values[combo.getSelectedIndex()], true));
			
			unitGroupPanel.add(combo);
			unitGroupPanel.add(createSpinner(spinnerValues, property));
			panel.add(unitGroupPanel);
		}
	}

	private static JSpinner createSpinner(String[] spinnerValues, @Nullable Handle prop) {
		
		SpinnerListModel model = new SpinnerListModel(spinnerValues);

		// prop is null for the locale row; the second argument tells formatValue whether a handle
		// is present.
		model.setValue(Settings.formatValue(Settings.getSettingValue(prop), prop != null));
		
		model.addChangeListener(e -> {
			String s = (String) model.getValue();
			// The entry equal to strings[4] means no value and is stored as null; every other
			// entry must parse as an integer, or Integer.valueOf throws NumberFormatException.
			Integer i = strings[4].equals(s) ? null : Integer.valueOf(s);
			Settings.setSettingValue(prop, i);
		});
		
		return new JSpinner(model);
	}
}
