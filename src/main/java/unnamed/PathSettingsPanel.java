package unnamed;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class PathSettingsPanel extends JPanel {


	private static final long serialVersionUID = 1L;

	public void setOwner(AppContext2 owner) {
		this.owner = owner;
	}

	public ProgressPanel getEditor() {
		return editor;
	}

	private AppContext2 owner;
	private ProgressPanel editor;
	private JPanel wrapper;

	public PathSettingsPanel(AppContext2 owner) {


		this.editor = null;
		this.wrapper = null;


		setBorder(null);
		this.owner = owner;
		setLayout(new MigLayout(strings[4], strings[3], strings[1]));

		this.wrapper = new JPanel();
		add(wrapper, strings[2]);
		wrapper.setLayout(new MigLayout(strings[0], strings[6], strings[7]));

		this.editor = new ProgressPanel(false);

		wrapper.add(editor, strings[5]);

	}

	private static final String[] strings;

	static {
		String[] decoded = new String[8];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0005';
		int position = -1;
		int key = 64;
		boolean lastPart = false;

		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			// each character is xor-ed with the part key and a rotating mask
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 100;
					break;
				case 1:
					mask = 45;
					break;
				case 2:
					mask = 81;
					break;
				case 3:
					mask = 25;
					break;
				case 4:
					mask = 108;
					break;
				case 5:
					mask = 14;
					break;
				default:
					mask = 103;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();

			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0006';
			position = -1;
			key = 79;
			lastPart = true;
		}
		strings = decoded;
	}


}
