/*
 * Combo box editor whose text field uses an AutoCompleteDocument built on this editor, with the
 * name list taken from the FontFamilyComboBox it is given; edits to the selection go through that
 * document.
 */
package unnamed;

import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;

class AutoCompleteEditor extends BasicComboBoxEditor {

	final FontFamilyComboBox model;

	AutoCompleteEditor(final FontFamilyComboBox fontFamilyComboBox) {
		this.model = fontFamilyComboBox;
		this.editor.setDocument( new AutoCompleteDocument( this  ) );
		// An empty name list leaves the field blank; otherwise the first name is shown.
		if ( fontFamilyComboBox.fontNames.size( ) > 0 ) {
			this.editor.setText( fontFamilyComboBox.fontNames.get( 0 ).toString( ) );
		}
	}

	/**
	 * Compares case-insensitively and returns the first match in list order, or null if none
	 * matches.
	 */
	private String findPrefixMatch(final String text) {
		for ( final String entry : this.model.fontNames ) {
			if ( entry.toLowerCase( ).startsWith( text.toLowerCase( ) ) ) {
				return entry;
			}
		}
		return null;
	}

	public void replaceSelection(final String string) {
		final AutoCompleteDocument doc = (AutoCompleteDocument) this.editor.getDocument( );
		try {
			final Caret caret = this.editor.getCaret( );
			// Dot and mark can come in either order, so with dot 5 and mark 2 this replaces 3
			// characters starting at offset 2.
			final int base = Math.min( caret.getDot( ), caret.getMark( ) );
			doc.replace( base, Math.max( caret.getDot( ), caret.getMark( ) ) - base, string, null );
		} catch ( final BadLocationException e ) {
			Log.logger.debug( Log.stackTraceOf( e ) );
		}

	}

}
