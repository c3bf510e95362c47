package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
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

public class DetailTreeCellRenderer extends DefaultTreeCellRenderer  {
	private static final long serialVersionUID = 1L;
	
	// lookup keys are stored XOR-encoded
	private static final String[] keys = decodeKeys();

	private Border labelBorder = BorderFactory.createEmptyBorder(-2, 0, 0, 0);
	private Border panelBorder = BorderFactory.createEmptyBorder(-3, 0, 0, 0);

	private static final Icon closedIcon = (Icon)UIManager.get(keys[2]);
	private static final Icon openIcon = (Icon)UIManager.get(keys[3]);
	
	JPanel panel;
	
	PropertyMap iconSource;
	List<String> attributeNames;
	String textKey;
	
	int labelWidth;
	
	ImageIcon defaultIcon = null;

	JLabel textLabel;
	
	List<JLabel> labels = new ArrayList<JLabel>();

	public DetailTreeCellRenderer(PropertyMap iconSource, List<String> attributeNames, String textKey, ImageIcon defaultIcon, int labelWidth) {
		this.iconSource = iconSource;
		this.attributeNames = attributeNames;
		this.textKey = textKey;
		this.labelWidth = labelWidth;
		this.defaultIcon = defaultIcon;
		
		this.panel = new JPanel(new BorderLayout());
		this.panel.setOpaque(true);
		
		JPanel valuePanel = new JPanel();
		valuePanel.setOpaque(false);
		// add a label for the flag
		JLabel flagLabel = new FlagLabel(this, defaultIcon);
		labels.add(flagLabel);
		valuePanel.add(flagLabel);
		
		for (String name : this.attributeNames) {
			JLabel label = new JLabel(new ImageIcon());
			labels.add(label);
			valuePanel.add(label);
		}
		panel.add(valuePanel, keys[0]);
		
		textLabel = new JLabel(" ");
		textLabel.setPreferredSize(new Dimension(labelWidth, 0));
		textLabel.setBorder(labelBorder);
		valuePanel.setBorder(panelBorder);
		this.setBorder(labelBorder);
		panel.add(textLabel, keys[1]);
	}
	
	@Override
	@SuppressWarnings("unused")
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, leaf, expanded, leaf, row, hasFocus);
		
		MutableTreeTableNode node = (MutableTreeTableNode)value;
		AttributeHolder userObject = (AttributeHolder)node.getUserObject();

		for (JLabel imageLabel : labels) {
			imageLabel.setVisible(false);
		}
		
		// show the flag label for Settings3 sources that have a group
		FlagLabel flagLabel = (FlagLabel)labels.get(0);
		flagLabel.setVisible(false);
		
		if (userObject.getSource() instanceof Settings3) {
			Settings3 settings3 = (Settings3)userObject.getSource();
			Group2 group = settings3.getGroup();
			if (group != null) {
				flagLabel.setValue(group.getColor());
				
				if (settings3.isActive()) {
					flagLabel.setFlag(true);
				}
				else {
					flagLabel.setFlag(false);
				}
				flagLabel.setHighlight(true);
				flagLabel.setVisible(true);
			}
		}
		
		int i = 1;
		for (String attributeName : attributeNames) {
			JLabel imageLabel = labels.get(i);

			Object val = null;
			boolean foundVal = false;
			try {
				val = userObject.getAttribute(attributeName);
				foundVal = true;
			} catch (Exception e1) {
			}
			
			if (val != null && foundVal) {
				PropertyMap curProp = (PropertyMap)iconSource.get(attributeName);
				ImageIcon icon = (ImageIcon)curProp.get(val);
						
				if (icon != null) {
					imageLabel.setIcon(icon);
					imageLabel.setVisible(true);
				}
			}
			
			i++;
		}
		
		setOpenIcon(DetailTreeCellRenderer.openIcon);
		setClosedIcon(DetailTreeCellRenderer.closedIcon);
		panel.setOpaque(false);
		
		Object val = null;
		try {
			val = userObject.getAttribute(textKey);
		} catch (Exception e1) {
			Log.Log.debug(Log.format(e1));
		}
		
		if (val != null) {
			textLabel.setText(val.toString());
			Font f = textLabel.getFont();
			textLabel.setFont(f.deriveFont(Font.PLAIN));
			
			// highlight labels of active Settings3 nodes
			if (userObject.getSource() instanceof Settings3 && ((Settings3)userObject.getSource()).isActive()) {
				textLabel.setFont(f.deriveFont(Font.BOLD));
			}
		}

		return panel;
	}
	
	private static String[] decodeKeys() {
		String[] result = new String[4];
		int count = decodeChunk("", '\u0004', 96, result, 0);
		decodeChunk("", '\u001a', 63, result, count);
		return result;
	}
	
	// each entry after the first is preceded by a char holding its length
	private static int decodeChunk(String data, int length, int key, String[] result, int count) {
		final int[] mask = {116, 23, 120, 88, 62, 59, 72};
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
