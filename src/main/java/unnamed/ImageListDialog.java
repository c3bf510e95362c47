/*
 * A modeless dialog that shows the paths of one ImageList as file names on the left and previews
 * the selected image on the right. Its toolbar buttons, the Delete key and file drops add or
 * remove entries; each of these changes the ImageList first and then calls refreshList, which
 * rebuilds the list model, picks a selection and calls showImage. View and item events decide
 * whether editing is enabled, and they can drop the current list. The key handler is registered
 * only while the dialog is visible, because setVisible is overridden to register and unregister
 * it.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

public class ImageListDialog extends JDialog implements ListSelectionListener, ItemEventHandler, KeyHandler, ViewHandle {

	private ImageCanvas imagePanel;
	private JList<String> fileList;
	private JSplitPane splitPane;
	private boolean dropEnabled = false;
	private JScrollPane listScroll;
	/**
	 * The list being shown, or null when none is shown; every method that reads it checks it or
	 * runs only after setImageList.
	 */
	ImageList imageList;
	private String title = "";
	private JToolBar toolBar;
	private JButton addButton;
	private JButton removeButton;
	private JButton showButton;
	private DefaultListModel<String> listModel;
	final static FileNameExtensionFilter imageFilter;
	/**
	 * One drop target is created up front and reused, so setDropEnabled only attaches or detaches
	 * it; each drop goes to onDrop.
	 */
	private final DropTarget dropTarget = new DropTarget(null, new DropHandler(null, this::onDrop));

	private JLabel statusLabel;

	private static final String[] strings;

	// Decodes the string table, stored as length-prefixed parts in two blocks.
	static {
		// The first part's length is set before the loop; after that, the char that follows each
		// part gives the length of the next part. When the first block ends, the loop switches to
		// the second block with its own key and first length.
		String[] decoded = new String[34];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = 26;
		int offset = -1;
		int key = 102;
		boolean lastBlock = false;
		while (true) {
			offset++;
			String part = data.substring(offset, offset + partLength);
			decoded[count++] = decode(part, key);
			offset += partLength;
			if (offset < dataLength) {
				partLength = data.charAt(offset);
			} else if (lastBlock) {
				break;
			} else {
				data = "";
				dataLength = data.length();
				partLength = 13;
				offset = -1;
				key = 25;
				lastBlock = true;
			}
		}
		strings = decoded;
		imageFilter = new FileNameExtensionFilter(
				strings[31], strings[25], strings[3], strings[26],
				strings[6], strings[8]);
	}

	/**
	 * Each char is XORed with the key combined with a mask chosen by its position modulo seven, so
	 * the masks repeat every seven chars. The result is interned.
	 */
	private static String decode(String part, int key) {
		char[] chars = part.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 31;
				break;
			case 1:
				mask = 67;
				break;
			case 2:
				mask = 104;
				break;
			case 3:
				mask = 107;
				break;
			case 4:
				mask = 104;
				break;
			case 5:
				mask = 127;
				break;
			default:
				mask = 5;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	public ImageListDialog (Window parent) {		
		// Modeless, so the parent window stays usable while this dialog is open.
		super(parent, ModalityType.MODELESS);
		Image image = Toolkit.getDefaultToolkit().getImage(ResourceLocator2.getBaseResource(strings[13]));
		this.setIconImage(image);
		toolBar = new JToolBar(SwingConstants.HORIZONTAL);
		toolBar.setFloatable(false);
		addButton = createAddButton();
		removeButton = createRemoveButton();
		showButton = createShowButton();
		// The null checks only decide which buttons go on the toolbar; handle(ViewChangeEvent)
		// later enables or disables the add and remove buttons directly.
		if(addButton != null) {
			toolBar.add(addButton);
		}
		if(removeButton != null) {
			toolBar.add(removeButton);
		}
		if(showButton != null) {
			toolBar.add(showButton);
		}
		
		listModel = new DefaultListModel<String>();
		fileList = new JList<String>(listModel);
		fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		fileList.setSelectedIndex(0);
		fileList.addListSelectionListener(this);
		listScroll = new JScrollPane(fileList);
		imagePanel = new ImageCanvas(null, "", "");
		JPanel rightPanel = new JPanel();
		rightPanel.setLayout(new MigLayout(strings[28], strings[12], strings[7]));
		rightPanel.add(imagePanel, strings[32]);

		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listScroll,
				rightPanel);
		splitPane.setOneTouchExpandable(true);
		splitPane.setDividerLocation(150);

		//Provide minimum sizes for the splitPane list and imagePanel
		listScroll.setMinimumSize(new Dimension(100, 50));
		imagePanel.setMinimumSize(new Dimension(100, 200));

		statusLabel = new JLabel(strings[10]);
		rightPanel.add(statusLabel, strings[19]);

		//Provide a preferred size for the splitPane.
		splitPane.setPreferredSize(new Dimension(700, 500));

		updateTitle("");

		getContentPane().add(strings[33], toolBar);
		getContentPane().add(splitPane);
		this.pack();
		// Closing only hides the dialog, and that goes through the overridden setVisible, which
		// unregisters the key handler.
		this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

	}
	private JButton createAddButton() {
		String[] strings = ImageListDialog.strings;
		return createButton(new Messages(strings[30]),
				(ae) -> chooseFiles(Messages.format(strings[17]), strings[5], strings[24]));
	}
	private JButton createButton(Messages message, ActionListener action) {		
		JButton button = ButtonFactory.createButton(Messages.NONE, ButtonFactory.toList(new String[] {strings[16]}), strings[23], "", null, message, 32);
		button.addActionListener(action);
		return button;
	}
	private JButton createRemoveButton() {
		String[] strings = ImageListDialog.strings;
		JButton button = ButtonFactory.createButton(Messages.NONE, ButtonFactory.toList(new String[] {strings[2]}), strings[27], "", null, new Messages(strings[18]), 32);		
		button.addActionListener((ae) -> removeSelected());
		return button;
	}
	private void removeSelected() {
		// Runs only when an entry is selected and a list is set. The list is told about the index
		// first, and then refreshList(index) keeps the same position selected, or falls back to 0
		// if the list has become shorter.
		if(fileList != null && fileList.getSelectedIndex() != -1 && imageList != null ) {
			int index = fileList.getSelectedIndex();
			imageList.select(index, true);
			refreshList(index);
		}
	}
	private JButton createShowButton() {
		String[] strings = ImageListDialog.strings;
		JButton button = ButtonFactory.createButton(Messages.NONE, ButtonFactory.toList(new String[] {strings[22]}), strings[20], "", null, new Messages(strings[0]), 32);
		// Reloads the selected path straight from the ImageList and puts it on the canvas without
		// changing the status label.
		button.addActionListener((ae) -> imagePanel.setImage(imageList.loadImage(imageList.getPaths().get(fileList.getSelectedIndex()))));
		return button;
	}

	private void chooseFiles(String dialogName, String dir, String command) {
		String[] strings = ImageListDialog.strings;
		CustomFileChooser fileChooser = new CustomFileChooser();
		fileChooser.setCurrentDirectory(new File(dir));
		fileChooser.setDialogTitle(dialogName);
		fileChooser.setMultiSelectionEnabled(true);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.addChoosableFileFilter(imageFilter);
		int returnVal = fileChooser.showDialog(this, Messages.format(strings[21]));
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			List<File> files =  Arrays.asList(fileChooser.getSelectedFiles());
			// Files are added only for the matching command. Each added file is refreshed and
			// selected as the last entry, so after a multi-file add the last chosen file is shown.
			if (command.equals(strings[1])) {
				for (int i = 0; i < files.size(); i++) {
					imageList.addPath(files.get(i).toPath(), false, true);
					refreshList(imageList.getPaths().size()-1);
				}
			}
		}
	}
	private void showImage(int index) {
		String[] strings = ImageListDialog.strings;
		// With no list or no selection, the canvas is cleared and the status label is hidden.
		if ((imageList == null) || (index == -1)) {
			imagePanel.setImage((BufferedImage)null);
			statusLabel.setVisible(false);
			return;
		}
		final Path path = imageList.getPaths().get(index);
		if (!CollectionUtils.isEmpty(path)) {
			statusLabel.setVisible(true);
			final BufferedImage img = imageList.loadImage(path);
			// If loading fails, the failure is logged and shown in the status label, but the
			// canvas is not updated.
			if (img == null) {
				Log.LOGGER.error(strings[11] + path);
				statusLabel.setText(strings[9] + path);
				statusLabel.setToolTipText(strings[9] + path);
				return;
			} else {
				final String text = strings[14] + path;
				statusLabel.setText(text);
				statusLabel.setToolTipText(text);
				imagePanel.setImage(img);
				return;
			}
		}
		// Reached only when the path counts as empty under CollectionUtils.isEmpty.
		String text = strings[15];
		statusLabel.setText(text);
		statusLabel.setToolTipText(text);
		imagePanel.setImage((BufferedImage)null);
	}

	// Listen to the list
	public void valueChanged(ListSelectionEvent e) {
		showImage(fileList.getSelectedIndex());
	}
	private void setDropEnabled(boolean dropEnabled) {
		// Returns early when the state is unchanged, so the content pane's drop target is only set
		// on a real change.
		if(dropEnabled == this.dropEnabled) {
			return;
		}
		this.dropEnabled = dropEnabled;
		if(dropEnabled) {
			this.getContentPane().setDropTarget(dropTarget);
		} else {
			this.getContentPane().setDropTarget(null);
		}
	}
	final void refreshList(int selectedIndex) {
		listModel.removeAllElements();
		// -1 means keep the current selection, and that selection is read after the model has been
		// cleared.
		if(selectedIndex == -1) {
			selectedIndex = fileList.getSelectedIndex();
		}
		List<Path> pathNames = null;
		if(imageList != null) {
			pathNames = imageList.getPaths();
		}

		// An absent or empty path list leaves the model empty and clears the preview through
		// showImage(-1).
		if(CollectionUtils.isEmpty((Collection) pathNames)) {
			showImage(-1);
			return;
		}
		for(Path p : pathNames) {
			String name = p.getFileName().toString();
			listModel.addElement(name);
		}
		// An index past the end wraps to the first entry. For example, with 3 paths and
		// selectedIndex 5, entry 0 is selected.
		if(selectedIndex >= pathNames.size()) {
			selectedIndex = 0;
		}
		fileList.setSelectedIndex(selectedIndex);
		showImage(selectedIndex);
	}
	private void clearList() {
		// Dropping the list before the refresh makes refreshList take its empty branch, and the
		// title goes back to its base form.
		imageList = null;
		refreshList(-1);
		updateTitle("");
	}
	/** Adds the dropped image file to the list. */
	private void onDrop(String path) {
		if (imageList != null) {
			imageList.addPath(java.nio.file.Paths.get(path), false, true);
			// The new path is added at the end, so it becomes the selected and previewed entry.
			refreshList(imageList.getPaths().size() - 1);
		}
	}
	public void onSourceRemoved(Entity removedEntity) {
		if(imageList == removedEntity) {
			clearList();
		}
	}
	@Override
	public boolean matches(KeyEvent keyEvent) {
		switch(keyEvent.getKeyCode()) {
		case KeyEvent.VK_LEFT:
			break;//accept
		case KeyEvent.VK_UP:
			break;
		case KeyEvent.VK_RIGHT:
			break;
		case KeyEvent.VK_DOWN:
			break;
		case KeyEvent.VK_DELETE:
			if(keyEvent.getID() == KeyEvent.KEY_PRESSED)
			removeSelected();
		}
		return true;
	}
	public void setImageList(ImageList imageList) {
		// Showing the dialog first also registers the key handler. clearList then drops the
		// previous list and title before the new list is set, refreshed with its first entry
		// selected and named in the title.
		if(!isVisible()) {
			setVisible(true);
		}
		clearList();
		this.imageList = imageList;
		refreshList(0);
		updateTitle(this.imageList.getName());
		toFront();
	}
	@Override
	public void setVisible(boolean visible) {
		if(visible) {
			// Ties key handling to visibility, so keys reach this dialog only while it is shown.
			AppContext5.getKeyDispatcher().addKeyHandler((KeyHandler) this);
		} else {
			AppContext5.getKeyDispatcher().removeKeyHandler((KeyHandler) this);
		}
		super.setVisible(visible);
	}

	@Override
	public void handle(ItemEvent2 itemEvent) {
		Change changeKind = itemEvent.getChangeKind();
		// Only deletion matters; every other change kind is ignored.
		switch(changeKind) {
		case ITEM_DELETED:
			clearList();
			return;
		}

	}
	@Override
	public void handle(ViewChangeEvent event) {
		ViewEventType viewEventType = event.getViewEventType();
		switch(viewEventType) {
		case SELECTION_CHANGED:
				// Editing by drop, add and remove is allowed only while an ImageList is the
				// selected source. The show button is never toggled here.
				if(event.getSource() instanceof ImageList) {
					setDropEnabled(true);
					addButton.setEnabled(true);
					removeButton.setEnabled(true);
				} else {
					setDropEnabled(false);
					addButton.setEnabled(false);
					removeButton.setEnabled(false);
					updateTitle("");
					// The list is cleared only while the dialog is visible; a hidden dialog keeps
					// its list until setImageList replaces it.
					if(isVisible()) {
						clearList();
					}
				}
				return;
			case HOVER_CHANGED: return;

			case VIEW_CHANGED: return;
			case UNDEFINED: return;
		}
	}
	public void updateTitle(String projectName) {
		String[] strings = ImageListDialog.strings;
		// An empty name gives the base title; any other name is appended to a separate prefix.
		if(projectName.equals("")) {
			title = Messages.format(strings[4], "");
		} else {
			title = Messages.format(strings[29], "") + projectName;
		}
		setTitle(title);
	}
}
