/*
 * Tree cell renderer that returns one panel for every row: a row of icon labels, one per
 * configured key, beside a fixed-width text label. Each render call hides all icons. It then looks
 * up the node's value for each key, converts that value through the key's image map, and shows the
 * result scaled to the tree's row height. Finally it sets the text from the value under the main
 * key. The panel and labels are built once in the constructor and reused, so each call must reset
 * the icons first.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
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

public class ImageTreeCellRenderer extends DefaultTreeCellRenderer
{
    private static final long serialVersionUID = 1L;
	private  static final Icon closedIcon;
    private  static final Icon openIcon;
	/**
	 * The negative top inset pulls each icon up by two pixels.
	 */
	private Border emptyBorder = BorderFactory.createEmptyBorder(-2,0,0,0);
	PropertyMap imageSource;
	List<String> keys;
	String key;
	int width;
	/**
	 * This value is overwritten from tree.getRowHeight() on every render, so a value set through
	 * setRowHeight lasts only until the next render.
	 */
	int rowHeight=16;
	JPanel panel;
	JLabel spacer;
	List<JLabel> labels=new ArrayList<JLabel>();

	public ImageTreeCellRenderer(PropertyMap imageSource, List<String> keys, String key,int width, int rowHeight) 
   {
		this.imageSource= imageSource;
		this.keys=keys;
		this.key=key;
		this.width=width;
		this.rowHeight=rowHeight;
		panel = new JPanel(new BorderLayout());
		panel.setOpaque(true);
		JPanel labelPanel=new JPanel();
		labelPanel.setOpaque(false);

		// Creates one label per key, in key order, so labels.get(i) matches keys.get(i) during
		// rendering.
		for(String labelKey:keys) {

			JLabel label = new JLabel(new ImageIcon());

			labels.add(label);
			labelPanel.add(label);
			
		}
		panel.add(labelPanel,lookupStrings[0]);
		spacer=new JLabel(" ");
		// Reserves width pixels for the text column; the zero height leaves the height to the
		// layout.
		spacer.setPreferredSize(new Dimension(width, 0));
		panel.add(spacer,lookupStrings[1]);
		if (TokenSource.getToken() != null) {
			setToken(new int[1]);
		}
	}

	@Override
	public Component getTreeCellRendererComponent(
                        JTree tree,
                        Object value,
                        boolean sel,
                        boolean expanded,
                        boolean leaf,
                        int row,
                        boolean hasFocus) {

      	 super.getTreeCellRendererComponent(tree, value, leaf, expanded, leaf, row, hasFocus);
      	 
    	
        MutableTreeTableNode node =
                   (MutableTreeTableNode)value;
        NodeData data =(NodeData)node.getUserObject();
        // The labels are reused across rows, so icons left from the previous row are hidden first.
        for (JLabel label:labels) {
        	label.setVisible(false);
        }

		rowHeight=tree.getRowHeight();
		 int i=0;
		 // i must advance on every path, including each skip, to keep each label aligned with its
		 // key.
		 for(String kList:keys) {
			 JLabel label=labels.get(i);
	        	 Object tmp=null;
	        	 Boolean foundKey=true;
	        	 // A key the node can't resolve throws; that case is treated like a null value,
	        	 // and the icon stays hidden.
	        	 try {tmp=data.getValue(kList);
	        	 }catch(Exception e) {
	        		 foundKey=false;
	        	 }  
	        	 if(tmp== null || !foundKey) {
	        		 i++;
	        	 continue;
	        	 }
             PropertyMap imgMap=imageSource.getMap(kList);
         ImageIcon tmpImage=(ImageIcon)imgMap.convert(tmp);
				if (tmpImage==null) {
		        	 i++;
		             continue;
				}
		         
		         Image img=tmpImage.getImage();
		         
		         // Scales the icon to five pixels less than the row height; for example, a row
		         // height of 16 gives an 11x11 icon.
		         ImageIcon icon = new ImageIcon(img.getScaledInstance(rowHeight-5, rowHeight-5,
		                 java.awt.Image.SCALE_SMOOTH));
		         label.setBorder(emptyBorder);
		         label.setIcon(icon);
		         label.setVisible(true);

			i++;

		}

            setOpenIcon(openIcon);
            setClosedIcon(closedIcon);
            panel.setOpaque(false);
        
           // A failure to read the main key is only logged; the text then keeps whatever the
           // previous row left in it.
           Object tmp =null; 
  	     	 try {
   	     		tmp =data.getValue(this.key);
   	     	 } catch(Exception e) {
   	     		 Log.logger.debug(Log.describe(e));
   	     	 }
             try {if (tmp != null) spacer.setText(tmp.toString());}catch(Exception e) {
             	throw e;
               	};
             
            return panel;
	
    }

	public void setRowHeight(int height) {
		this.rowHeight=height;
		
	}
	/**
	 * Static int array that setToken replaces with fresh arrays of different lengths; nothing in
	 * this class reads its contents.
	 */
	private static int[] token;
	public static void setToken(int[] token) {
		ImageTreeCellRenderer.token = token;
	}
	public static int[] getToken() {
		return token;
	}
    private static final String[] lookupStrings;
	// Decodes the lookup string table from two encoded chunk sequences
	static {
		// Fills lookupStrings from encoded chunks. Each char is XORed with seed ^ masks[index %
		// 7], and the char after each chunk gives the next chunk's length. A second pass with a
		// new seed and chunk length follows.
		setToken(new int[5]);
		String[] decoded = new String[4];
		int count = 0;
		int[] masks = {109, 20, 32, 25, 20, 124, 39};
		String data = "";
		int chunkLength = 4;
		int seed = 17;
		boolean lastPart = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (seed ^ masks[index % 7]));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < data.length()) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			chunkLength = 26;
			seed = 87;
			pos = -1;
			lastPart = true;
		}
		lookupStrings = decoded;
		// The closed and open tree icons come from the UIManager defaults, under keys taken from
		// the table.
		closedIcon = (Icon) UIManager.get(lookupStrings[2]);
		openIcon = (Icon) UIManager.get(lookupStrings[3]);
	}
    
}
