package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.plaf.basic.BasicArrowButton;

public class DropdownToolBar extends JPanel implements ActionListener {
	protected JButton mainButton;
	protected JButton arrowButton;
	protected List<ButtonFactory> items;
	protected List<Action> actions;
	protected PopupMenuBuilder menuModel;
	protected JPopupMenu popupMenu;
	protected boolean fireActions = false;
	public static int buttonWidth;
	private static final String[] strings;

	static {
		String[] decoded = new String[15];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0002';
		int position = -1;
		int key = 60;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			// each character is XORed with the key and a mask that repeats every seven characters
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 113;
					break;
				case 1:
					mask = 70;
					break;
				case 2:
					mask = 97;
					break;
				case 3:
					mask = 117;
					break;
				case 4:
					mask = 56;
					break;
				case 5:
					mask = 57;
					break;
				default:
					mask = 27;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '\f';
			position = -1;
			key = 30;
			lastPart = true;
		}
		strings = decoded;
		buttonWidth = 16;
	}
	
	public void setMenuModel(PopupMenuBuilder menuModel) {
		this.menuModel = menuModel;
	}
	
	public JButton getMainButton() {
		return mainButton;
	}
	public JButton getArrowButton() {
		return arrowButton;
	}
	public JPopupMenu getPopupMenu() {
		return popupMenu;
	}
	public void hidePopup(){
		if(popupMenu != null) {
			popupMenu.setVisible(false);
		}
	}
	public DropdownToolBar(List<ButtonFactory> p) {
		this(p, true);
	}
	public DropdownToolBar(List<ButtonFactory> p, boolean fireActions) {
		this(p, fireActions, new Dimension(51, 35));
	}
	public DropdownToolBar(List<ButtonFactory> p, Dimension d) {
		this(p, true, d);
	}
	public DropdownToolBar(List<ButtonFactory> p, boolean fireActions, Dimension d) {
		this.fireActions = fireActions;
		items = p;
		setMaximumSize(d);
		init();
	}
	protected void init() {
		createActions(items);
		buildMenuModel(items);
		
		setLayout(new LayoutBuilder(strings[3], strings[4], strings[13]).build());
		
		setMainItem(items.get(0));
		arrowButton = new BasicArrowButton(BasicArrowButton.SOUTH);
		arrowButton.addActionListener(this);
		Dimension d = new Dimension(buttonWidth, getMaximumSize().height);
		arrowButton.setMaximumSize(d);
		add(arrowButton, 1);
		setAlignmentY(0.5F);
	}
	
	private void buildMenuModel(List<ButtonFactory> p){
		List<ButtonFactory> items = new ArrayList<>();
		for(int i = 0; i < p.size(); i++) {
			items.add(p.get(i).withAction(actions.get(i)));
		}
		menuModel = new PopupMenuBuilder(items.toArray(new MenuItem[0]));
	}
	
	private void createActions(final List<ButtonFactory> p) {
		items = p;
		actions = new ArrayList<Action>();
		final Iterator<ButtonFactory> it = items.iterator();
		while(it.hasNext()) {
			final ButtonFactory item = it.next();
			Action action = ButtonFactory.createAction(() -> {
				setMainItem(item);
				if(fireActions) {
					item.getAction().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
				} 
			});
			
			actions.add(action);
		}
	}
	
	private void setMainItem(ButtonFactory b){
		if(mainButton != null) remove(mainButton);
		if(b == null) {
			Log.logger.error(strings[14]);
			mainButton = new JButton();
		} else {
			mainButton = (JButton)b.createComponent();
			mainButton.setText("");
		}
		add(mainButton, 0);
		Dimension d = getMaximumSize();
		d.width -= buttonWidth;
		
		mainButton.setMaximumSize(d);
		mainButton.setMinimumSize(d);
		mainButton.setEnabled(true);
		invalidate();
		updateUI();
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if(popupMenu == null) {
			popupMenu = menuModel.createPopupMenu(this, 0, 0);
			Point point = getLocationOnScreen();
			popupMenu.setLocation((int)point.getX(), (int)point.getY() + getHeight());
			popupMenu.setVisible(true);
			return;
		}
		if(!popupMenu.isVisible()){
			Point point = getLocationOnScreen();
			popupMenu.setLocation((int)point.getX(), (int)point.getY() + getHeight());
			popupMenu.setVisible(true);
			popupMenu.setEnabled(true);
			return;
		}
		popupMenu.setVisible(false);
	}
	
	public static void main(String[] args) {
		showDemo();
	}
	public static void showDemo() {
		JFrame frame = new JFrame(strings[8]);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().setLayout(new BorderLayout());
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		JToolBar toolBar = new JToolBar(strings[0]);
		List<ButtonFactory> items = new ArrayList<>();
		Message message = new Message(strings[1]);
		int size = 32;
		items.add(new ButtonFactory(message, 
				  Message.NONE, 
				  strings[10], 
				  size, 
				  AccessMode.ENABLED,
				  true, 
				  JButton.class));
		items.add(new ButtonFactory(message, 
				  Message.NONE, 
				  strings[10], 
				  size, 
				  AccessMode.ENABLED,
				  true, 
				  JButton.class));
		DropdownToolBar dropdownMenu = new DropdownToolBar(items, true, new Dimension(size + buttonWidth, size));
		
		toolBar.add(new JButton(strings[2]));
		toolBar.add(dropdownMenu);
		LayoutBuilder lf = new LayoutBuilder(strings[7], "", strings[6]);
		lf.setFlag(true);
		toolBar.setLayout(lf.build());
		mainPanel.add(new JLabel(strings[12]), strings[11]);
		frame.getContentPane().add(toolBar, strings[5]);
		frame.getContentPane().add(mainPanel, strings[9]);
		frame.setSize(200, 100);
		frame.show();
	}

}
