package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * A combo box for the selection of a font family.
 */
public class FontFamilyComboBox extends JComboBox<Object> implements ItemListener {
	private static final long serialVersionUID = 1L;

	int fontSize;
	String fontName = defaultFontName;
	private int maxRecent = 5;
	List<String> fontNames;
	private HashMap<String, FontSamplePanel> availableItems = new HashMap<>();
	private LinkedList<String> recentFonts;
	private HashMap<String, FontSamplePanel> recentItems = new HashMap<>();
	private static final String defaultFontName;

	// decodes the stored default font name
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
				case 0:
					key = 111;
					break;
				case 1:
					key = 20;
					break;
				case 2:
					key = 25;
					break;
				case 3:
					key = 123;
					break;
				case 4:
					key = 3;
					break;
				case 5:
					key = 13;
					break;
				default:
					key = 8;
					break;
			}
			chars[i] = (char) (chars[i] ^ (50 ^ key));
		}
		defaultFontName = new String(chars).intern();
	}

	public FontFamilyComboBox() {
		String[] fontFamilyNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		Arrays.sort(fontFamilyNames);
		fontNames = Arrays.asList(fontFamilyNames);
		recentFonts = new LinkedList<String>();
		fontSize = new JLabel().getFont().getSize();
		rebuildItems(null);
		setEditable(true);
		setEditor(new AutoCompleteEditor(this));
		setRenderer(new SelectionCellRenderer(this));
		addItemListener(this);
	}

	/**
	 * Checks if a font is included in the system.
	 * 
	 * @param name - Name of the font.
	 * @return true if font is included, otherwise false.
	 */
	private boolean isFontAvailable(String name) {
		Font font = FontLookup.findFont(name);
		return font != null;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int size) {
		fontSize = size;
		rebuildItems(getSelectedFontName());
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String name) {
		fontName = (name == null || name.length() <= 0) ? null : name;
		rebuildItems(getSelectedFontName());
	}

	public int getMaxRecent() {
		return maxRecent;
	}

	public void setMaxRecent(int maxRecent) {
		this.maxRecent = maxRecent;
		boolean changed = false;
		while (recentFonts.size() > maxRecent) {
			recentFonts.removeLast();
			changed = true;
		}
		if (changed) {
			rebuildItems(getSelectedFontName());
		}
	}

	/**
	 * Moves the selected font to the front of the recently used fonts.
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		String name = getSelectedFontName();
		if (name != null && maxRecent > 0) {
			if (recentFonts.size() <= 0 || !recentFonts.getFirst().equals(name)) {
				recentFonts.remove(name);
				recentFonts.addFirst(name);
				if (recentFonts.size() > maxRecent) {
					recentFonts.removeLast();
				}
				rebuildItems(name);
			}
		}
	}

	/**
	 * Updates the font list.
	 * 
	 * @param selectItem - Name of the font to select afterwards, or null.
	 */
	private void rebuildItems(String selectItem) {
		removeAllItems();
		availableItems.clear();
		recentItems.clear();
		if (recentFonts.size() > 0) {
			for (String font : recentFonts) {
				FontSamplePanel item = new FontSamplePanel(this, font);
				addItem(item); // add a sample of the font face
				recentItems.put(font, item);
			}
			addItem(new FontSamplePanel(this, null)); // entry without a font name after the recent fonts
		}
		for (String font : fontNames) {
			if (isFontAvailable(font)) {
				FontSamplePanel item = new FontSamplePanel(this, font);
				addItem(item);
				availableItems.put(font, item);
			}
		}
		if (selectItem != null) {
			selectFont(selectItem);
		}
	}

	public String getSelectedFontName() {
		if (getSelectedItem() != null) {
			FontSamplePanel currentPanel = (FontSamplePanel) getSelectedItem();
			return currentPanel.gridFont.getFontName();
		}
		return null;
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension sizeX = super.getPreferredSize();
		return new Dimension(sizeX.width, new JComboBox<String>().getPreferredSize().height);
	}

	/**
	 * Selects the panel representing the given font, if there is one.
	 * 
	 * @param fontName - Name of the font.
	 */
	public void selectFont(String fontName) {
		FontSamplePanel panel = recentItems.get(fontName);
		if (panel == null) {
			panel = availableItems.get(fontName);
		}
		if (panel != null) {
			setSelectedItem(panel);
		}
	}
}
