package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * A dialog that offers a list of choices, each row given as its font, colour, icon and name; it is
 * centred on the main window and its list is read again each time it is shown.
 */
public class FileChooserOptions extends JDialog {
	private static final long serialVersionUID = 1L;

	private final JList<Object[]> list = new JList<>();
	private final Supplier<List<Object[]>> choices;

	/**
	 * @param choices gives the rows: each a font, a colour, an icon and a name
	 */
	public FileChooserOptions(Frame owner, String title, Supplier<List<Object[]>> choices) {
		super(owner, title, true);
		this.choices = choices;
		list.setCellRenderer(new ListItemRenderer2(this));
		getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		addComponentListener(new WindowShowListener(this));
	}

	/** Reads the rows again. */
	public void refresh() {
		List<Object[]> rows = choices.get();
		list.setListData(rows == null ? new Object[0][] : rows.toArray(new Object[0][]));
	}
}
