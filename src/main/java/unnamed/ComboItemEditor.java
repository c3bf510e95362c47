/*
 * Editor that shows a StoredEntry's label as the edit text and leaves the text unchanged for any
 * other item.
 */
package unnamed;

import javax.swing.plaf.basic.BasicComboBoxEditor;

class ComboItemEditor extends BasicComboBoxEditor {

	@Override
	public void setItem( final Object anObject ) {
		if ( anObject instanceof StoredEntry ) {
			this.editor.setText( ((StoredEntry) anObject).getLabel( ).toString( ) );
		}
	}

}
