/*
 * Handles mouse presses on a JXTreeTable whose rows are CheckNode paths. Each press unchecks every
 * row except the selected one and then acts on that row's Item3 element. A left press on column 1
 * flips the row's check and hands host.dispatch a Runnable that attaches or detaches the element's
 * range on the GroupNode2 and reports the changes to Project2. A right press opens a popup menu at
 * the press point, and the other mouse events are ignored.
 */
package unnamed;

import geometry.PointPosition;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.jdesktop.swingx.JXTreeTable;

class TreeTableMouseHandler2 implements MouseListener
{
	private final JXTreeTable table;
	private final GroupNode2 model;
	private final Project2 state;
	private final Item3 filter;
	private final TreeDialog host;

	TreeTableMouseHandler2(JXTreeTable _table, GroupNode2 _model, Project2 _state, Item3 _filter, TreeDialog _host)
	{
		table = _table;
		model = _model;
		state = _state;
		filter = _filter;
		host = _host;
	}

	public void mousePressed(MouseEvent e)
	{		
		PointPosition pos = new PointPosition(e.getX(), e.getY());
		
		// Row and column come from the table's current selection; pos is used only to place the
		// popup.
		int rowIndex = table.getSelectedRow();
		int colIndex = table.getSelectedColumn();
		
		int i = 0;
	
		// uncheck every row except the selected one
		for(; i < table.getRowCount(); i++) {
			if(i == rowIndex)
				continue;
		
			CheckNode cn = (CheckNode)table.getPathForRow(i).getLastPathComponent();
			cn.setChecked(false);
		}

		CheckNode cn = (CheckNode)table.getPathForRow(rowIndex).getLastPathComponent();
		Item3 ele = (Item3)cn.getElement();

		// Rows without an element still clear the other rows' checks before returning here.
		if (ele == null) {
			return;
		}
		
		// 1 and 3 match MouseEvent.BUTTON1 and BUTTON3, the left and right buttons.
		switch(e.getButton())
		{
		case 1:
			{
				ArrayList<DateRange> toAdd = new ArrayList<DateRange>();
		
				// Only column 1 holds the Boolean check value read below.
				if(colIndex == 1)
				{
					if (ele instanceof Item3)
					{
						Boolean selected = (Boolean)table.getValueAt(rowIndex, colIndex);						
						// The check flips right away, while b keeps the value from before the
						// flip, which is what the Runnable acts on.
						cn.setChecked(!selected.booleanValue());						
						GroupNode2 rfalse_node = model;
						Project2 st = state;
						Boolean b = selected;
						Item3 f3 = filter;
						Runnable r = () -> {						
							String cellText = Item2.getCurrentText();
						
							// b false means the row is being checked, so the range is added and
							// the element attached. If Item2.getCurrentText() returns non-null,
							// both steps are undone at once and the group ends with no ranges.
							if(b.booleanValue() == false)
							{
								rfalse_node.addRange((DateRange)ele);
								ele.attach(rfalse_node);
							
								if(cellText != null) {
									rfalse_node.clearRanges();
									ele.detach(rfalse_node);
								}
							}
							else
							{
								// Unchecking clears every range of the group, not only the one
								// from this element.
								rfalse_node.clearRanges();
								ele.detach(rfalse_node);
							}
				
							// The group is refreshed first, then the filter is detached and
							// reported, and the element is reported last.
							st.refreshGroup(rfalse_node);

							if(f3 != null)
							{
								f3.detach(rfalse_node);
								st.itemChanged(f3);
							}
				
							st.itemChanged((Item3) ele);
						};
					
						// host.dispatch decides when r runs, so cellText is read then rather than
						// at the press.
						host.dispatch(r);
					}
					else if (ele instanceof ReportEntry)
					{
						(new JOptionPane()).showMessageDialog(host, 
							strings[0], 
							strings[1], 
							JOptionPane.INFORMATION_MESSAGE);
					}
				}
				break;
			}
		case 3:
			{
				// The menu gets the element and this handler, and is placed at the press
				// coordinates cut to int.
				PopupMenuBuilder pmb = new PopupMenuBuilder(ele, this);
				pmb.createPopupMenu(e.getComponent(), (int)pos.x, (int)pos.y);
				break;
			}
		}
	}
	
    public void mouseClicked(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
    
    private static final String[] strings;

	// strings are stored encoded and decoded once when the class loads
	static {
		// Reads two chunks: the first is 47 characters long, and the character after it gives the
		// second chunk's length. Each character is XORed with 109 XOR a key picked by its index in
		// the chunk, cycling through seven keys.
		String[] decoded = new String[2];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '/';
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int key;
				switch (index % 7)
				{
					case 0: key = 55; break;
					case 1: key = 3; break;
					case 2: key = 6; break;
					case 3: key = 19; break;
					case 4: key = 116; break;
					case 5: key = 21; break;
					default: key = 50; break;
				}
				chars[index] = (char)(chars[index] ^ (109 ^ key));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) >= dataLength)
				break;
			chunkLength = data.charAt(pos);
		}
		strings = decoded;
	}
}
