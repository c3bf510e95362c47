package unnamed;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class SelectorPanel extends JPanel {

	private JScrollPane scrollPane;
	private JPanel listPanel;
	private JPanel headerPanel;
	private JPanel toolbar;
	private JComboBox comboBox;
	private JButton addButton;
	private static final String[] texts;

	/** The guard table of the item panels; not there at run time. */
	private static int[] cache;

	public static int[] getCache() {
		return cache;
	}

	static {
		String[] decoded = new String[11];
		int count = 0;
		String source = "";
		int length = "".length();
		char chunkLength = '\r';
		int position = -1;
		int key = 111;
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
						mask = 91;
						break;
					case 1:
						mask = 70;
						break;
					case 2:
						mask = 65;
						break;
					case 3:
						mask = 56;
						break;
					case 4:
						mask = 108;
						break;
					case 5:
						mask = 17;
						break;
					default:
						mask = 94;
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
			chunkLength = '\u0002';
			position = -1;
			key = 76;
			secondSource = true;
		}
		texts = decoded;
	}

	public SelectorPanel() {
		setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));

		setLayout(new MigLayout("", texts[8], texts[4]));

		headerPanel = new JPanel();
		headerPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		add(headerPanel, texts[10]);

		scrollPane = new JScrollPane();
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		add(scrollPane, texts[0]);

		listPanel = new JPanel();
		scrollPane.setViewportView(listPanel);
		listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));

		toolbar = new JPanel();
		add(toolbar, texts[5]);
		toolbar.setLayout(new MigLayout("", texts[3], texts[9]));

		comboBox = new JComboBox();
		toolbar.add(comboBox, texts[6]);

		addButton = new JButton(Message.format(texts[2], new Object[0]));
		toolbar.add(addButton, texts[1]);

		JLabel label = new JLabel(texts[7]);
		headerPanel.add(label);

	}

	public Component setPanelSize(Dimension dimension){
		setPreferredSize(dimension);
		setMaximumSize(dimension);

		scrollPane.setMaximumSize(new Dimension((int) dimension.getWidth(), Integer.MAX_VALUE));
		listPanel.setMaximumSize(new Dimension(scrollPane.getViewport().getWidth(), Integer.MAX_VALUE));

		listPanel.getPreferredSize();

		getPreferredSize();
		revalidate();
		repaint();
		return this;
	}

	public JButton getAddButton() {
		return addButton;
	}

	public JComboBox<String> getComboBox() {
		return comboBox;
	}

	public JPanel getListPanel() {
		return listPanel;
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

}
