/*
 * Before each layout pass, sets the host dialog's label minimum size to its panel's width minus
 * 25, and 25 pixels high.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

class SizedPanel extends JPanel {
	private static final long serialVersionUID = -5480653629449387824L;
	final NumberInputDialog1 host;
	SizedPanel(NumberInputDialog1 t) {
		super();
		host = t;
	}

	@Override
	public void doLayout() {
		// Set before super.doLayout() so this same pass uses the new minimum.
		host.label.setMinimumSize(new Dimension(host.panel.getWidth()-25, 25));
		super.doLayout();
	}
	
}
