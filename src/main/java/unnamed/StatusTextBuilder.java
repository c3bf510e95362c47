package unnamed;

/**
 * Describes the nodes selected on a timeline: the descriptions of the selected nodes, one after the
 * other.
 */
public class StatusTextBuilder implements Describable {
	private final Defaults view;

	public StatusTextBuilder(Defaults view) {
		this.view = view;
	}

	@Override
	public String describe() {
		StringBuilder text = new StringBuilder();
		if (this.view.selection.nodes != null) {
			for (Event3 node : this.view.selection.nodes) {
				if (text.length() > 0) {
					text.append("<hr>");
				}
				text.append(node.describe());
			}
		}
		return text.toString();
	}
}
