/*
 * Swing action that logs one error message through Log.logger each time it fires. The message is
 * built once at class load by unmask and shared by every instance.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("unused")
class ShowErrorAction extends AbstractAction {
	private static final String message;

	static {
		message = unmask("".toCharArray(), 24);
	}
	
	final AbstractItemBuilder owner;

	ShowErrorAction(AbstractItemBuilder builder, String text) {
		super(text);
		owner = builder;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	@SuppressWarnings("static-method")
	public void actionPerformed(ActionEvent e) {
		Log.logger.error(message);
	}

	private static String unmask(char[] chars, int seed) {
		int i = 0;
		do {
			int key;
			switch (i % 7) {
				case 0: key = 118; break;
				case 1: key = 90; break;
				case 2: key = 108; break;
				case 3: key = 96; break;
				case 4: key = 36; break;
				case 5: key = 34; break;
				default: key = 108; break;
			}
			// Each char is XORed with seed ^ key, the key cycling through seven values by index,
			// so applying the same call to the result restores the input.
			chars[i] = (char) (chars[i] ^ (seed ^ key));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
	
}
