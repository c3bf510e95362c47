/*
 * Tree cell renderer that builds a new component for each row. The component is a horizontal box
 * of icons, one per key whose value the key's image map can convert, followed by a fixed-width
 * text label. It then fills a TextStyle with the node's main-key text and whatever configureState
 * adds. Finally it appends either a progress bar, when the style is active, or a styled status
 * label. Subclasses change the layout by overriding createCellComponent and change the status by
 * overriding configureState; setLabelIcon serves subclasses that keep their own labels.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.jdesktop.swingx.treetable.MutableTreeTableNode;

public class ProgressTreeCellRenderer extends DefaultTreeCellRenderer
{

	/**
	 * These defaults are captured once, at class load, from a fresh JLabel.
	 */
	static final Font defaultFont= new JLabel(" ").getFont();
	static final Color defaultBackground = new JLabel(" ").getBackground();
	static final Color defaultForeground = new JLabel(" ").getForeground();

	private static final Icon closedIcon;
	private static final Icon openIcon;

	PropertyMap imageSource;
	List<String> keys;
	String key;
	int width;
	DraggableTreeTable owner;
	/**
	 * Both borders pull their content up by one pixel.
	 */
	protected Border cellBorder = BorderFactory.createEmptyBorder(-1,0,0,0);
	protected Border emptyBorder = BorderFactory.createEmptyBorder(-1,0,0,0);
	



	public ProgressTreeCellRenderer(DraggableTreeTable owner,PropertyMap imageSource, List<String> keys, String key,int width ) 
	{
		this.imageSource= imageSource;
		this.keys=keys;
		this.key=key;
		this.width=width;
		this.owner=owner;
		setOpenIcon(openIcon);
		setClosedIcon(closedIcon);
	}
	protected JComponent createCellComponent(NodeData data) {
		String[] strings = DraggableTreeTable.getLookup();
		Box box = Box.createHorizontalBox();
		box.setOpaque(false);

		// A key with no value, no icon, or a lookup that throws is skipped, so the box holds only
		// the icons that resolved.
		for (int i=0;i<keys.size();i++ ) {
			String iconKey = keys.get(i);
			JComponent container;

			Object tmp=null;
			try {
				tmp = data.getValue(iconKey);
				if (tmp==null)
					continue;
				ImageIcon tmpIcon1=imageSource.getMap(iconKey,PropertyMap.class).convert(tmp,ImageIcon.class);
				if (tmpIcon1==null)
					continue;
				container = new JLabel(tmpIcon1);
				try {
					// A 5-pixel strut precedes an icon whenever its key index is above zero, so if
					// key 0 was skipped, the first icon still gets a strut.
					if (i>0)
						box.add(Box.createHorizontalStrut(5));
				} catch (Exception e) {
					throw e;
				}
				box.add(container);
			} catch (Exception e) {
				continue;
			}
		}
		int height=25;
		// The height falls back to 25 while the renderer has no laid-out height (a height of 0).
		if(getHeight()!=0) height=getHeight();
		try {
			Object tmp = data.getValue(key);
			if (tmp != null) {
				JLabel container=new JLabel(tmp.toString());


				container.setPreferredSize(new Dimension(width,height));
				// Adds a strut only if icons were added, so a text-only cell has no leading gap.
				if(box.getComponentCount()>0)
					box.add(Box.createHorizontalStrut(5));
				box.add(container);
			}
		} catch(Exception e) {
			// An error while reading the main key is logged with the key and the data class name,
			// and the cell keeps just its icons.
			String message= MessageFormat.format(labelStrings[3],key, data.getClass().getName());
			Log.logger.error(message);
		}
		return box;
	}
	@Override
	public Component getTreeCellRendererComponent(
			JTree tree,
			Object value,
			boolean selected,
			boolean expanded,
			boolean leaf,
			int row,
			boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, leaf, expanded, leaf, row, hasFocus);
		MutableTreeTableNode node =(MutableTreeTableNode)value;
		NodeData data =(NodeData)node.getUserObject();
		// Builds a new component on each call, so nothing from the previous row needs clearing.
		JComponent comp= createCellComponent(data);
		populate(data,comp);
		return comp;
	}
	private void populate(NodeData data,JComponent comp) {
		loadCellState(data, comp);
	}
	/**
	 * Shows the icon when the key's value is non-null and the key's image map exists and converts
	 * it to an icon. Any exception during lookup or conversion hides the label instead.
	 */
	protected void setLabelIcon(NodeData data,JLabel container,String iconKey){
		try {
			Object tmp=null;
			ImageIcon tmpIcon1=null;
			boolean found=false;
			try {
				tmp = data.getValue(iconKey);
				found=true;
				PropertyMap map=imageSource.getMap(iconKey);
				
				tmpIcon1 = map == null? null : map.convert(tmp,ImageIcon.class);
			}catch(Exception e) {
				found=false;
			}
			if (tmp==null || found==false || tmpIcon1 ==null)
			{
				container.setVisible(false);
				 return;
			}
			container.setIcon(tmpIcon1);
			container.setVisible(true);
		} catch (Exception e) {
			throw e;
		}
	}

	protected void addStatus(TextStyle state,JComponent comp) {
		String[] strings = DraggableTreeTable.getLookup();

		// Progress display component, a progress bar
		if (state.active) {
			// The bar's range is 0 to 100, so state.index acts as a percentage; for example, an
			// index of 40 fills 40% of the bar.
			JProgressBar progressBar = new JProgressBar(0, 100);
			progressBar.setValue(state.index);
			progressBar.setString(state.label);
			progressBar.setStringPainted(true);
			progressBar.setForeground(Color.GREEN); // Setting progress bar color

			comp.add(progressBar, labelStrings[1]);
		} else
		 {
			// Replace progress bar with a label

			JLabel statusLabel = new JLabel(" ");
			statusLabel.setPreferredSize(new Dimension(width, 0));
			statusLabel.setBorder(cellBorder);
			// Applies the decoration through deriveFont when one is set; a dimmed state turns the
			// text gray whatever its color.
			statusLabel.setFont(state.decoration != null ? state.font.deriveFont(state.decoration) : state.font);
			statusLabel.setBackground(defaultBackground);
			statusLabel.setForeground(state.dimmed ? Color.GRAY : state.color);
			statusLabel.setText(state.label);
			comp.add(statusLabel, labelStrings[0]);
		}
	}
	/**
	 * Builds the TextStyle in order: the optional touch-screen font, then the label from the main
	 * key, then configureState. Any failure is logged, and the status is still added using
	 * whatever style was built up to that point.
	 */
	private void loadCellState(NodeData data,JComponent container) {
		TextStyle state=new TextStyle();
		try {

			// With the touch-screen flag on, ExportableTable items get a font derived with
			// OptionsManager.timerLimit.
			if (FeatureFlags.TOUCH_SCREEN.isEnabled()) {
				try {
					if (data.getItem() instanceof ExportableTable)
						state.font=state.font.deriveFont(OptionsManager.timerLimit);
				} catch(Exception e) {
					throw e;
				}
			}

			Object tmp =null; 
			try {
				tmp = data!=null?data.getValue(key):null;
			} catch(Exception e) {
				throw e;
			}
			try {
				if (tmp != null) {
					String newTmp = tmp.toString();
					state.label =newTmp;
				}
			}catch(Exception e) {
				throw e;
			}
			configureState(state,data);
		} catch(Exception e) {
			Log.logger.error(e);
		}
		addStatus(state,container);
	}
	/**
	 * Hook for subclasses; the base class leaves the style as set from the main key.
	 */
	protected void configureState(TextStyle state, NodeData data) {

	}
	private static final String[] labelStrings;
	// Decodes the lookup string table from two encoded chunk sequences
	static {
		String[] decoded = new String[5];
		int count = 0;
		int[] masks = {39, 104, 17, 7, 5, 95, 102};
		String data = "";
		int chunkLength = 6;
		int seed = 40;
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
			chunkLength = 105;
			seed = 51;
			pos = -1;
			lastPart = true;
		}
		labelStrings = decoded;
		// The tree's closed and open icons are fetched from the UIManager defaults, using entries
		// of the table as keys.
		closedIcon = (Icon) UIManager.get(labelStrings[4]);
		openIcon = (Icon) UIManager.get(labelStrings[2]);
	}

}
