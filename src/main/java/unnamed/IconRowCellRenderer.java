/*
 * Tree-table cell renderer that puts one icon label per configured key into a BorderLayout panel.
 * For nodes whose item is a DataNode2 whose target is a ModelInfo with a group, it drives the
 * inherited status display from that group's index and visibility. The parent's
 * getTreeCellRendererComponent calls createCellComponent first, and configureState is then called
 * through the parent's state-loading step.
 */
package unnamed;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class IconRowCellRenderer extends ProgressTreeCellRenderer {
	
    public IconRowCellRenderer(DraggableTreeTable owner,PropertyMap imageSource, List<String> keys, String key,int width ) 
    {
    	super(owner,imageSource,keys,key,width);
    	
    }
    
    @Override
    protected JComponent createCellComponent(NodeData data) {
    	JPanel panel = new JPanel(new BorderLayout());
    	panel.setOpaque(true);
    	JPanel iconPanel=new JPanel();
    	String[] strings = DraggableTreeTable.getLookup();
		iconPanel.setOpaque(false);
		List<JLabel> labels=new ArrayList<JLabel>();

		// Creates one hidden label per key, in key order, so labels.get(i) below pairs with
		// keys.get(i).
		for(String key:keys) {

			JLabel label = new JLabel(new ImageIcon());
			label.setVisible(false);
			labels.add(label);
			iconPanel.add(label);

		}
		panel.add(iconPanel,layoutConstraint);
		iconPanel.setBorder(emptyBorder);
		

		setBorder(cellBorder);

		for (int i=0;i<keys.size();i++ ) {
			String iconKey = keys.get(i);
			JLabel container = labels.get(i);
			// setLabelIcon shows the label only when this key yields a value that the key's image
			// map converts to an icon; otherwise the label stays hidden.
			setLabelIcon(data,container,iconKey);
		
		}
		panel.setOpaque(false);
		return panel;
	}

	@Override
	protected void configureState(TextStyle state, NodeData data) {
		if (data==null) return;
		if (data.getItem() instanceof DataNode2 node && (Object) node.getTarget() instanceof ModelInfo info) {
			
			Group2 g = info!=null?info.getGroup():null;
			if (g!=null) { 
				// The group index becomes the progress value, and a group that is not hidden makes
				// the status a progress bar instead of a text label.
				state.index= g.getIndex();
				state.active=!g.isHidden();
			}
		}
	}
    
	private static final String  layoutConstraint;
	// Decodes the layout constraint string
	static {
		int[] masks = {21, 31, 92, 14, 46, 79, 63};
		int seed = 9;
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			// Each char is XORed with seed ^ masks[index % 7], cycling through the seven masks.
			chars[index] = (char) (chars[index] ^ (seed ^ masks[index % 7]));
			index++;
		} while (index < chars.length);
		layoutConstraint = new String(chars).intern();
	}
			
}
