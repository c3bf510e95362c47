package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Filters again with the text of a search panel each time a key is released in its field.
 */
class SearchFieldKeyListener extends KeyAdapter {
	final SearchFilterPanel panel;

	SearchFieldKeyListener(SearchFilterPanel panel) {
		this.panel = panel;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		this.panel.onTextChanged();
	}
}
