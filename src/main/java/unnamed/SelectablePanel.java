package unnamed;

import annotations.Nullable;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class SelectablePanel extends JPanel implements ItemReport {

	private static final long serialVersionUID = -6785104035489165107L;
	private ItemFactory presenter;
	private int selection = -1;
	private JLabel titleLabel;
	private JTextArea textArea;
	private static final ItemKind type = ItemKind.MESSAGEWITHACTION;
	private JButton actionButton;
	private SelectablePanel self;
	private JButton mainButton;
	private List<String> items = new ArrayList<>();
	private JPanel innerPanel;
	private static final String[] texts;

	static {
		String[] decoded = new String[19];
		int count = 0;
		String source = "";
		int length = "".length();
		char chunkLength = '\r';
		int position = -1;
		int key = 109;
		boolean secondSource = false;
		while (true) {
			position++;
			char[] chars = source.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			// every character is masked with the key and one of seven cycling values
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 24;
						break;
					case 1:
						mask = 9;
						break;
					case 2:
						mask = 39;
						break;
					case 3:
						mask = 21;
						break;
					case 4:
						mask = 18;
						break;
					case 5:
						mask = 23;
						break;
					default:
						mask = 89;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < length) {
				chunkLength = source.charAt(position);
				continue;
			}
			if (secondSource) {
				break;
			}
			source = "";
			length = "".length();
			chunkLength = '\u000e';
			position = -1;
			key = 14;
			secondSource = true;
		}
		texts = decoded;
	}

	public SelectablePanel(ItemFactory presenter) {
		setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));

		this.presenter = presenter;
		self = this;

		items.add(texts[13]);
		items.add(texts[10]);

		setLayout(new MigLayout("", texts[11], texts[7]));

		innerPanel = new JPanel();
		innerPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		innerPanel.setOpaque(false);
		add(innerPanel, texts[12]);

		innerPanel.setLayout(new MigLayout(texts[16], texts[18], texts[9]));

		titleLabel = new JLabel(texts[8]);
		titleLabel.setFont(new Font(texts[1], Font.BOLD, 11));
		innerPanel.add(titleLabel, texts[17]);

		mainButton = new JButton("");
		add(mainButton, texts[0]);
		mainButton.addActionListener(presenter.createListener(this));

		textArea = new JTextArea();
		textArea.setMinimumSize(new Dimension(150, (int) self.getSize().getHeight()));
		textArea.setWrapStyleWord(true);
		textArea.setLineWrap(true);
		textArea.setText(texts[3]);
		textArea.setOpaque(false);
		add(textArea, texts[5]);

		actionButton = new JButton("");
		actionButton.addActionListener(s -> {

		});
		actionButton.setIcon(new ImageIcon(SelectablePanel.class.getResource(texts[6])));
		actionButton.setSelectedIcon(new ImageIcon(SelectablePanel.class.getResource(texts[2])));
		add(actionButton, texts[14]);

	}

	@Override
	public void setIndex(int index) {
		selection = index;
	}

	@Override
	public int getIndex() {
		if(selection < 0) {
			return -1;
		}
		return selection;
	}

	@Override
	public ItemKind getType() {
		return type;
	}

	@Override
	public void setText3(String text) {
		textArea.setText(text);
		refresh();
	}

	@Override
	public void setTitle(String title) {
		if(title.length() > 25) {
			title = title.substring(0, 24);
		}
		titleLabel.setText(title.toUpperCase());
		refresh();
	}

	@Override
	public String getTitle() {
		return titleLabel.getText();
	}

	public void addButtonListener(ActionListener listener) {
		ActionListener lis = e -> {
			e.setSource(this);
			listener.actionPerformed(e);
		};
		actionButton.addActionListener(lis);
	}

	@Override
	public JPanel applyMode(ButtonState mode) {
		switch (mode) {
			case HOVER:
				getMainButton().setText("");
				getMainButton().setIcon(null);
				break;
			case LIST:
				getMainButton().setText("");
				getMainButton().setIcon(IconLoader3.loadIcon(texts[15], texts[4], 16));
				break;
			default:
				break;
		}
		getPreferredSize();
		return self;
	}

	@Override
	public void refresh() {
		textArea.revalidate();
		textArea.repaint();
		presenter.refresh();
		repaint();
	}

	@Override
	public AbstractButton getMainButton() {
		return mainButton;
	}

	public AbstractButton getActionButton() {
		return actionButton;
	}

	public void setActionTooltip(String toolTip) {
		actionButton.setToolTipText(toolTip);
	}

	public void setActionText(String value) {
		actionButton.setText(value);
	}

	public void setActionContent(String text, Icon icon) {
		actionButton.setText(text);
		actionButton.setIcon(icon);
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
		for(String item : items) {
			this.items.add(item);
		}
	}

	@Override
	public void removeItem(String item) {
		items.remove(item);
	}

	@Override
	public void removeItems(String[] items) {
		for(String item : items) {
			this.items.remove(item);
		}
	}

	@Override
	public void details(String type, String value) {
		//does nothing for this
	}

	@Override
	public void doLayout() {
		super.doLayout();
		setPreferredSize(getPreferredSize());
	}

	@Override
	public void attach() {
		presenter.attach(this);
	}

	@Override
	@Nullable
	public SectionFile2 getDescriptor() {
		return null;
	}

}
