/*
 * Shows a modal utility dialog that lists groups in a GroupTable, lets the user tick rows and, on
 * confirm, hands each ticked group to FileImporter2.importFile. The constructor builds three
 * nested MigLayout panels, creates the table model, hides six bookkeeping columns and binds Escape
 * to cancel. Showing and hiding pass through the overridden setVisible, which brackets visibility
 * with the context's beginModal and endModal calls. onStateChanged refreshes the table whenever
 * the listened state changes. Titles, layout constraints and resource names are read by index from
 * the static strings array, which the static initializer fills before any instance exists.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class BatchSelectDialog extends JDialog implements StateListener {

	private static final long serialVersionUID = 2627537664082565699L;
	/**
	 * Shared with the table model, the modal bracketing in setVisible and every import started by
	 * openAll.
	 */
	private AppContext2 appContext = null;
	private final JPanel mainPanel = new JPanel();
	/**
	 * Static and created once, at the end of the static initializer, after strings is filled.
	 */
	static ResourceLocator2 sharedState;

	private AppSettings prefs;

	private boolean ready = false;
	private boolean updating = false;
	/**
	 * Holds this dialog, so the confirm lambda and toggle address the dialog itself.
	 */
	private JDialog dialogRef;
	private JTable table;
	private JPanel tablePanel;
	private JPanel actionPanel;
	private JButton confirmButton;
	private GroupTable tableModel;

	ActionListener escapeAction = this::onEscapeKey;
	private final ButtonGroup buttonGroup = new ButtonGroup();

	private JLabel messageLabel;

	public GroupTable getTableModel() {
		return tableModel;
	}

	public BatchSelectDialog(Window parent, AppContext2 ctx, AppSettings settings) {
		// APPLICATION_MODAL blocks input to the application's other windows while this dialog is
		// shown.
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		// TOOLKIT_EXCLUDE keeps this dialog usable even when another modal dialog is open.
		setModalExclusionType(ModalExclusionType.TOOLKIT_EXCLUDE);
		setTitle(SwingMessage.lookup(strings[6]));
		this.appContext = ctx;

		// Any exception while building is only logged at debug level, so a failure part-way leaves
		// later fields such as tableModel or confirmButton null and ready false.
		try {
			this.prefs = settings;
			this.dialogRef = this;

			KeyStroke k1 = javax.swing.KeyStroke.getKeyStroke(
					java.awt.event.KeyEvent.VK_ESCAPE, 0);
			// WHEN_IN_FOCUSED_WINDOW fires the action even when the table, not the root pane,
			// holds focus.
			this.rootPane.registerKeyboardAction(escapeAction, k1, JComponent.WHEN_IN_FOCUSED_WINDOW);

			this.setType(Window.Type.UTILITY);
			this.setSize(800, 486);
			getContentPane().setLayout(new MigLayout(strings[7], strings[12], strings[8]));

			mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			getContentPane().add(mainPanel, strings[16]);
			mainPanel.setLayout(new MigLayout(strings[4], strings[8], strings[18]));

			messageLabel = new JLabel(SwingMessage.lookup(strings[5]));
			mainPanel.add(messageLabel, strings[9]);

			tablePanel = new JPanel();
			tablePanel.setBounds(0, 115, 584, 326);
			mainPanel.add(tablePanel, strings[19]);
			tablePanel.setLayout(new MigLayout(strings[4], strings[17], strings[2]));

			JScrollPane scrollPane = new JScrollPane();
			tablePanel.add(scrollPane, strings[10]);
			tableModel = new GroupTable(appContext);
			long start;
			start = Log.now();
			start = start + 0;
			tableModel.createTable();
			// The table is read from the model only after createTable, so the scroll pane shows
			// the table that call built.
			table = tableModel.table;
			scrollPane.setViewportView(table);
			// Logs the time spent since start, which covers building the model and attaching the
			// table.
			Log.logDuration(SwingMessage.lookup(strings[13]), start);
			// Columns are hidden by their ItemColumn index, so the indexes must match the model's
			// column order.
			tableModel.hideColumn(ItemColumn.keyColumn.index());
			tableModel.hideColumn(ItemColumn.idColumn.index());
			tableModel.hideColumn(ItemColumn.partageColumn.index());
			tableModel.hideColumn(ItemColumn.projectNameColumn.index());
			tableModel.hideColumn(ItemColumn.originUserColumn.index());
			tableModel.hideColumn(ItemColumn.originDateColumn.index());
			table.getColumnModel().getColumn(ItemColumn.etatColumn.index()).setMinWidth(50);
			table.getColumnModel().getColumn(ItemColumn.selectedColumn.index()).setPreferredWidth(20);
			// Sorting changes only the view; the confirm loop reads rows by model index, so which
			// groups are imported does not depend on the sort order.
			table.setAutoCreateRowSorter(true);

			actionPanel = new JPanel();
			tablePanel.add(actionPanel, strings[1]);
			actionPanel.setLayout(new MigLayout(strings[4], strings[20], strings[8]));

			confirmButton = new JButton(SwingMessage.lookup(strings[3]));
			// Collects the group of every ticked row in model order; when nothing is ticked,
			// openAll is not called and the dialog stays as it is.
			confirmButton.addActionListener(e -> {
				String[] flags = RuntimeFlags.getFlags();
				java.util.List l = new ArrayList();
				// without flags the first row is read before the bound check
				boolean checkBound = flags != null;
				for (int i = 0; !checkBound || i < tableModel.getModel().getRowCount(); i++) {
					checkBound = true;
					if (tableModel.getModel().getRow(i).isSelected()) {
						l.add(tableModel.getGroup(i));
					}
				}
				if (l.size() > 0) {
					openAll(dialogRef, l);
				}
			});
			confirmButton.setFont(new Font(strings[11], Font.BOLD, 11));
			confirmButton.setIcon(IconLoader3.loadIcon(strings[15], strings[0], 16));
			confirmButton.setFocusPainted(false);
			actionPanel.add(confirmButton, strings[14]);
			// Reached only when every step above succeeded.
			ready = true;
			notifyUpdate();
		} catch (Exception ex) {
			Log.logger.debug(Log.formatException(ex));
		}
	}

	/**
	 * When visible, hides the dialog; with flags present it stops there, without them it falls
	 * through and shows the dialog again centred on the frame. When hidden, it simply shows it.
	 */
	public void toggle(JFrame parentDialog, boolean showAtCursor) {
		String[] flags = RuntimeFlags.getFlags();
		if (dialogRef.isVisible()) {
			dialogRef.setVisible(false);
			if (flags != null) {
				return;
			}
		}
		showAt(parentDialog);
	}

	/**
	 * Goes through the overridden setVisible, so showing here also performs the modal bracketing.
	 */
	public void showAt(JFrame parentDialog) {
		dialogRef.setLocationRelativeTo(parentDialog);
		dialogRef.setVisible(true);
		dialogRef.toFront();
	}

	private void notifyUpdate() {
		updating = true;

		updating = false;
	}

	/**
	 * Both cancel and close only hide the dialog; the table and its ticks are kept for the next
	 * showing.
	 */
	public void cancel() {
		setVisible(false);
	}

	public void close() {
		setVisible(false);
	}

	@Override
	public void setVisible(boolean visible) {
		// beginModal runs on showing and endModal on hiding; without flags, endModal follows
		// beginModal at once. The context is updated before super.setVisible, which blocks for a
		// modal dialog until it is hidden.
		String[] flags = RuntimeFlags.getFlags();
		if (visible) {
			appContext.beginModal();
			if (flags == null) {
				appContext.endModal();
			}
		} else {
			appContext.endModal();
		}
		super.setVisible(visible);
	}

	/**
	 * Imports the groups one by one in list order, each with the given window as parent and the
	 * dialog's settings and context.
	 */
	public void openAll(Window dialog, java.util.List<Group2> tabsToOpen) {
		String[] flags = RuntimeFlags.getFlags();
		// without flags the first entry is opened before the bound check
		boolean checkBound = flags != null;
		for (int i = 0; !checkBound || i < tabsToOpen.size(); i++) {
			checkBound = true;
			FileImporter2.importFile(dialog, tabsToOpen.get(i), prefs, appContext);
		}
	}

	@Override
	public void onStateChanged(StateEvent event) {
		tableModel.refresh();
	}

	private void onEscapeKey(ActionEvent event) {
		cancel();
	}

	/**
	 * Indexes into this array are fixed in the constructor, so its order must not change.
	 */
	private static String[] strings;

	static {
		// Each pass takes chunkLength characters of the seed, XORs every character with the block
		// key and one of seven masks picked by offset % 7, interns the result and stores it at the
		// next index. The character that follows a chunk gives the next chunk's length.
		String[] encoded = new String[21];
		int stringIndex = 0;
		String stringSeed = "";
		int stringLength = stringSeed.length();
		char chunkLength = 16;
		int position = -1;
		outer: while (true) {
			int blockKey = 65;
			position++;
			String chunk = stringSeed.substring(position, position + chunkLength);
            int state = -1;
            while (true) {
                int next = state;
                char[] chars = chunk.toCharArray();
                int length = chars.length;
				int offset = 0;
				int limit = length;
				char[] block = chars;
				int key = blockKey;
				int more = length <= 1 ? 0 : 1;
				while (true) {
					if (more != 0) {
						char[] keyed = block;
						int idx = key;
						if (limit <= offset) {
							String decoded = new String(block).intern();
							// The first seed is read in the default branch; when it runs out, the
							// second seed is read with another block key and state 0, and case 0
							// ends the loop.
							switch (next) {
								case 0:
									encoded[stringIndex++] = decoded;
									if ((position += chunkLength) < stringLength) {
										chunkLength = stringSeed.charAt(position);
										break;
									}
									// strings is published only after the last chunk is stored,
									// and sharedState is created right after.
									strings = encoded;
									sharedState = new ResourceLocator2();
									break outer;
								default:
									encoded[stringIndex++] = decoded;
									if ((position += chunkLength) < stringLength) {
										chunkLength = stringSeed.charAt(position);
										continue outer;
									}
									stringSeed = "";
									stringLength = stringSeed.length();
									chunkLength = 24;
									position = -1;
									break;
							}
							blockKey = 36;
							position++;
							chunk = stringSeed.substring(position, position + chunkLength);
							state = 0;
							break;
						}
						more = 0;
						continue;
					}
					char[] target = block;
					int counter = offset;
					while (true) {
						char[] dst = target;
						int dstIndex = counter;
						int other = key;
						char value = target[counter];
						int keyChar;
						switch (offset % 7) {
							case 0:
								keyChar = 61;
								break;
							case 1:
								keyChar = 105;
								break;
							case 2:
								keyChar = 73;
								break;
							case 3:
								keyChar = 72;
								break;
							case 4:
								keyChar = 34;
								break;
							case 5:
								keyChar = 65;
								break;
							default:
								keyChar = 85;
								break;
						}
						dst[dstIndex] = (char) (value ^ (other ^ keyChar));
						offset++;
						if (key != 0) {
							more = 1;
							break;
						}
						target = block;
						counter = key;
					}
				}
			}
		}
	}
}
