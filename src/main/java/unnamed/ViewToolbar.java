/*
 * Builds a Swing toolbar of square buttons that move, rotate, and switch projection or camera
 * state for the view in a DebugFlags document, plus a separate one-button minimized panel. The
 * constructor builds both panels, puts only the full button panel into its own BorderLayout, and
 * sizes itself to one button. Each button's behaviour lives in a small listener object that is
 * handed a reference back to this toolbar. updateButtons re-reads camera and snap state from the
 * document and from the AppContext5 singleton to refresh selection, enabling and tooltips. All
 * shown strings come from the labels table, which the static initializer fills once before any
 * instance exists.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

public class ViewToolbar extends Container implements MouseListener,
		MouseMotionListener, MouseWheelListener, KeyListener,
		ComponentListener, ItemListener, ActionListener {
	/**
	 * Passed straight to BoxLayout as its axis, so the default 0 lays buttons along
	 * BoxLayout.X_AXIS and 1 along Y_AXIS; getAxis and getOrientation both return it.
	 */
	private int orientation = 0;
	private AppContext5 viewModel;
	DebugFlags document;
	/**
	 * Side length in pixels used for every button's preferred size and for the toolbar's own
	 * preferred size.
	 */
	private int buttonSize = 30;
	/**
	 * Counts created buttons, including the visibility button that may never join the panel: 7
	 * outside VIEW3D mode, 14 in VIEW3D mode.
	 */
	private int buttonCount = 0;
	private JPanel buttonPanel;
	private JPanel minimizedPanel;
	private boolean expanded = true;
	/**
	 * Assigned only when the document was in VIEW3D mode at construction, so it stays null
	 * otherwise.
	 */
	JButton cameraButton;
	private JButton orthographicButton;
	private JButton linkButton;
	private Link2 linkTarget;
	private JButton visibilityButton;
	private BoundingBox2 linkSource;
	private static final String[] labels;

	/**
	 * The null check is needed because the orthographic button exists only for a document that was
	 * in VIEW3D mode when the panel was built.
	 */
	public void setProjection(ProjectionType projection) {
		if (this.orthographicButton != null) {
			this.orthographicButton
					.setSelected(projection == ProjectionType.ORTHOGRAPHIC);
		}
	}

	public int getOrientation() {
		return this.orientation;
	}

	/**
	 * Returns the minimized panel, not the full button panel that the constructor adds to this
	 * container.
	 */
	public JPanel getButtonPanel() {
		return this.minimizedPanel;
	}

	public boolean isExpanded() {
		return this.expanded;
	}

	public Component getDocument() {
		return this.document;
	}

	/**
	 * The document must be non-null, because both panel builders call into it. createButtonPanel
	 * runs first and ends with updateButtons, so viewModel is assigned before the panels are
	 * built.
	 */
	public ViewToolbar(int orientation, AppContext5 viewModel, DebugFlags document) {
		this.orientation = orientation;
		this.viewModel = viewModel;
		this.document = document;
		this.setLayout(new BorderLayout());
		this.buttonPanel = createButtonPanel();
		this.minimizedPanel = createMinimizedPanel();
		// Only the full button panel is placed here; the minimized panel is built but left for
		// callers to place through getButtonPanel.
		add(this.buttonPanel, labels[26]);
		this.setBackground(null);
		this.setPreferredSize(new Dimension(this.buttonSize, this.buttonSize));
		this.setVisible(true);
	}

	/**
	 * Each block reassigns the shared button variable, so the listener added after a block
	 * attaches to the button that block just made. All buttons share the tooltip labels[34],
	 * except the visibility button, which uses labels[2].
	 */
	public JPanel createButtonPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, this.orientation));
		String tip = labels[34];
		JButton button;
		{
			final List<String> list = ButtonFactory.toList(new String[] { labels[3] });
			button = ButtonFactory.createButton(Messages.DEFAULT, list, tip, "", null,
					new Messages(labels[1]), this.buttonSize);
			this.buttonCount++;
			button.setPreferredSize(new Dimension(this.buttonSize,
					this.buttonSize));
			panel.add(button);
			// Clicking the first button calls setExpanded(true), which hides this toolbar and
			// shows the minimized panel.
			button.addActionListener(e -> {
				setExpanded(true);
			});
			button.addMouseListener(new ZoomMouseListener(this));
		}
		{
			final List<String> list1 = ButtonFactory
					.toList(new String[] { labels[40] });
			button = ButtonFactory.createButton(Messages.DEFAULT, list1, tip, "", null,
					new Messages(labels[27]), this.buttonSize);
		}
		this.buttonCount++;
		button.setPreferredSize(new Dimension(this.buttonSize,
				this.buttonSize));
		panel.add(button);
		button.addMouseListener(this
				.createMoveListener(CanvasAction.MOVE_LEFT));
		{
			final List<String> list1 = ButtonFactory
					.toList(new String[] { labels[25] });
			button = ButtonFactory.createButton(Messages.DEFAULT, list1, tip, "", null,
					new Messages(labels[36]), this.buttonSize);
		}
		this.buttonCount++;
		button.setPreferredSize(new Dimension(this.buttonSize,
				this.buttonSize));
		panel.add(button);
		button.addMouseListener(this
				.createMoveListener(CanvasAction.MOVE_UP));
		{
			final List<String> list1 = ButtonFactory
					.toList(new String[] { labels[28] });
			button = ButtonFactory.createButton(Messages.DEFAULT, list1, tip, "", null,
					new Messages(labels[30]), this.buttonSize);
		}
		this.buttonCount++;
		button.setPreferredSize(new Dimension(this.buttonSize,
				this.buttonSize));
		panel.add(button);
		button.addMouseListener(this
				.createMoveListener(CanvasAction.MOVE_DOWN));
		{
			final List<String> list1 = ButtonFactory
					.toList(new String[] { labels[19] });
			button = ButtonFactory.createButton(Messages.DEFAULT, list1, tip, "", null,
					new Messages(labels[37]), this.buttonSize);
		}
		this.buttonCount++;
		button.setPreferredSize(new Dimension(this.buttonSize,
				this.buttonSize));
		panel.add(button);
		button.addMouseListener(this
				.createMoveListener(CanvasAction.MOVE_RIGHT));
		{
			final List<String> list1 = ButtonFactory
					.toList(new String[] { labels[4] });

			button = ButtonFactory.createButton(Messages.DEFAULT, list1, tip, "", null,
					new Messages(labels[8]), this.buttonSize);
		}
		this.buttonCount++;
		button.setPreferredSize(new Dimension(this.buttonSize,
				this.buttonSize));
		panel.add(button);
		button.addMouseListener(this
				.createMoveListener(CanvasAction.MOVE_FORWARD));
		{
			final List<String> list1 = ButtonFactory
					.toList(new String[] { labels[20] });
			button = ButtonFactory.createButton(Messages.DEFAULT, list1, tip, "", null,
					new Messages(labels[23]), this.buttonSize);
		}
		this.buttonCount++;
		button.setPreferredSize(new Dimension(this.buttonSize,
				this.buttonSize));
		panel.add(button);
		button.addMouseListener(this
				.createMoveListener(CanvasAction.MOVE_BACKWARD));
		// The view mode is read once here; a later change of the document's mode does not add or
		// remove these buttons.
		if (this.document.getViewMode() == ViewMode.VIEW3D) {
			{
				final List<String> list1 = ButtonFactory
						.toList(new String[] { labels[16] });
				button = ButtonFactory.createButton(Messages.DEFAULT, list1, tip, "", null,
						new Messages(labels[21]), this.buttonSize);
			}
			this.buttonCount++;
			button.setPreferredSize(new Dimension(this.buttonSize,
					this.buttonSize));
			panel.add(button);
			button.addMouseListener(new RotateMouseListener(this));
			{
				final List<String> list1 = ButtonFactory
						.toList(new String[] { labels[14] });
				button = ButtonFactory.createButton(Messages.DEFAULT, list1, tip, "", null,
						new Messages(labels[35]), this.buttonSize);
			}
			this.buttonCount++;
			button.setPreferredSize(new Dimension(this.buttonSize,
					this.buttonSize));
			panel.add(button);
			button.addMouseListener(this
					.createRotateListener(ViewMode2.FRONT));
			{
				final List<String> list1 = ButtonFactory
						.toList(new String[] { labels[33] });
				button = ButtonFactory.createButton(Messages.DEFAULT, list1, tip, "", null,
						new Messages(labels[31]), this.buttonSize);
			}
			this.buttonCount++;
			button.setPreferredSize(new Dimension(this.buttonSize,
					this.buttonSize));
			panel.add(button);
			button.addMouseListener(this
					.createRotateListener(ViewMode2.RIGHT));
			{
				final List<String> list1 = ButtonFactory
						.toList(new String[] { labels[0] });
				button = ButtonFactory.createButton(Messages.DEFAULT, list1, tip, "", null,
						new Messages(labels[10]), this.buttonSize);
			}
			this.buttonCount++;
			button.setPreferredSize(new Dimension(this.buttonSize,
					this.buttonSize));
			panel.add(button);
			button.addMouseListener(this
					.createRotateListener(ViewMode2.UP));
			{
				final List<String> list1 = ButtonFactory
						.toList(new String[] { labels[17] });
				this.orthographicButton = ButtonFactory.createButton(Messages.DEFAULT, list1,
						tip, "", null, new Messages(labels[22]),
						this.buttonSize);
			}
			this.buttonCount++;
			this.orthographicButton.setPreferredSize(new Dimension(
					this.buttonSize, this.buttonSize));
			panel.add(this.orthographicButton);
			this.orthographicButton
					.addMouseListener(new CameraMouseListener(this));
			// The camera button gets two icon names where the others get one.
			final List<String> list = ButtonFactory.toList(labels[12], labels[5]);
			this.cameraButton = ButtonFactory.createButton(Messages.DEFAULT, list, tip, "", null,
					new Messages(labels[39]), this.buttonSize);
			this.cameraButton.setPreferredSize(new Dimension(this.buttonSize,
					this.buttonSize));
			this.buttonCount++;
			// document is typed DebugFlags and was already dereferenced above, so this test passes
			// and the camera button is always added here. Its first selection uses
			// isEnabled(false), while updateButtons later uses isEnabled(true).
			if (this.document instanceof DebugFlags) {
				AppContext5 registry = AppContext5.getInstance();
				boolean canEdit = registry.isEnabled(false);
				this.cameraButton.setSelected(canEdit && document.isCameraOn());

				panel.add(this.cameraButton);
				this.cameraButton.addMouseListener(new CameraToggleListener(
						this, registry, document, canEdit));
			}
			this.visibilityButton = new JButton();
			final List<String> list3 = ButtonFactory.toList(new String[] {
					labels[9], labels[6] });
			{
				this.visibilityButton = ButtonFactory.createButton(Messages.DEFAULT, list3, labels[2],
						"", null, new Messages(labels[29]), this.buttonSize);
			}
			// Counted even when it is not added: the visibility button joins the panel and gets
			// its listener only when the document is a WalkViewPanel.
			this.buttonCount++;
			this.visibilityButton.setPreferredSize(new Dimension(this.buttonSize,
					this.buttonSize));
			if (this.document instanceof WalkViewPanel) {
				WalkViewPanel document = (WalkViewPanel) this.document;
				panel.add(this.visibilityButton);
				this.visibilityButton
						.addMouseListener(new VisibilityMouseListener(this,
								document));
			}
		}
		// Syncs the new buttons' selection and tooltips before the panel is returned.
		this.updateButtons();
		return panel;
	}

	private MouseAdapter createMoveListener(final CanvasAction d) {
		return new MoveMouseListener(this, d);
	}

	private MouseAdapter createRotateListener(final ViewMode2 dir) {
		return new RotateFaceMouseListener(this, dir);
	}

	public void updateButtons() {
		// Read up front; it decides whether the WalkViewPanel branch returns early or falls
		// through to the link reset at the end.
		boolean assertionsDisabled = DebugFlags.isFlagged();
		// With no view model, nothing is refreshed.
		if (this.viewModel == null) {
			return;
		}
		final AppContext5 registry = AppContext5.getInstance();
		final Project model = registry.getProject();
		boolean canEdit = registry.isEnabled(false);
		boolean canSelect = registry.isEnabled(true);
		if (this.document instanceof WalkViewPanel) {
			boolean cameraOn = ((WalkViewPanel) this.document).isCameraOn();
			// Selected only when both the selection permission and the document's camera state are
			// true; enabled follows the edit permission alone.
			this.cameraButton.setSelected(canSelect && cameraOn);
			this.cameraButton.setEnabled(canEdit);
			String tip;
			if (cameraOn) {
				tip = labels[11];
			} else {
				tip = labels[18];
			}
			// A missing current project item replaces either camera tooltip with labels[15].
			if (model.getCurrent() == null) {
				tip = labels[15];
			}
			this.cameraButton.setToolTipText(Messages.format(tip, new Object[0]));
			if (this.linkButton != null) {
				// Selected whenever either link end is set.
				this.linkButton
						.setSelected(this.linkTarget != null || this.linkSource != null);
				this.linkButton.setEnabled(true);
			}
			boolean visibleFlag = ((WalkViewPanel) this.document).isSnapped();
			this.visibilityButton.setSelected(visibleFlag);
			final String tip3;
			if (visibleFlag) {
				tip3 = labels[13];
			} else {
				tip3 = labels[32];
			}
			this.visibilityButton.setToolTipText(Messages.format(tip3, new Object[0]));
			// Unless DebugFlags.isFlagged() is true, the method stops here. The reset below
			// therefore runs for non-WalkViewPanel documents, or when the flag is set.
			if (!assertionsDisabled) {
				return;
			}
		}
		if (this.linkButton != null) {
			this.linkButton.setEnabled(false);
			this.visibilityButton.setSelected(false);
		}	
	}

	private JPanel createMinimizedPanel() {
		JPanel panel = new JPanel();
		final String tip = labels[38];
		// Mouse events on the panel's own area go to PanelMouseListener, separately from the
		// button's MinimizeMouseListener.
		panel.addMouseListener(new PanelMouseListener(this));
		panel.setLayout(new BorderLayout());
		// A 4-pixel frame on every side, coloured with the document's border colour.
		panel.setBorder(BorderFactory.createMatteBorder(4, 4, 4, 4,
				this.document.getBorderColor()));
		final List<String> list = ButtonFactory.toList(new String[] { labels[7] });
		final JButton button = ButtonFactory.createButton(Messages.DEFAULT, list, tip, "", null,
				new Messages(labels[24]), this.buttonSize);
		panel.add(button);
		panel.setVisible(true);
		button.addMouseListener(new MinimizeMouseListener(this));
		return panel;
	}

	/**
	 * A true argument hides this toolbar and shows the minimized panel. A false argument shows
	 * this toolbar, hides the minimized panel and refreshes the buttons. When
	 * DebugFlags.isFlagged() is true, a true argument also runs the second half, so the toolbar
	 * ends up visible.
	 */
	public void setExpanded(boolean expanded) {
		boolean assertionsDisabled = DebugFlags.isFlagged();
		this.expanded = expanded;
		if (this.expanded) {
			setVisible(false);
			this.minimizedPanel.setVisible(true);

			if (!assertionsDisabled) {
				return;
			}
		}
		setVisible(true);
		this.minimizedPanel.setVisible(false);
		updateButtons();
	}

	public int getButtonCount() {
		return this.buttonCount;
	}

	public int getAxis() {
		return this.orientation;
	}

	/**
	 * These listener methods have empty bodies; the toolbar's reactions come from the per-button
	 * listener objects attached in createButtonPanel and createMinimizedPanel.
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
	}

	@Override
	public void itemStateChanged(final ItemEvent e) {
	}

	@Override
	public void componentHidden(final ComponentEvent e) {
	}

	@Override
	public void componentMoved(final ComponentEvent e) {
	}

	@Override
	public void componentResized(final ComponentEvent e) {
	}

	@Override
	public void componentShown(final ComponentEvent e) {
	}

	@Override
	public void keyPressed(final KeyEvent e) {
	}

	@Override
	public void keyReleased(final KeyEvent e) {
	}

	@Override
	public void keyTyped(final KeyEvent e) {
	}

	@Override
	public void mouseWheelMoved(final MouseWheelEvent e) {
	}

	@Override
	public void mouseDragged(final MouseEvent e) {
	}

	@Override
	public void mouseMoved(final MouseEvent e) {
	}

	@Override
	public void mouseClicked(final MouseEvent e) {
	}

	@Override
	public void mouseEntered(final MouseEvent e) {
	}

	@Override
	public void mouseExited(final MouseEvent e) {
	}

	@Override
	public void mousePressed(final MouseEvent e) {
	}

	@Override
	public void mouseReleased(final MouseEvent e) {
	}

	// Builds the label table by XOR-decoding length-prefixed chunks of the encoded text.
	static {
		// Holds 41 entries, matching the highest index read elsewhere, labels[40].
		String[] decoded = new String[41];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\f';
		int position = -1;
		outer: while (true) {
			// The first pass uses key 66; a second pass switches to 79.
			int key = 66;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			// -1 marks the first pass and 0 the second; the switch below uses it to decide between
			// continuing and finishing.
			int mode = -1;
			while (true) {
				int currentMode = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int currentKey = key;
				boolean checkEnd = charCount > 1;
				while (true) {
					if (checkEnd) {
						if (charCount <= index) {
							String value = new String(chars).intern();
							switch (currentMode) {
							case 0:
								decoded[count++] = value;
								// After a chunk is stored, position moves past it, and the
								// character found there gives the next chunk's length.
								if ((position += chunkLength) < encodedLength) {
									chunkLength = encoded.charAt(position);
									break;
								}
								// labels is assigned only when the second pass runs out of text,
								// so every label is in place before the class is used.
								labels = decoded;
								break outer;
							default:
								decoded[count++] = value;
								if ((position += chunkLength) < encodedLength) {
									chunkLength = encoded.charAt(position);
									continue outer;
								}
								// The first pass is finished: position and chunk length are reset,
								// and the code below restarts with the second key and mode.
								encoded = "";
								encodedLength = "".length();
								chunkLength = ' ';
								position = -1;
								break;
							}
							key = 79;
							position++;
							chunk = encoded.substring(position, position + chunkLength);
							mode = 0;
							break;
						}
						checkEnd = false;
						continue;
					}
					int mixKey = currentKey;
					char[] target = chars;
					int at = index;
					while (true) {
						char ch = target[at];
						int salt;
						// The salt cycles through seven values by character position, so
						// characters 0 and 7 share a salt.
						switch (index % 7) {
						case 0:
							salt = 36;
							break;
						case 1:
							salt = 63;
							break;
						case 2:
							salt = 47;
							break;
						case 3:
							salt = 9;
							break;
						case 4:
							salt = 89;
							break;
						case 5:
							salt = 102;
							break;
						default:
							salt = 103;
							break;
						}
						// Each character is XORed with the pass key combined with its positional
						// salt, in place in the char array.
						target[at] = (char) (ch ^ (mixKey ^ salt));
						index++;
						// The key is non-zero in both passes, so this breaks after one character
						// and returns to the end-of-chunk check.
						if (currentKey != 0) {
							checkEnd = true;
							break;
						}
						mixKey = currentKey;
						target = chars;
						at = currentKey;
					}
				}
			}
		}
	}
}
