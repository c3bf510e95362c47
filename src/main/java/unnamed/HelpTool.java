package unnamed;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JOptionPane;

/** The help button of a tool bar panel: it lists what the panel's buttons do, by their tool tips. */
public class HelpTool {
	private final BasePanel3 panel;

	public HelpTool(BasePanel3 panel, int size) {
		this.panel = panel;
		JButton button = new JButton("?");
		button.setToolTipText(new Message("tool.help").toString());
		button.setPreferredSize(new java.awt.Dimension(size, size));
		button.addActionListener(e -> JOptionPane.showMessageDialog(panel, buildHelpText()));
		panel.add(button);
	}

	/** The tool tips of the panel's buttons, one a line. */
	String buildHelpText() {
		StringBuilder text = new StringBuilder();
		collect(this.panel, text);
		return text.toString();
	}

	private static void collect(Container container, StringBuilder text) {
		for (Component component : container.getComponents()) {
			if (component instanceof AbstractButton) {
				String tip = ((AbstractButton) component).getToolTipText();
				if (tip != null && !tip.isEmpty() && !"?".equals(((AbstractButton) component).getText())) {
					text.append(tip).append('\n');
				}
			}
			if (component instanceof Container) {
				collect((Container) component, text);
			}
		}
	}
}
