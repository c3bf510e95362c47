/*
 * Builds and keeps current a Swing toolbar for a model view panel: four radio buttons that pick
 * the view, six toggle controls, four action buttons, a fifth button pushed to the right end, and
 * a status label with a copy popup. Every label, tooltip key, icon name and font name comes from a
 * static table decoded once when the class loads. The constructor builds the toolbar. refresh()
 * then reads the host's selected object and view state to set visibility, enabled state,
 * selection, tooltips and status text. applySelection() turns the radio choice into a host.setView
 * call and then refreshes.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import geometry.Vector3;

public class MainToolBar {

	/**
	 * Supplies the selected object and view state, and receives setView calls. It must be non-null
	 * before buildToolBar runs, because building reads getShowHidden and getSelectedObject from
	 * it.
	 */
	ModelViewPanel host = null;

	private JToolBar toolBar = null;

	/**
	 * The first four are radio buttons that share one listener. The other six are made by
	 * createToggleButton, and each carries its own action object.
	 */
	private JRadioButton optionOne = null;
	private JRadioButton optionTwo = null;
	private JRadioButton optionThree = null;
	private JRadioButton optionFour = null;
	private JRadioButton optionFive = null;
	private JRadioButton optionSix = null;
	private JRadioButton optionSeven = null;
	private JRadioButton optionEight = null;
	private JRadioButton optionNine = null;
	private JRadioButton optionTen = null;
	private JButton firstButton = null;
	private JButton secondButton = null;
	private JButton thirdButton = null;
	private JButton fourthButton = null;
	private JButton fifthButton = null;
	private JLabel statusLabel = null;
	private ProgressPanel store = new ProgressPanel();
	/**
	 * Set true only as buildToolBar's last step. Until then refresh returns at once, so it never
	 * touches control fields that are still null.
	 */
	private boolean built = false;
	private Clipboard clipboard = null;


	/**
	 * Written by setStrings and read by getStrings. The static initializer clears it to null
	 * before it fills the decoded table.
	 */
	private static String[] overrideStrings;

	/**
	 * Holds 78 entries, filled once by the static initializer. Its indexes are used directly by
	 * buildToolBar, refresh and the copy menu.
	 */
	private static final String[] strings;

	// XORs each character with the key and a repeating 7-entry table
	private static final String decodeChunk(String str, int key) {
		// Each call works on a fresh char array, so the argument is left as it was. Because XOR
		// undoes itself, running the result through the same key gives the input back.
		char[] cThis = ((String) str).toCharArray();
		for (int i = 0; i < cThis.length; i++) {
			// The table entry repeats every seven characters. For example, index 9 gives 9 % 7 =
			// 2, so that character is XORed with the key and 0x7A.
			switch (i % 7) {
			case 0:
				cThis[i] = (char) (cThis[i] ^ key ^ 0x5C);
				break;
			case 1:
				cThis[i] = (char) (cThis[i] ^ key ^ 0x4F);
				break;
			case 2:
				cThis[i] = (char) (cThis[i] ^ key ^ 0x7A);
				break;
			case 3:
				cThis[i] = (char) (cThis[i] ^ key ^ 0x4F);
				break;
			case 4:
				cThis[i] = (char) (cThis[i] ^ key ^ 0x1E);
				break;
			case 5:
				cThis[i] = (char) (cThis[i] ^ key ^ 0x76);
				break;
			default:
				cThis[i] = (char) (cThis[i] ^ key ^ 0x53);
				break;
			}
		}
		// Interning makes equal results share one String instance.
		return new String(cThis).intern();
	}
	static {
		// StringNumber is not reset between the two blocks, so the second block keeps filling
		// slots after the first block's last entry.
		String[] StringArray = new String[78];
		int StringNumber = 0;
		String StringInput = "";
		int StringLength = StringInput.length();
		// Only the first chunk's length is given here. Every later length is read from the
		// character that follows the previous chunk.
		char StringChar = (char) 7;
		int StringPointer = -1;

		setStrings(null);

		// First block: each chunk is preceded by its length, decoded with key 95
		while (true) {
			// Trace: the pointer starts at -1, and ++ makes it 0, so the first call reads
			// substring(0, 7). Then += 7 moves the pointer to 7, the length character. On the next
			// pass ++ gives 8, which skips that length character.
			StringArray[StringNumber++] = decodeChunk(StringInput.substring(++StringPointer, StringPointer + StringChar), 95);
			// The loop stops once the pointer reaches or passes the end of the input.
			if ((StringPointer += StringChar) < StringLength) {
				StringChar = StringInput.charAt(StringPointer);
				continue;
			}
			break;
		}

		// Second block: same layout, decoded with key 116
		StringInput = "";
		StringLength = StringInput.length();
		// The second block starts over with its own first length of 5 and decodes with key 116.
		StringChar = (char) 5;
		StringPointer = -1;
		while (true) {
			StringArray[StringNumber++] = decodeChunk(StringInput.substring(++StringPointer, StringPointer + StringChar), 116);
			if ((StringPointer += StringChar) < StringLength) {
				StringChar = StringInput.charAt(StringPointer);
				continue;
			}
			break;
		}

		strings = StringArray;
	}

	public JToolBar getToolBar() {
		return toolBar;
	}

	/**
	 * host is assigned before buildToolBar because building calls methods on it.
	 */
	public MainToolBar(ModelViewPanel parent) {
		host = parent;
		toolBar = buildToolBar();
	}

	@SuppressWarnings("serial")
	private JToolBar buildToolBar() {

		JToolBar    jToolBar = new JToolBar(JToolBar.HORIZONTAL);
		jToolBar.setFloatable(false);

		// bmdl and tbSize are passed to every factory and IconLoader call below. The radio buttons
		// get the longer prefix tt instead.
		String[] strs = strings;
		String bmdl = strs[49];
		int tbSize = 26;

		// Toolbar for the view and display option buttons

		JToolBar ysToolBar = new JToolBar();
		ysToolBar.setBorder(BorderFactory.createCompoundBorder(
				new EtchedBorder(),
				new EmptyBorder(0, 1, 0, 1)));

		JRadioButton jrb = null;
		String tt = bmdl + strs[15];
		// All four radio buttons share this listener, so a click on any of them runs
		// applySelection, which checks all four.
		ActionListener al = new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				applySelection();
			}
		};

		jrb = ButtonFactory.createRadioButton(Messages.NONE,
				ButtonFactory.iconNames(strs[17],
						strs[51], strs[5]), tt, null, null, new Messages(strs[64]), tbSize);
		jrb.addActionListener(al);
		ysToolBar.add(jrb);
		optionOne = jrb;

		jrb = ButtonFactory.createRadioButton(Messages.NONE,
				ButtonFactory.iconNames(strs[29],
						strs[41], strs[72]), tt, null, null, new Messages(strs[19]), tbSize);
		jrb.addActionListener(al);
		// Only optionTwo gets a disabled icon among the radio buttons, because refresh can disable
		// it.
		jrb.setDisabledIcon(IconLoader.loadIcon(tt, strs[77], tbSize));
		ysToolBar.add(jrb);
		optionTwo = jrb;

		jrb = ButtonFactory.createRadioButton(Messages.NONE,
				ButtonFactory.iconNames(strs[34],
						strs[71], strs[45]), tt, null, null, new Messages(strs[50]), tbSize);
		jrb.addActionListener(al);
		ysToolBar.add(jrb);
		optionThree = jrb;

		jrb = ButtonFactory.createRadioButton(Messages.NONE,
				ButtonFactory.iconNames(strs[46],
						strs[31], strs[63]), tt, null, null, new Messages(strs[65]), tbSize);
		jrb.addActionListener(al);
		ysToolBar.add(jrb);
		optionFour = jrb;

		jrb = ButtonFactory.createToggleButton(Messages.NONE,
				strs[44], strs[44], strs[44], strs[44], bmdl, null,
				new OptionFiveAction(this, ""),
				new Messages(strs[35]), tbSize);
		ysToolBar.add(jrb);
		optionFive = jrb;
		// Five, six and seven start selected, and eight follows host.getShowHidden(). Nine and ten
		// are not set here.
		optionFive.setSelected(true);

		jrb = ButtonFactory.createToggleButton(Messages.NONE,
				strs[14], strs[7],  strs[7], strs[7], bmdl, null,
				new OptionSixAction(this, ""),
				new Messages(strs[59]), tbSize);
		ysToolBar.add(jrb);
		optionSix = jrb;
		optionSix.setSelected(true);

		jrb = ButtonFactory.createToggleButton(Messages.NONE,
				strs[1], strs[1], strs[1], strs[1], bmdl, null,
				new OptionSevenAction(this, ""),
				new Messages(strs[9]), tbSize);
		ysToolBar.add(jrb);
		optionSeven = jrb;
		optionSeven.setSelected(true);

		jrb = ButtonFactory.createToggleButton(Messages.NONE,
				strs[33], strs[12], strs[66], strs[10], bmdl, null,
				new OptionEightAction(this, ""),
				new Messages(strs[68]), tbSize);
		ysToolBar.add(jrb);
		optionEight = jrb;
		optionEight.setSelected(host.getShowHidden());

		jrb = ButtonFactory.createToggleButton(Messages.NONE,
				strs[62], strs[62], strs[62], strs[62], bmdl, null,
				new OptionNineAction(this, ""),
				new Messages(strs[4]), tbSize);
		ysToolBar.add(jrb);
		optionNine = jrb;

		jrb = ButtonFactory.createToggleButton(Messages.NONE,
				strs[21], strs[21], strs[21], strs[21], bmdl, null,
				new ToggleOptionAction(this, ""),
				new Messages(strs[25]), tbSize);
		ysToolBar.add(jrb);
		optionTen = jrb;

		jToolBar.add(ysToolBar);
		jToolBar.addSeparator();

		// Toolbar for the object action buttons

		JToolBar modifyToolBar = new JToolBar();
		modifyToolBar.setBorder(BorderFactory.createCompoundBorder(
				new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));
		modifyToolBar.addSeparator();

		JButton jb = null;
		host.getSelectedObject();
		jb = ButtonFactory.createButton(Messages.NONE,
				strs[47], strs[47], strs[47], strs[47], bmdl, null,
				new FirstButtonAction(this, ""),
				new Messages(strs[30]), tbSize);
		modifyToolBar.add(jb);
		modifyToolBar.addSeparator();
		firstButton = jb;
		// refresh enables and disables the first three buttons, which is why they get disabled
		// icons.
		firstButton.setDisabledIcon(IconLoader.loadIcon(bmdl, strs[20], tbSize));

		jb = ButtonFactory.createButton(Messages.NONE,
				strs[13], strs[13], strs[13], strs[13], bmdl, null,
				new SecondButtonAction(this, ""),
				new Messages(strs[32]), tbSize);
		modifyToolBar.add(jb);
		modifyToolBar.addSeparator();
		secondButton = jb;
		secondButton.setDisabledIcon(IconLoader.loadIcon(bmdl, strs[16], tbSize));

		jb = ButtonFactory.createButton(Messages.NONE,
				strs[60], strs[70], strs[54], strs[26], bmdl, null,
				new ThirdButtonAction(this, ""),
				new Messages(strs[8]), tbSize);
		modifyToolBar.add(jb);
		modifyToolBar.addSeparator();
		thirdButton = jb;
		thirdButton.setDisabledIcon(IconLoader.loadIcon(bmdl, strs[42], tbSize));

		jb = ButtonFactory.createButton(Messages.NONE,
				strs[27], strs[48], strs[74], strs[61], bmdl, null,
				new FourthButtonAction(this, ""),
				new Messages(strs[55]), tbSize);
		modifyToolBar.add(jb);
		modifyToolBar.addSeparator();
		fourthButton = jb;
		fourthButton.setDisabledIcon(IconLoader.loadIcon(bmdl, strs[76], tbSize));

		jToolBar.add(modifyToolBar);

		jb = ButtonFactory.createButton(Messages.NONE,
				strs[3], strs[3], strs[3], strs[3], bmdl, null,
				new FifthButtonAction(this, ""),
				new Messages(strs[36]), tbSize);
		// The glue takes up the spare width, so the fifth button and the status label sit at the
		// right end.
		jToolBar.add(Box.createHorizontalGlue());
		jToolBar.add(jb);
		fifthButton = jb;

		// Status text label
		statusLabel = new JLabel(strs[73]);
		statusLabel.setFont(new Font(strs[75], Font.BOLD, 14));
		statusLabel.setBorder(new EmptyBorder(5, 20, 5, 10));
		// reverse is true here, so the copy trims the status text as attachCopyMenu describes.
		attachCopyMenu(statusLabel, Messages.format(strs[11]), true);
		jToolBar.add(statusLabel);

		// Set only after every control field has been assigned, which lets refresh run from now
		// on.
		built = true;
		jToolBar.invalidate();
		return jToolBar;
	}

	/**
	 * The menu item reads the label's text when clicked, not when attached, so it copies whatever
	 * refresh last wrote. With reverse set, it drops everything before the first strings[22] plus
	 * that separator's first character. It then trims the text and places it on the system
	 * clipboard.
	 */
	private void attachCopyMenu(final JLabel theLabel, String Label, final boolean reverse) {

		JPopupMenu myPop = new JPopupMenu();
		attachPopup(theLabel, myPop);
		JMenuItem myCopyVersion = new JMenuItem(Label);
		myPop.add(myCopyVersion);
		myCopyVersion.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String s = theLabel.getText();
				if (reverse) {
					if (s.contains(strings[22])) {
						s = s.substring(s.indexOf(strings[22]) + 1);
					}
					if (s.contains("")) {
						s = s.substring(0, s.indexOf(""));
					}
				}
				s = s.trim();
				StringSelection ss = new StringSelection(s);
				// The system clipboard is fetched again on every click, and the result is stored
				// in the field.
				clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				clipboard.setContents(ss, null);
			}
		});
	}

	//--------------------------------------------------------------------------------
	// Attaches a popup to a GUI object
	//--------------------------------------------------------------------------------
	private static void attachPopup(final Component c, final JPopupMenu p) {
		// The listener wraps the popup, and mouse events on the component are passed to it.
		MouseListener popupListener = new PopupTriggerAdapter2(p);
		c.addMouseListener(popupListener);
	}

	/**
	 * Visibility is reset first, so controls hidden for an earlier non-STL selection come back.
	 * With no selection the method stops there, leaving enabled state, selection and text
	 * unchanged.
	 */
	public void refresh() {

		String[] strs = strings;

		if (!built) return;

		BaseShape selectedObject = host.getSelectedObject();

		// Ensure that all controls are visible
		optionOne.setVisible(true);
		optionTwo.setVisible(true);
		optionThree.setVisible(true);
		optionFour.setVisible(true);
		optionFive.setVisible(true);
		optionSix.setVisible(true);
		optionSeven.setVisible(true);
		optionEight.setVisible(true);
		optionNine.setVisible(true);
		optionTen.setVisible(true);
		firstButton.setVisible(true);
		secondButton.setVisible(true);
		thirdButton.setVisible(true);
		fifthButton.setVisible(true);
		statusLabel.setVisible(true);

		// Selectively enable based on state
		if (selectedObject == null) return;

		Vector3 STLview = selectedObject.getViewDirection();
		// The test needs an exact magnitude of 1. A direction of (0, -1, 0) picks the first
		// tooltip pair, while y = 0.99 picks the second.
		boolean isSTL = (Math.abs(STLview.y) == 1);
		if (isSTL) {
			optionThree.setToolTipText(Messages.format(strs[37]));
			optionFour.setToolTipText(Messages.format(strs[53]));
		} else {
			optionThree.setToolTipText(Messages.format(strs[69]));
			optionFour.setToolTipText(Messages.format(strs[2]));
		}

		int flipped = host.getViewSide();
		int active = host.getViewKind();
		int projection = host.getProjectionType();
		// View kind 1 uses side to choose optionOne or optionTwo. Other kinds use projection: 2
		// selects optionThree and anything else selects optionFour, the reverse of
		// applySelection's mapping. setSelected does not fire ActionEvents, so these calls do not
		// re-enter applySelection.
		if (active == 1) {
			String selType = selectedObject.getTypeName();
			if (selType.equals(strs[43]) ||
					selType.equals(strs[67]) ||
					selType.equals(strs[38]) ||
					selType.equals(strs[39])) {
				// The four listed types allow only side 1. If the side is not 1, the host is
				// switched and the local flipped is updated, so optionOne ends up selected.
				optionTwo.setEnabled(false);
				if (flipped != 1) {
					flipped = 1;
					host.setView(active, flipped, projection);
				}
			} else {
				optionTwo.setEnabled(true);
			}
			if (flipped == 1) {
				optionOne.setSelected(true);
			} else {
				optionTwo.setSelected(true);
			}
		} else if (projection == 2) {
			optionThree.setSelected(true);
		} else {
			optionFour.setSelected(true);
		}

		// Show the object-specific buttons as appropriate.

		boolean isSTLObject = selectedObject.isStlObject();
		// Non-STL objects hide the six toggles and the second, third and fifth buttons. The first
		// and fourth buttons stay visible.
		optionFive.setVisible(isSTLObject);
		optionSix.setVisible(isSTLObject);
		optionSeven.setVisible(isSTLObject);
		optionEight.setVisible(isSTLObject);
		optionNine.setVisible(isSTLObject);
		optionTen.setVisible(isSTLObject);
		secondButton.setVisible(isSTLObject);
		thirdButton.setVisible(isSTLObject);
		fifthButton.setVisible(isSTLObject);

		// Update the status messages

		String myStart = selectedObject.getDisplayName();
		// A display name that starts with strs[0] is shown as strs[40] instead.
		if (selectedObject.getDisplayName().startsWith(strs[0])) {
			myStart = strs[40];
		}
		// The 50-wide minimum is restored on every refresh and widened to 100 only in the
		// supported branch below.
		secondButton.setMinimumSize(new Dimension(50, 40));
		// Support for type 2 gives black bold status text joined by strs[22], which the copy menu
		// trims on. Without it, both buttons are disabled and the text is grey italic, joined by
		// strs[52] with strs[28] added.
		if (selectedObject.supports((byte) 2)) {
			firstButton.setEnabled(true);
			firstButton.setToolTipText(Messages.format(strs[56]));
			secondButton.setEnabled(true);
			secondButton.setToolTipText(Messages.format(strs[6]));
			statusLabel.setText(myStart + strs[22] + selectedObject.getSummary());
			statusLabel.setToolTipText(statusLabel.getText());
			statusLabel.setFont(new Font(strs[24], Font.BOLD, 14));
			statusLabel.setForeground(Color.BLACK);
			secondButton.setMinimumSize(new Dimension(100, 40));
		} else {
			firstButton.setEnabled(false);
			firstButton.setToolTipText(Messages.format(strs[58]));
			secondButton.setEnabled(false);
			secondButton.setToolTipText(Messages.format(strs[57]));
			statusLabel.setText(myStart + strs[52] + selectedObject.getSummary() + Messages.format(strs[28]));
			statusLabel.setToolTipText(statusLabel.getText());
			statusLabel.setFont(new Font(strs[24], Font.ITALIC, 14));
			statusLabel.setForeground(Color.GRAY);
		}
		// thirdButton is enabled and widened only when the object supports type 2, has changes and
		// has type strs[23]. Otherwise its enabled state stays as it was before.
		thirdButton.setMinimumSize(new Dimension(50, 40));
		String selType = selectedObject.getTypeName();
		if (selectedObject.supports((byte) 2)) {
			boolean toBeSaved = selectedObject.hasChanges();
			if (toBeSaved &&
					selType.equals(strs[23])) {
				thirdButton.setEnabled(true);
				thirdButton.setToolTipText(Messages.format(strs[18]));
				thirdButton.setMinimumSize(new Dimension(100, 40));
			}
		}
	}

	/**
	 * Sets view and projection by Radiobutton selections
	 * 
	 */
	public void applySelection() {

		// These defaults apply unless a branch changes them. The buttons are checked in order and
		// the first selected one wins: optionOne gives (1,1,2), optionTwo (1,2,2), optionThree
		// (2,1,2) and optionFour (2,1,1). If none is selected, the call is (1,1,2).
		int newView = 1;
		int newSide = 1;
		int newProjection = 2;

		if (optionOne.isSelected()) {
			newView = 1;
			newSide = 1;
			host.setView(newView, newSide, newProjection);
			// refresh may override the requested view. For example, it forces side 1 for the four
			// restricted types.
			refresh();
			return;
		}
		if (optionTwo.isSelected()) {
			newView = 1;
			newSide = 2;
			host.setView(newView, newSide, newProjection);
			refresh();
			return;
		}
		if (optionThree.isSelected()) {
			newView = 2;
			newProjection = 2;
			host.setView(newView, newSide, newProjection);
			refresh();
			return;
		}
		if (optionFour.isSelected()) {
			newView = 2;
			newProjection = 1;
		}

		host.setView(newView, newSide, newProjection);
		refresh();
	}

	/**
	 * @param strings the strings to set
	 */
	public static void setStrings(String[] strings) {
		MainToolBar.overrideStrings = strings;
	}

	/**
	 * @return the strings
	 */
	public static String[] getStrings() {
		return overrideStrings;
	}
}
