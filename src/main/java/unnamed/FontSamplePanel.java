/*
 * One row of a font family list: either a horizontal separator, or the family's name followed by a
 * sample drawn in that family. The owning FontFamilyComboBox supplies the point size and the
 * sample text. toString gives the family name so the row can be handled as text.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

class FontSamplePanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	
	final Font gridFont;
	
	final boolean separator;
	
	final FontFamilyComboBox owner;

	FontSamplePanel(FontFamilyComboBox owner, String family)
	{
		super();
		
		int flag = Environment.getFlag();
		
		this.owner = owner;
		
		// A null family or a non-zero Environment.getFlag() makes a separator row with no font.
		// Otherwise a plain font at the owner's fontSize is built.
		if (family == null || flag != 0) {
			this.gridFont = null;
			this.separator = true;
		}
		else {
			this.gridFont = new Font(family, Font.PLAIN, owner.fontSize);
			this.separator = false;
		}
		
		setOpaque(true);
		if (separator) {
			setLayout(new BorderLayout());
			add(new JSeparator(SwingConstants.HORIZONTAL), layoutConstraint);
		}
		else {
			FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
			layout.setVgap(0);
			setLayout(layout);
			add(new JLabel(gridFont.getName()));
			if (owner.fontName != null) {
				StringBuilder b = new StringBuilder();
				// Only characters the font can display are kept. For example, a three-character
				// sample where the font lacks one character gives a two-character label.
				for (int ptr = 0; ptr < owner.fontName.length(); ptr++) {
					char ch = owner.fontName.charAt(ptr);
					if (gridFont.canDisplay(ch)) {
						b.append(ch);
					}
				}
				JLabel sampleLabel = new JLabel(b.toString());
				sampleLabel.setFont(gridFont);
				add(sampleLabel);
			}
		}
	}
	
	@Override
	public String toString()
	{
		if (gridFont != null) {
			return gridFont.getFamily();
		}
		// Separator rows have no font, so they report an empty name.
		return "";
	}

	private static final String layoutConstraint = decode("");

	// Decodes an obfuscated string constant.
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 7) {
			case 0:
				key = 62;
				break;
			case 1:
				key = 82;
				break;
			case 2:
				key = 67;
				break;
			case 3:
				key = 127;
				break;
			case 4:
				key = 77;
				break;
			case 5:
				key = 24;
				break;
			default:
				key = 22;
				break;
			}
			chars[index] = (char) (chars[index] ^ (55 ^ key));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
}
