package unnamed;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** The panel of the main window that shows the node editor: the map or the page of the current catalog node. */
public class EditorPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final NodeHtmlEditor nodeEditor;

	public EditorPanel(NodeHtmlEditor nodeEditor) {
		super(new BorderLayout());
		this.nodeEditor = nodeEditor;
		showView();
	}

	public NodeHtmlEditor getNodeEditor() {
		return nodeEditor;
	}

	/** Shows the view the editor shows its node in now. */
	public void showView() {
		removeAll();
		JComponent view = nodeEditor.getView();
		if (view != null) {
			add(view, BorderLayout.CENTER);
		}
		revalidate();
		repaint();
	}
}
