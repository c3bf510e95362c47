/*
 * Builds a message panel: a bordered container holding a row with a title box and an action
 * button, plus a wrapping text area below. The action button's listener comes from the controller,
 * and text or title changes call the controller's refresh. A mutable item list and a selected
 * index implement the ItemReport contract. A static initializer fills a 14-entry string table that
 * supplies the layout constraints, default texts and icon arguments.
 */
package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class MessagePanel extends JPanel implements ItemReport {

	private static final long serialVersionUID = 2703316629242484504L;
	/**
	 * getItems returns this list itself, so callers see and can change it directly. The
	 * constructor adds one entry.
	 */
	private List<String> items=new ArrayList<String>();
	/**
	 * -1 means no selection; getSelectedIndex maps any negative value to -1.
	 */
	private int selectedIndex=-1;
	private static final ItemKind type;
	private JPanel container;
	private JTextArea textArea;
	private JLabel titleLabel;
	private ItemFactory controller;
	private JButton actionButton;
	private JPanel buttonRow;
	
	private static final String[] lookupStrings;
	static
	{
		String temp="";
		int tempsize=""
				.length();
		int slicer=13;
		int counter=-1;
		String[] result=new String[14];
		int seedbase=78;
		boolean lastPart=false;
		int index=0;
		// Slices are cut with lengths read from the source and decoded with a seven-mask cycle.
		// The second source, with seed 116, is read once before the loop stops.
		while(true){
			counter++;
			char[] chars= temp.substring(counter, counter+slicer).toCharArray();
			int pad=0;
			// each character is XORed with the seed and a mask chosen by its position
			do {
				int mask;
				switch(pad%7){
				case 0:
					mask=112;
					break;
				case 1:
					mask=37;
					break;
				case 2:
					mask=116;
					break;
				case 3:
					mask=20;
					break;
				case 4:
					mask=25;
					break;
				case 5:
					mask=82;
					break;
				default:
					mask=98;
					break;
				}
				chars[pad]=(char)(chars[pad]^(seedbase^mask));
				pad++;
			} while(pad<chars.length);
			result[index++]=(new String(chars)).intern();
			counter+=slicer;
			if(counter<tempsize){
				slicer=temp.charAt(counter);
				continue;
			}
			if(lastPart){
				break;
			}
			temp="";
			tempsize="".length();
			slicer=7;
			counter=-1;
			seedbase=116;
			lastPart=true;
		}
		lookupStrings=result;
		type=ItemKind.MESSAGE;
	}
		
		
	
	/**
	 * The controller must be able to create a listener as soon as construction starts, because the
	 * action button is wired to it before the text area exists.
	 */
	public MessagePanel(ItemFactory controller) {
		String[] x = lookupStrings;
		titleLabel = new JLabel(x[12]);
		MessagePanel panel = this;
		this.controller = controller;
		items.add(x[1]);
		container = new JPanel();
		container.setLayout(new MigLayout("", x[10], x[7]));
		buttonRow = new JPanel();
		container.add(buttonRow, x[0]);
		buttonRow.setLayout(new MigLayout("", x[4], x[13]));
		Component horizontalGlue = Box.createHorizontalGlue();
		Box box = Box.createHorizontalBox();
		buttonRow.add(box, x[3]);
		EtchedBorder etchedBorder_1 = new EtchedBorder(EtchedBorder.LOWERED, null, null);
		box.setBorder(etchedBorder_1);
		box.add(titleLabel);
		box.add(horizontalGlue);
		actionButton = new JButton("");
		buttonRow.add(actionButton, x[6]);
		actionButton.addActionListener(controller.createListener(panel));
		textArea = new JTextArea();
		textArea.setWrapStyleWord(true);
		container.add(textArea, x[9]);
		textArea.setLineWrap(true);
		textArea.setText(x[8]);
		textArea.setOpaque(false);
		container.validate();
	
	}

	@Override
	public void setSelectedIndex(int index) {
		this.selectedIndex=index;
		
	}

	@Override
	public int getSelectedIndex() {
		if(selectedIndex<0)return -1;
		return selectedIndex;
	}

	@Override
	public ItemKind getType() {
		return type;
	}

	@Override
	public void setText2(String string) {
		// The text area is capped at the shared list size before its text is replaced, and the
		// controller is then refreshed.
		textArea.setMaximumSize(TaskButton.listMaxSize);
		textArea.setText(string);
		notifyController();
		
	}

	@Override
	public void setTitle(String string) {
		String title = string;
		// A 50-character title keeps its first 40 characters plus the suffix in table entry 5;
		// titles of 40 characters or fewer are shown unchanged. A null title throws at length().
		if (string.length() > 40) title = string.substring(0, 40) + lookupStrings[5];
		titleLabel.setText(title);
		notifyController();
		
	}

	@Override
	public String getText() {
		return textArea.getText();
	}

	@Override
	public JPanel styleFor(ButtonState state) {
		int[] temp = SelectorPanel.getCache();
		// HOVER clears the button's text and icon and stops there when the cache is non-null.
		// Otherwise it falls through to LIST, which sets the icon. Any other state leaves the
		// button as it is, and the border is applied in every case.
		switch (state) {
			case HOVER:
				getActionButton().setText(""); //$NON-NLS-1$
				getActionButton().setIcon(null);
				if (temp!=null) break;
			case LIST:
				getActionButton().setText(""); //$NON-NLS-1$
				getActionButton().setIcon(IconLoader.loadIcon(lookupStrings[11], lookupStrings[2], 16));
		}
		container.setBorder(new CompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED), BorderFactory.createEmptyBorder(1, 5, 0, 5)));
		container.setAlignmentX(Component.LEFT_ALIGNMENT);
		getPreferredSize();
		return container;
	}

	@Override
	public void notifyController() {
		// Every text or title change ends here.
		controller.refresh();
		
	}

	@Override
	public AbstractButton getActionButton() {
		
		return actionButton;
	}

	@Override
	public List<String> getItems() {
		return items;
	}

	@Override
	public void addItem(String item) {
		items.add(item);
		
	}

	@Override
	public void addItems(String[] items) {
		int[] temp = SelectorPanel.getCache();
		for (String item : items)
			this.items.add(item);
		
	}

	@Override
	public void removeItem(String item) {
		// List.remove(Object) removes only the first equal entry.
		items.remove(item);
		
	}

	@Override
	public void removeItems(String[] selectedItems) {
		int[] temp = SelectorPanel.getCache();
		for (String item : selectedItems)
			items.remove(item);
		
	}

	@Override
	public void fireAction() {
		// The panel registers itself with the controller instead of acting on its own.
		controller.registerPanel(this);
		
	}

	@Override
	public void handleEvent(String keyValue, String selectedValue) {
		
		
	}

	@Override
	public SectionFile2 getExtra() {
		return null;
	}

}
