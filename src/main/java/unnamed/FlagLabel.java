package unnamed;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * The flag of a row of a detail tree: the flag icon on the colour of the row's group, shown
 * greyed unless the flag is set, framed when highlighted.
 */
class FlagLabel extends JLabel {
	private static final long serialVersionUID = 1L;

	final DetailTreeCellRenderer owner;

	FlagLabel(DetailTreeCellRenderer owner, Icon icon) {
		super(icon);
		this.owner = owner;
	}

	/** The colour the flag stands on; none leaves it transparent. */
	public void setValue(Color color) {
		setBackground(color);
		setOpaque(color != null);
	}

	public void setFlag(boolean set) {
		setEnabled(set);
	}

	public void setHighlight(boolean highlight) {
		setBorder(highlight ? BorderFactory.createLineBorder(Color.DARK_GRAY) : null);
	}
}
