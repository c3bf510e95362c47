package unnamed;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * The text of the font box's editor: typed text is completed to the first font name that starts
 * with it, and the completed part is selected so that further typing replaces it.
 */
class AutoCompleteDocument extends PlainDocument {
	private static final long serialVersionUID = 1L;

	final AutoCompleteEditor owner;

	AutoCompleteDocument(AutoCompleteEditor owner) {
		this.owner = owner;
	}

	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (str == null || str.isEmpty()) {
			return;
		}
		String typed = getText(0, offs) + str;
		String match = null;
		for (String name : owner.model.fontNames) {
			if (name.toLowerCase().startsWith(typed.toLowerCase())) {
				match = name;
				break;
			}
		}
		if (match == null) {
			super.insertString(offs, str, a);
			return;
		}
		super.remove(0, getLength());
		super.insertString(0, match, a);
		((JTextField) owner.getEditorComponent()).select(typed.length(), match.length());
	}
}
