package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Gives the focus to the initial option of the choice dialog when it is shown. */
class ChoiceDialogComponentListener extends ComponentAdapter {
	final ChoiceDialog owner;

	ChoiceDialogComponentListener(ChoiceDialog owner) {
		this.owner = owner;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		owner.optionPane.selectInitialValue();
	}
}
