package unnamed;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** The panel of the main window that shows the node editor: the map or the page of the current catalog node. */
public class EditorPanel extends JPanel implements AppContext4.EventListener {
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

	/** Shows the node that its editor asks to open (a link of its page), at the place asked for. */
	@Override
	public boolean onEvent(EventType type, Object data) {
		if (type == EventType.APPLY_NODE_IN_SITE_LEVEL_VIEW_PANEL && data instanceof ResourceRequest
				&& ((ResourceRequest) data).kind == nodeEditor) {
			ResourceRequest request = (ResourceRequest) data;
			Project project = request.cache instanceof Project ? (Project) request.cache : AppContext5.projectOf(request.format);
			nodeEditor.showNode(project, request.format, request.parent instanceof geometry.Point3 ? (geometry.Point3) request.parent : null);
			showView();
		}
		return true;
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
