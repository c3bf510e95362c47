/*
 * Combo renderer that shows each value's string form as both the cell text and its tooltip.
 * formatPathLabel turns a path into "( root ) name", where name is the parent folder for an
 * existing file and the last element otherwise.
 */
package unnamed;

import java.awt.Component;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

@Deprecated
public class PathCellRenderer extends BasicComboBoxRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getListCellRendererComponent(final JList list, final Object value, final int index,
		final boolean isSelected, final boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		final String text = value instanceof String ? (String) value : value.toString();
		this.setText(text);
		this.setToolTipText(text);
		return this;
	}

	private static String formatPathLabel(final String path) {
		if (CollectionUtils.isEmpty(path)) {
			return " ";
		}
		final Path value = Paths.get(path);
		final int partCount = value.getNameCount();
		Path rootPath = value.getRoot();
		// Relative paths have no root, so the first element is used as the root label when there
		// are several, else the whole path.
		if (rootPath == null) {
			if (partCount > 1) {
				rootPath = value.getName(0);
			} else {
				rootPath = value;
			}
		}
		String rootLabel = rootPath.toString();
		Path item = value;
		String label;
		// Checks the file system: for an existing file /home/a/b.txt, the label becomes the parent
		// name "a", giving "( / ) a".
		if (item.toFile().isFile() && (partCount > 1)) {
			item = value.getParent();

			if (item != null) {
				label = item.getFileName().toString();
			} else {
				label = "";
			}

		} else {
			label = value.getFileName().toString();
		}
		if (CollectionUtils.isEmpty(rootLabel) || CollectionUtils.isEmpty(label)) {
			return " ";
		}
		return String.join(" ", "(", rootLabel, ")", label);
	}
}
