package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Clears the hint of a search field when it gets the focus, and shows the hint again when it loses
 * the focus empty.
 */
class SearchFieldFocusListener extends FocusAdapter {
	final SearchFilterPanel panel;

	SearchFieldFocusListener(SearchFilterPanel panel) {
		this.panel = panel;
	}

	@Override
	public void focusGained(FocusEvent e) {
		if (this.panel.searchField.getText().equals(this.panel.defaultText)) {
			this.panel.searchField.setText("");
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
		if (this.panel.searchField.getText().trim().isEmpty()) {
			this.panel.searchField.setText(this.panel.defaultText);
		}
	}
}
