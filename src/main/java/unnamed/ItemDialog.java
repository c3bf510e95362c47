package unnamed;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * The dialog that shows the layer chosen in an item properties panel.
 */
public class ItemDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	final Config3 document;

	public ItemDialog(Config3 document, Item2 layer) {
		this.document = document;
		String name = layer != null ? layer.getLayerName() : "";
		setTitle(name);
		getContentPane().add(new JLabel(name), BorderLayout.CENTER);
		pack();
	}
}
