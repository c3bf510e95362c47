package unnamed;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ContentPanel extends JPanel {


	private static final long serialVersionUID = 1L;
	private AppContext3 appState;

	private InfoPanel header;
	private TogglePanel navigation;
	private PathSettingsPanel footer;
	public InfoPanel getHeader() {
		return header;
	}

	public TogglePanel getNavigation() {
		return navigation;
	}

	public PathSettingsPanel getFooter() {
		return footer;
	}

	public void setAppState(AppContext3 appState) {
		this.appState = appState;
		
		this.getHeader().setContext(this.appState);
		this.getNavigation().setContext(this.appState);
		this.getFooter().setOwner(this.appState);
	}

	private static final String[] layoutStrings;
	// decodes the string table, first part with seed 111, second part with seed 79
	static {
		String[] decoded = new String[7];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0005';
		int offset = -1;
		boolean secondPart = false;
		while (true) {
			int seed = secondPart ? 79 : 111;
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 77;
					break;
				case 1:
					key = 118;
					break;
				case 2:
					key = 48;
					break;
				case 3:
					key = 117;
					break;
				case 4:
					key = 115;
					break;
				case 5:
					key = 37;
					break;
				default:
					key = 124;
					break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < dataLength) {
				chunkLength = data.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '"';
			offset = -1;
			secondPart = true;
		}
		layoutStrings = decoded;
	}

	/**
	 * Create the panel.
	 */
	public ContentPanel(AppContext3 appState) {
		TogglePanel.getStringTable();
		this.appState = appState;
		setLayout(new MigLayout(layoutStrings[0], layoutStrings[5], layoutStrings[3]));
		
		header = new InfoPanel(this.appState);
		add(header, layoutStrings[6]);
		
		navigation = new TogglePanel(this.appState);
		add(navigation, layoutStrings[1]);
		
		footer = new PathSettingsPanel(this.appState);
		footer.setBorder(null);
		add(footer, layoutStrings[2]);
		
		TaskButton t = TaskButton.getInstance();
		t.addHoverListener(this);
		t.ensureDirectories(this.appState);
		add(t.getButton(), layoutStrings[4]);
		if (ObservableNode.getPool() != null) {
			TogglePanel.setStringTable(new String[2]);
		}
	}
}
