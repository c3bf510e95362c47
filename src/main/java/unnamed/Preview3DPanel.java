package unnamed;

import java.awt.GridLayout;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The 3-D tab of the settings dialog: the switches of the 3-D views (metric scale bar, shown scale,
 * zoom, locked aspect); a change is drawn at once in the views of the project.
 */
public class Preview3DPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final PanelContext project;

	public Preview3DPanel(PanelContext project) {
		super(new GridLayout(0, 1, 0, 4));
		this.project = project;
		setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		addSwitch("Metric units", OptionsManager.useMetric, value -> OptionsManager.useMetric = value);
		addSwitch("Show scale", OptionsManager.showScale, value -> OptionsManager.showScale = value);
		addSwitch("Allow zoom", OptionsManager.allowZoom, value -> OptionsManager.allowZoom = value);
		addSwitch("Lock aspect ratio", OptionsManager.lockAspect, value -> OptionsManager.lockAspect = value);
	}

	private void addSwitch(String text, boolean selected, Consumer<Boolean> setter) {
		JCheckBox box = new JCheckBox(SwingMessage.lookup(text), selected);
		box.addActionListener(e -> {
			setter.accept(box.isSelected());
			refreshViews();
		});
		add(box);
	}

	/** Draws the views of the project anew. */
	private void refreshViews() {
		AppContext2 settings = project.getSettings();
		if (settings == null) {
			return;
		}
		for (DebugFlags view : settings.getAllViewers()) {
			view.requestRefresh();
		}
	}
}
