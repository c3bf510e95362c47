/*
 * Hosts a non-modal viewer window: on the left, the host's page table under a search filter; on
 * the right, a 3D walk viewer above a unit panel. Scene data arrives through the Element4
 * callbacks: onEventStart loads the LayerNode carried by the visitor, keeps its Group2 data, and
 * highlights that group's branch groups in the viewer, zooming to the scene bounds. Choices made
 * in the unit panel are written back to the scene by applySelection. State changes mark the dialog
 * dirty unless updating is set, and closing asks for confirmation only when it is dirty. Titles,
 * keys and layout positions are read by index from the static strings array.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashSet;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

import org.jogamp.java3d.BranchGroup;

public class SceneViewDialog extends JDialog implements StateListener, Element4, PropertyChangeListener {

	ActionListener escapeAction = this::onEscapeKey;

	private static final long serialVersionUID = 1L;
	/**
	 * Set by onStateChanged outside updating; cleared by refreshFromSettings and by a confirmed
	 * close.
	 */
	private boolean dirty = false;
	private AppContext2 host = null;
	static ResourceLocator2 appState;

	private AppSettings prefs;
	/**
	 * Kept true while refreshFromSettings writes the path, so the state events caused by that
	 * write do not set dirty.
	 */
	boolean updating = false;
	private PathChooserPanel pathSource;
	JPanel infoPanel;
	private UnitPanel overlay;
	/**
	 * Starts at Environment.defaultPath; loadScene swaps in the work folder only while it still
	 * holds that default, and onPathChanged compares against it.
	 */
	private Path currentPath = Environment.defaultPath;
	protected Model parentController = null;

	/**
	 * scene and sceneGraph are set by loadScene; applySelection does nothing while either is null.
	 */
	private LayerNode scene = null;
	private boolean sceneLoaded = false;
	private SearchFilterPanel toolbar = null;
	private JPanel overlayPanel = null;

	private WalkViewPanel viewer;

	/**
	 * Assigned from strings[1] at the end of the static initializer.
	 */
	public static final String PANE_KEY;
	private JRadioButton radioButton = null;
	private ProgressPanel sceneSelection = new ProgressPanel();
	private Group2 sceneGraph;

	public SceneViewDialog(Window dialog, AppContext2 ctx, AppSettings settings, ResourceLocator2 resources) {
		// MODELESS leaves the application's other windows usable while this one is open.
		super(dialog, Dialog.ModalityType.MODELESS);
		setIconImage(Toolkit.getDefaultToolkit().getImage(SceneViewDialog.class.getResource(strings[5])));

		this.addWindowListener(new WindowStateListener(this));
		addComponentListener(new ComponentMoveListener(this));

		// Static, so every new dialog replaces the locator seen by all instances.
		appState = resources;
		this.host = ctx;
		this.prefs = settings;

		KeyStroke escape = javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0);
		this.rootPane.registerKeyboardAction(escapeAction, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);

		setTitle(strings[3]);

		// Registering with the element registry is what delivers the onEventStart, onEventEnd and
		// onEventRepaint callbacks.
		parentController = ctx.getElementRegistry();
		parentController.addListener(this);
		// The viewer exists before the side panel and unit panel are built; the zoom handler
		// inside it reads the viewer field only when clicked.
		viewer = createViewer();
		host.addViewer(viewer);

		var sidePanel = buildSidePanel();

		overlay = new UnitPanel(this);

		JSplitPane splitViewer = new JSplitPane(JSplitPane.VERTICAL_SPLIT, viewer, overlay);
		splitViewer.addPropertyChangeListener(strings[0], new TopDividerListener(this));
		splitViewer.setOneTouchExpandable(true);
		splitViewer.setContinuousLayout(true);

		var cont = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, sidePanel, splitViewer);
		cont.addPropertyChangeListener(strings[7], new OuterDividerListener(this));
		cont.setOneTouchExpandable(true);
		cont.setContinuousLayout(true);
		cont.setDividerLocation(0.6);
		// A weight of 0.25 gives the side panel a quarter of any extra width when the window is
		// resized.
		cont.setResizeWeight(0.25);

		getContentPane().add(strings[9], cont);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// pack lays the components out first, then the size is fixed at 800 by 500.
		this.pack();
		this.setSize(800, 500);
		setLocationRelativeTo(ctx.getMainFrame());
	}

	/**
	 * Binds the host's row model to its page table and puts a SearchFilterPanel, linked to the
	 * same table, above it so filtering acts on the rows shown.
	 */
	private JPanel buildSidePanel() {
		var treePanel = host.getPageTable();
		var prefScanNodeList = SettingsDialog.getOptions();
		var panel = new JPanel(new BorderLayout());
		if (treePanel == null) {
			Log.logger.error(strings[14]);
			if (prefScanNodeList != null) {
				return panel;
			}
		}
		treePanel.setTreeTableModel(host.getRowModel());
		treePanel.setAutoCreateRowSorter(true);
		var columns = host.getModel();
		var filter = new SearchFilterPanel(host, columns);
		filter.setTable(treePanel);
		panel.add(filter, strings[10]);
		panel.add(new JScrollPane(treePanel), strings[15]);
		return panel;
	}

	/**
	 * Builds a manually synced viewer with status, details, toolbar, history and info hidden, the
	 * three scan filters turned off and a 300 by 300 minimum, which also limits how far the split
	 * dividers can squeeze it.
	 */
	private WalkViewPanel createViewer() {
		var viewerPanel = new SceneNodeAdapter(this, host, SyncMode.MANUAL, true, null);
		viewerPanel.flagProperty(strings[11]);
		viewerPanel.setStatusVisible(false);
		viewerPanel.setFilter(FilterItem.SCAN, false, true);
		viewerPanel.setFilter(FilterItem.UHD, false, true);
		viewerPanel.setFilter(FilterItem.SCANUHD, false, true);
		viewerPanel.setDetailsVisible(false);
		viewerPanel.setToolbarVisible(false);
		viewerPanel.setHistoryVisible(false);
		viewerPanel.setInfoVisible(false);
		viewerPanel.setMinimumSize(new Dimension(300, 300));
		viewerPanel.setNameKey(strings[8]);
		viewerPanel.setDescriptionKey(strings[12]);
		viewerPanel.setClosable(false);

		// Reads scene and sceneGraph when clicked, not when built; with invalid bounds it returns
		// without zooming.
		Consumer<PointerEvent> event4 = (event) -> {
			Bounds bounds4 = scene.getBounds();
			if (!Bounds.isValid(bounds4)) {
				return;
			}
			viewer.getCanvas().zoomTo(bounds4, sceneGraph.getTransform(), true);
		};
		NavigationBar.addOrCreateActionButton(null, viewerPanel, strings[4], strings[16], strings[2], event4).setSelected(true);
		// Picking is turned off, so clicks in the canvas do not select objects.
		viewerPanel.getCanvas().setInteraction(ViewMode.ESON);
		viewerPanel.getCanvas().setPickingEnabled(false);
		return viewerPanel;
	}

	/**
	 * Copies the unit, scale id and flag chosen in the unit panel into the scene, then
	 * re-highlights and zooms so the viewer reflects them.
	 */
	public void applySelection() {
		if (scene == null || sceneGraph == null) {
			return;
		}
		scene.setUnit(overlay.getSelectedUnit());
		scene.setScale(overlay.getSelectedScaleId());
		scene.setMetric(overlay.isFlagChecked());
		refreshHighlights(true);
	}

	private void refreshHighlights(boolean z) {
		// Gathers the payload of each node for which SceneUtil.load returns a binding with a
		// payload; the set drops a payload met twice.
		HashSet active = new HashSet<BranchGroup>();
		if (sceneGraph != null) {
			sceneGraph.forEachNode(node -> {
				SceneBinding entry = SceneUtil.load(node, viewer.getCanvas());
				if (entry != null && entry.payload != null) {
					active.add(entry.payload);
				}
			});
		}
		// A visible scene is highlighted with ordinalMap as the partition; a hidden one with none.
		if (!scene.isHidden()) {
			applyToViewer(active, TransformUtil2.ordinalMap, z);
		} else {
			applyToViewer(active, null, z);
		}
	}

	/**
	 * Highlighting always happens; the zoom is skipped when not asked for or when the scene bounds
	 * are invalid.
	 */
	private void applyToViewer(Collection<BranchGroup> filteredNodes, geometry.Transform partition, boolean zoomTo) {
		viewer.getCanvas().getHighlighter().highlight(filteredNodes, partition);
		if (zoomTo) {
			Bounds bounds1 = scene.getBounds();
			if (!Bounds.isValid(bounds1)) {
				return;
			}
			viewer.getCanvas().zoomTo(bounds1, sceneGraph.getTransform(), true);
		}
	}

	void refreshViewer() {
		if (viewer != null) {
			viewer.requestRefresh();
		}
	}

	public boolean isSceneLoaded() {
		return sceneLoaded;
	}

	public LayerNode getScene() {
		return this.scene;
	}

	/**
	 * Loads only when the chooser's path differs from currentPath, so repeated events for the same
	 * path do not reload it.
	 */
	public void onPathChanged() {
		if (!pathSource.getPath().equals(currentPath)) {
			currentPath = pathSource.getPath();
			setPath(currentPath);
		}
	}

	public void setPath(Path path) {
		host.load(path);
	}

	final void refreshFromSettings() {
		try {
			updating = true;
			dirty = false;
			pathSource.setUseSubfolder(false);
			pathSource.setPath(prefs.getWorkFolder());
			updating = false;
		} catch (Exception e) {
			Log.logger.debug(Log.formatException(e));
		}
	}

	/**
	 * mb starts at 0, the value of YES_OPTION and OK_OPTION: when clean it stays 0 and the cleanup
	 * runs; when dirty, OK gives 0 and the cleanup runs, while Cancel gives 2 and closing the
	 * prompt gives -1, which skip it.
	 */
	final void closeDialog() {
		int mb = 0;
		if (dirty) {
			mb = JOptionPane.showConfirmDialog(SceneViewDialog.this, strings[6], strings[13], JOptionPane.OK_CANCEL_OPTION);
		}
		if (mb == JOptionPane.YES_OPTION) {
			dirty = false;
			sceneLoaded = false;
			if (infoPanel != null) {
				infoPanel.setVisible(false);
			}

			// Saves the session store of the AppContext5 instance into the settings before the
			// window goes.
			prefs.setSessionStore(AppContext5.getInstance().getSessionStore());

			if (toolbar != null) {
				toolbar.reset();
			}
			setDialogVisible(false);
			host.endModal();
		}
		// Reached on every path, so the window is disposed even when the cleanup was declined.
		dispose();
	}

	/**
	 * Viewer activity follows visibility, so a hidden dialog leaves the viewer inactive.
	 */
	public void setDialogVisible(boolean visible) {
		viewer.setActive(visible);
		setVisible(visible);
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
	}

	@Override
	public void onStateChanged(StateEvent event) {
        if (!updating) {
            dirty = true;
        }
		onPathChanged();
	}

	/**
	 * Each inner catch rethrows the same exception, so every failure ends in the outer catch,
	 * which logs it and clears sceneLoaded. this.scene is set before showDetails, so a failure
	 * there leaves the new scene stored while sceneGraph keeps its previous value.
	 */
	private void loadScene(LayerNode scene) {
		try {
			Path path = prefs.getWorkFolder();
			try {
				if (currentPath.equals(Environment.defaultPath)) {
					currentPath = path;
				}
			} catch (Exception e) {
				throw rethrowable(e);
			}
			Group2 group;

			try {
				this.scene = scene;
				overlay.showDetails(this.scene);
				// A null scene gives a null group, which makes applySelection return early later.
				group = this.scene != null ? scene.getData() : null;
			} catch (Exception e) {
				throw rethrowable(e);
			}
			sceneGraph = group;
			sceneLoaded = true;
		} catch (Exception e) {
			Log.logger.debug(Log.formatException(e));
			sceneLoaded = false;
		}
	}

	/**
	 * Only the start event does work; end and repaint go to handlers with empty bodies.
	 */
	@Override
	public void onEventStart(Visitor2 event) {
		onSceneReady(event);
	}

	@Override
	public void onEventEnd(Visitor2 event) {
		onUnload(event);
	}

	@Override
	public void onEventRepaint(Visitor2 event) {
		onClose(event);
	}

	public void onSceneReady(Visitor2 visitor) {
		// The visitor's value must be a LayerNode; the cast sits outside loadScene's catch, so any
		// other type throws to the caller.
		loadScene((LayerNode) visitor.getValue());
		refreshHighlights(true);
	}

	public void onUnload(Visitor2 resource) {
	}

	public void onClose(Visitor2 vis) {
	}

	private void onEscapeKey(ActionEvent event) {
		closeDialog();
	}

	private static String[] strings;

	/**
	 * Returns the exception unchanged, so throw rethrows the original.
	 */
	private static Exception rethrowable(Exception e) {
		return e;
	}

	static {
		// Works like the other dialog's initializer, with its own chunk length, keys and masks,
		// and assigns strings and PANE_KEY once the last chunk is stored.
		String[] chunks = new String[17];
		int chunkIndex = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = 15;
		int position = -1;
		outer: while (true) {
			int blockKey = 100;
			position++;
			String block = encoded.substring(position, position + chunkLength);
			int state = -1;
			while (true) {
				int mode = state;
				int unusedState = state;
				char[] blockChars = block.toCharArray();
				int blockLength = blockChars.length;
				int offset = 0;
				int limit = blockLength;
				char[] chars = blockChars;
				int key = blockKey;
				int more;
				if (blockLength <= 1) {
					more = 0;
				} else {
					more = 1;
				}
				while (true) {
					if (more != 0) {
						int limit2 = limit;
						char[] chars2 = chars;
						int index2 = key;
						limit = limit2;
						if (limit2 <= offset) {
							String chunk = new String(chars).intern();
							int unusedLimit = limit;
							switch (mode) {
								case 0:
									chunks[chunkIndex++] = chunk;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										break;
									}
									strings = chunks;
									PANE_KEY = strings[1];
									break outer;
								default:
									chunks[chunkIndex++] = chunk;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										continue outer;
									}
									encoded = "";
									encodedLength = encoded.length();
									chunkLength = 6;
									position = -1;
									break;
							}
							blockKey = 60;
							position++;
							block = encoded.substring(position, position + chunkLength);
							state = 0;
							break;
						}
						more = 0;
						continue;
					}
					int limit2 = key;
					char[] chars2 = chars;
					int index2 = offset;
					while (true) {
						char[] chars3 = chars2;
						int index3 = index2;
						int key2 = limit2;
						char ch = chars2[index2];
						int mask;
						switch (offset % 7) {
							case 0:
								mask = 92;
								break;
							case 1:
								mask = 45;
								break;
							case 2:
								mask = 97;
								break;
							case 3:
								mask = 32;
								break;
							case 4:
								mask = 49;
								break;
							case 5:
								mask = 116;
								break;
							default:
								mask = 123;
								break;
						}
						chars3[index3] = (char) (ch ^ (key2 ^ mask));
						offset++;
						if (key != 0) {
							more = 1;
							break;
						}
						limit2 = key;
						chars2 = chars;
						index2 = key;
					}
				}
			}
		}
	}
}
