/*
 * Builds a collapsible Swing panel that shows a title, a date, a hint and a text area, and keeps a
 * list of strings for the ItemReport contract. The constructor lays out a header row holding an
 * icon, the title, a menu button, an extra button, the date, the hint and a toggle. Below it sits
 * a list section with a count label, add and remove buttons, and a scrolling text area. The toggle
 * shows or hides that list section and swaps the border, and in HOVER mode it also selects this
 * panel in the AppContext3 instance. Title changes reach the presenter through notifyChanged,
 * which asks it to refresh.
 */
package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public class StringListPanel extends JPanel implements ItemReport {
	
	private static final long serialVersionUID = 7318150672720215839L;
	private static final String iconName;
	private static final String labelText;
	/**
	 * Starts with two entries from the table. The add and remove methods change this list in
	 * place, and getItems hands out this same list.
	 */
	private List<String> items;
	/**
	 * Always this panel, set in the constructor so the listeners can refer to it.
	 */
	private StringListPanel container;
	private JPanel listPanel;
	private @NotNull2 ItemFactory presenter;
	/**
	 * -1 means nothing is selected. It changes only through setSelectedIndex, which does no range
	 * check.
	 */
	private int selectedIndex;
	private static final ItemKind notificationType;
	private JLabel titleLabel;
	private JLabel countLabel;
	private JButton addButton;
	private JButton removeButton;
	private JButton menuButton;
	private JTextArea inputArea;
	private JLabel hintLabel;
	private JButton extraButton;
	/**
	 * Starts as HOVER. applyDisplayMode replaces it, and the toggle listener reads it to decide
	 * whether to select this panel.
	 */
	private ButtonState displayMode;

	/**
	 * Holds the 42 decoded entries. Fixed indices into it supply the layout constraints, label
	 * text, font name and icon names used throughout the class.
	 */
	private static final String[] strings;
	// decodes the string table, first part with seed 87, second part with seed 49
	static {
		String[] decoded = new String[42];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\f';
		int offset = -1;
		boolean secondPart = false;
		while (true) {
			int seed = secondPart ? 49 : 87;
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 42;
					break;
				case 1:
					key = 96;
					break;
				case 2:
					key = 22;
					break;
				case 3:
					key = 88;
					break;
				case 4:
					key = 34;
					break;
				case 5:
					key = 117;
					break;
				default:
					key = 96;
					break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < dataLength) {
				chunkLength = data.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\f';
			offset = -1;
			secondPart = true;
		}
		strings = decoded;
		// Both constants are read from the table, so they must be assigned after strings is
		// filled.
		iconName = strings[27];
		labelText = strings[2];
		notificationType = ItemKind.SUBSCRIPTIONNOTIFICATION;
	}
	public StringListPanel(@NotNull2 ItemFactory presenter) {
		items = new ArrayList<>();
		selectedIndex = -1;
		displayMode = ButtonState.HOVER;
		setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		this.presenter = presenter;
		this.container = this;
		items.add(strings[16]);
		int[] cache = SelectorPanel.getCache();
		items.add(strings[9]);
		// The rounded 2-pixel black border marks the expanded state. The etched border is the
		// collapsed look applied from the start.
		LineBorder line = new LineBorder(new Color(0, 0, 0), 2, true);
		EtchedBorder etched = new EtchedBorder(EtchedBorder.LOWERED, null, null);
		container.setBorder(etched);

		setLayout(new MigLayout(strings[13], strings[32], strings[39]));

		JPanel primaryPanel = new JPanel();
		primaryPanel.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		add(primaryPanel, strings[7]);
		primaryPanel.setLayout(new MigLayout(strings[2], strings[1], strings[41]));

		JLabel captionIcon = new JLabel();
		captionIcon.setIcon(IconLoader3.loadIcon(strings[12], strings[40], 14));
		primaryPanel.add(captionIcon, strings[11]);

		titleLabel = new JLabel(strings[34]);
		titleLabel.setFont(new Font(strings[6], Font.BOLD, 11));
		primaryPanel.add(titleLabel, strings[0]);

		menuButton = new JButton();
		menuButton.addActionListener(e -> {
			presenter.createListener(container);
		});
		menuButton.setIcon(IconLoader3.loadIcon(strings[27], strings[5], 16));
		menuButton.setMaximumSize(new Dimension(40, 40));
		if(this.presenter != null) {
			menuButton.addActionListener(this.presenter.createListener(container));
		}
		primaryPanel.add(menuButton, strings[29]);

		JLabel statusLabel = new JLabel();
		String dateText = DateTimes.formatShortDate();

		extraButton = new JButton("");

		extraButton.addActionListener(e -> {

		});
		extraButton.setIcon(IconLoader3.loadIcon(strings[17], strings[18], 16));
		extraButton.setMaximumSize(new Dimension(40, 40));
		extraButton.setMargin(new Insets(0, 0, 0, 0));
		primaryPanel.add(extraButton, strings[31]);
		
		statusLabel.setText(dateText);

		primaryPanel.setBackground(null);
		primaryPanel.add(statusLabel, strings[14]);
		
		hintLabel = new JLabel(strings[30]);
		primaryPanel.add(hintLabel, strings[25]);

		JToggleButton toggle = new JToggleButton();
		toggle.setIcon(IconLoader3.loadIcon(strings[27], strings[38], 16));
		toggle.setMaximumSize(new Dimension(40, 30));
		// Reads the SelectorPanel cache on every click, so the border choice can differ from one
		// click to the next.
		toggle.addActionListener(e -> {
			int[] toggleCache = SelectorPanel.getCache();
			listPanel.setVisible(toggle.isSelected());
			if(toggle.isSelected()) {
				// Expanded gets the line border, but falls back to etched when the cache is null,
				// so it looks collapsed while the list is visible.
				container.setBorder(line);
				if(toggleCache == null) {
					container.setBorder(etched);
				}
				
			}else {
				container.setBorder(etched);
			}
			// Selection in the AppContext3 instance happens only in HOVER mode. In LIST mode the
			// toggle only shows or hides the list section.
			if(displayMode==ButtonState.HOVER){
			AppContext3.getInstance().select(container);
			}
		});
		primaryPanel.add(toggle, strings[8]);
		this.listPanel = new JPanel();
		add(this.listPanel, strings[35]);
		this.listPanel.setLayout(new MigLayout(strings[2], strings[22], strings[28]));

		JPanel listHeader = new JPanel();
		this.listPanel.add(listHeader, strings[19]);
		listHeader.setLayout(new MigLayout(strings[2], strings[26], strings[37]));

		countLabel = new JLabel(strings[24]);
		listHeader.add(countLabel, strings[4]);

		removeButton = new JButton();
		removeButton.setIcon(IconLoader3.loadIcon(strings[27], strings[3], 16));
		addButton = new JButton();
		addButton.setIcon(IconLoader3.loadIcon(strings[27], strings[36], 16));
		listHeader.add(addButton, strings[15]);
		listHeader.add(removeButton, strings[10]);

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		this.listPanel.add(scrollPane, strings[23]);

		inputArea = new JTextArea();
		inputArea.setRows(1);
		inputArea.setColumns(1);
		inputArea.setWrapStyleWord(true);
		inputArea.setLineWrap(true);
		inputArea.setText(strings[33]);
		inputArea.setEditable(true);
		scrollPane.setViewportView(inputArea);

		// Every edit to the text area is passed to a TextChangeListener bound to this panel.
		inputArea.getDocument().addDocumentListener(new TextChangeListener(this));

		// A JButton is not selected by default, so the list section starts hidden until the toggle
		// is pressed.
		this.listPanel.setVisible(menuButton.isSelected());
		// The ObservableNode pool is replaced with five empty slots only when the SelectorPanel
		// cache is null at construction.
		if(cache == null) {
			ObservableNode.setPool(new ObservableNode[5]);
		}
	}

	@Override
	public void setTitle(String title) {
		// Titles up to 50 characters are kept whole. A 60-character title is cut to its first 24
		// characters, then upper-cased, and the presenter is told to refresh.
		if(title.length()>50) { title = title.substring(0, 24);}
		titleLabel.setText(title.toUpperCase());
		notifyChanged();
	}

	@Override
	public String getTitle() {
		return titleLabel.getText();
	}

	/**
	 * The label shows a fixed table prefix followed by the indicator. For an indicator of "3", the
	 * prefix is followed directly by 3.
	 */
	public void setCountText(String indicator) {
		countLabel.setText(new StringBuilder(strings[21]).append(indicator).toString());
	}

	public void setHint(String hintText) {
		hintLabel.setText(hintText);
	}

	public void setInputText(String body) {
		inputArea.setText(body);
	}

	public void addAddListener(ActionListener listener) {
		addButton.addActionListener(listener);
	}

	public void setAddToolTip(String labelText) {
		addButton.setToolTipText(labelText);
	}

	public Component getAddButton() {
		return addButton;
	}

	public void addRemoveListener(ActionListener listener) {
		removeButton.addActionListener(listener);
	}

	public void setRemoveToolTip(String labelText) {
		removeButton.setToolTipText(labelText);
	}

	public Component getRemoveButton() {
		return removeButton;
	}

	public void addExtraListener(ActionListener listener) {
		extraButton.addActionListener(listener);
	}

	public void setExtraToolTip(String labelText) {
		extraButton.setToolTipText(labelText);
	}

	public Component getExtraButton() {
		return extraButton;
	}

	@Override
	public void setSelectedIndex(int position) {
		this.selectedIndex = position;
	}

	@Override
	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public ContentType2 getContentType() {
		return notificationType;
	}

	@Override
	public Component applyDisplayMode(ButtonState mode) {
		// The cache is read once before the switch, and only the HOVER branch uses it.
		int[] cache = SelectorPanel.getCache();
		this.displayMode = mode;
		switch (displayMode) {
		case HOVER:
			// In HOVER mode the menu button is first stripped of text and icon. It gets its icon
			// back only when the cache is null.
			AbstractButton button = getMenuButton();
			button.setText("");
		    button.setIcon(null);
			if(cache == null) {
				getMenuButton().setText("");
				getMenuButton()
						.setIcon(IconLoader3.loadIcon(iconName, strings[20], 16));
			}
			break;
			
		// LIST always shows the icon. Any other mode leaves the button unchanged but still runs
		// the alignment steps below.
		case LIST:

			getMenuButton().setText(""); 
			getMenuButton()
					.setIcon(IconLoader3.loadIcon(iconName, strings[20], 16));
			break;

		default:
			break;
		}
		// Returns this panel, left-aligned and non-opaque, ready to be placed in a parent
		// container.
		container.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		container.getPreferredSize();
		container.setOpaque(false);
		return container;
	}

	@Override
	public void notifyChanged() {
		presenter.refresh();
	}

	@Override
	public AbstractButton getMenuButton() {
		return menuButton;
	}

	@Override
	public List<String> getItems() {
		return items;
	}

	@Override
	public void addItem(String newItem) {
		items.add(newItem);
	}
  
	/**
	 * Adds in array order, and duplicates are kept.
	 */
	@Override
	public void addItems(String[] newItems) {
		SelectorPanel.getCache();
		for (String newItem : newItems) {
		 items.add(newItem);
		}
	}

	/**
	 * List.remove(Object) drops only the first equal entry. A target listed twice removes two
	 * copies, and a target that is absent is ignored.
	 */
	@Override
	public void removeItems(String[] targets) {
		SelectorPanel.getCache();
		for (String target : targets) {
			items.remove(target);
		}
	}

	@Override
	public void removeItem(String label) {
		items.remove(label);
	}
	/**
	 * Hands this panel to the presenter, which notifyChanged later asks to refresh.
	 */
	@Override
	public void register() {
		presenter.register(this);
	}

	/**
	 * Always returns null, so callers must handle a missing result.
	 */
	@Override
	public @Nullable SectionFile2 getMetadata() {
		return null;
	}

	@Override
	public void handlePair(String label, String value) {
	}

	@Override
	public void handleText(String markup) {
		this.notifyText(markup);
	}
	
	
}
