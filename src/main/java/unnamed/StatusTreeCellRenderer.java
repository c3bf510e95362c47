package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.jdesktop.swingx.treetable.MutableTreeTableNode;

public class StatusTreeCellRenderer extends DefaultTreeCellRenderer  {
	private static final long serialVersionUID = 1L;
	
	// lookup keys are stored XOR-encoded
	private static final String[] keys = decodeKeys();

	private Border labelBorder = BorderFactory.createEmptyBorder(-2, 0, 0, 0);

	private static final Icon closedIcon = (Icon)UIManager.get(keys[0]);
	private static final Icon openIcon = (Icon)UIManager.get(keys[3]);
	
	JPanel panel;
	
	List<String> attributeNames;
	String textKey;
	
	int labelWidth;
	int iconSize = 16;

	JLabel textLabel;
	
	List<JLabel> valueLabels = new ArrayList<JLabel>();

	public StatusTreeCellRenderer(List<String> attributeNames, String textKey, int labelWidth, int iconSize) {
		this.attributeNames = attributeNames;
		this.textKey = textKey;
		this.labelWidth = labelWidth;
		this.iconSize = iconSize;
		
		this.panel = new JPanel(new BorderLayout());
		this.panel.setOpaque(true);
		
		JPanel valuePanel = new JPanel();
		valuePanel.setOpaque(false);
		for (String name : this.attributeNames) {
			JLabel label = new JLabel(new ImageIcon());
			valueLabels.add(label);
			valuePanel.add(label);
		}
		panel.add(valuePanel, keys[2]);
		
		textLabel = new JLabel(" ");
		textLabel.setPreferredSize(new Dimension(labelWidth, 0));
		panel.add(textLabel, keys[1]);
	}
	
	@Override
	@SuppressWarnings("unused")
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, leaf, expanded, leaf, row, hasFocus);

		MutableTreeTableNode node = (MutableTreeTableNode)value;
		AttributeHolder userObject = (AttributeHolder)node.getUserObject();

		for (JLabel imageLabel : valueLabels) {
			imageLabel.setVisible(false);
		}
		
		iconSize = tree.getRowHeight();
		
		int i = 0;
		Object val = null;
		for (String attributeName : attributeNames) {
			JLabel imageLabel = valueLabels.get(i);
			
			val = null;
			boolean foundVal = false;
			try {
				val = userObject.getAttribute(attributeName);
				foundVal = true;
			} catch (Exception e1) {
			}
			
			if (val != null && foundVal) {
				Icon icon = ((IconProvider)userObject.getSource()).getIcon(iconSize - 5);
				
				imageLabel.setVisible(icon != null);
				if (icon != null) {
					imageLabel.setBorder(labelBorder);
					imageLabel.setIcon(icon);
				}
			}
			
			i++;
		}
		
		setOpenIcon(StatusTreeCellRenderer.openIcon);
		setClosedIcon(StatusTreeCellRenderer.closedIcon);
		panel.setOpaque(false);

		val = null;
		try {
			val = userObject.getAttribute(textKey);
		} catch (Exception e1) {
			Log.Log.debug(Log.format(e1));
		}
		
		if (val != null) {
			textLabel.setText(val.toString());
		}

		return panel;
	}

	public void setIconSize(int iconSize) {
		this.iconSize = iconSize;
	}
	
	private static String[] decodeKeys() {
		String[] result = new String[4];
		int count = decodeChunk("", '\u001a', 23, result, 0);
		decodeChunk("", '\u0004', 55, result, count);
		return result;
	}
	
	// each entry after the first is preceded by a char holding its length
	private static int decodeChunk(String data, int length, int key, String[] result, int count) {
		final int[] mask = {89, 84, 15, 127, 90, 3, 19};
		int pos = 0;
		while (true) {
			char[] chars = data.substring(pos, pos + length).toCharArray();
			int index = 0;
			do {
				chars[index] = (char)(chars[index] ^ (key ^ mask[index % 7]));
				index++;
			} while (index < chars.length);
			result[count++] = new String(chars).intern();
			pos += length;
			if (pos >= data.length()) {
				return count;
			}
			length = data.charAt(pos++);
		}
	}
	
}
