package unnamed;

import java.awt.Component;

import javax.swing.JPanel;

class PropagatingPanel2 extends JPanel {
	PropagatingPanel2(ItemPropertiesPanel owner) {
		super();
		this.owner = owner;
	}

	final ItemPropertiesPanel owner;

	@Override
	public void setEnabled(boolean newState) {
		int[] k = SequenceEditor.getFlags();
		super.setEnabled(newState);
		Component[] components = getComponents();
		int length = components.length;

		// when getFlags() yields null, the first component is used without a bounds check
		for (int i = 0; i < length || (i == 0 && k == null); ++i) {
			components[i].setEnabled(newState);
		}

	}
}
