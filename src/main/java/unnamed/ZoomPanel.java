package unnamed;

import annotations.NotNull2;
import geometry.Point3;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ZoomPanel extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;

	private DebugFlags host;
	private JPanel selfPanel;
	protected final MapEditor view;
	private int buttonSize = 32; 
	private int minWidth = 200;
	private int maxWidth = 400;
	private int width = minWidth;
	private int stepSize = 100;
	private int stepDelta = stepSize;

	/**
	 * Return the view panel.
	 * @return the view panel
	 */
	@NotNull2
	public MapEditor getView() {
		return view;
	}


	/**
	 * Sets visibility of labels in the view.
	 * @param bl - <b>true</b> if labels should be displayed.
	 */
	public void setLabelsVisible(boolean bl) {
		view.setLabelsVisible(bl);
	}
	
	/**
	 * Sets visibility of the view's grid.
	 * @param bl - <b>true</b> if grid should be displayed.
	 */
	public void setGridVisible(boolean bl) {
		view.setGridVisible(bl);
	}
	
	/**
	 * Forwards to the view with both float values multiplied by the view's zoom factor.
	 * @param pos - position.
	 * @param worldWindowSize - color scale.
	 * @param attach - first value, scaled.
	 * @param picRepresenter - second value, scaled.
	 */
	public void paintScaled(Point3 pos, ColorScale worldWindowSize, float attach, float picRepresenter) {
		if (view == null)
			return;
		
		float scale = view.getZoom();
		view.paintAt(pos, worldWindowSize, attach*scale, picRepresenter*scale);
	}
		
	/**
	 * Sets subject instance to the zoom panel.
	 * @param subject - subject instance.
	 */
	public void setModel(DebugFlags subject) {
		view.setModel(subject);
	}
	
	/**
	 * Return current subject instance of the zoom panel.
	 * @return subject instance.
	 */
	public DebugFlags getModel() {
		return view.getModel();
	}
	
	/**
	 * Return the current selection of the view.
	 * @return the selection.
	 */
	public ExportableTable getSelection() {
		return view.getSelection();
	}

	/**
	 * Return a scale factor for the zoom panel.
	 * @return scale factor for the zoom panel.
	 */
	public double getScale() {
		return view.getScale();
	}
	
	/**
	 * Sets set of selected items to the zoom panel.
	 * @param localDataset - instance that contains set of selected items
	 */
	public void setSelection(ExportableTable localDataset) {
		view.setSelection(localDataset);
	}
	
	/**
	 * Dispatches the APPLY_NODE_IN_SITE_LEVEL_COMPONENT event for the given table and this view.
	 * @param localDataset - table to apply.
	 */
	public void applyNode(ExportableTable localDataset) {
		ObservableNode[] _flags = getFlags();

		if (this.view == null) {
			return;
		}
		
		Object customHandling = host.getEventDispatcher().query(EventType.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, localDataset);
		PropertyMap props = new PropertyMap();
		props.put(strings[10], view);
		props.put(strings[13], localDataset);
		if (customHandling == Boolean.valueOf(false)) {
			// dispatch on a background thread
			Executors.newSingleThreadExecutor().submit(() -> host.getEventDispatcher().dispatch(EventType.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, props));
			if (_flags != null) {
				return;
			}
		}
		host.getEventDispatcher().dispatch(EventType.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, props);
	}
	
	/**
	 * Constructor for ZoomPanel class.
	 * @param presentator - application context instance.
	 * @param localDataset - table shown in the view.
	 * @param model - debug flag instance.
	 */
	public ZoomPanel(AppContext4 presentator, ExportableTable localDataset, DebugFlags model) {
		ObservableNode[] _flags = getFlags();

		this.view = new MapEditor(presentator, SyncMode.AUTOMATIC, "");

		try {
			presentator.register((ManagedView) new MapEditor(presentator, SyncMode.AUTOMATIC, ""));
			view.getCanvas().prepare();

			view.load(localDataset, null, null);

			String zoomName = model != null ? model.getDisplayName() : strings[20];
			String zoomInfo = model != null ? model.getDetails() : strings[28];

			String labelText0 = strings[19] + "" + zoomName;
			String labelText1 = strings[24] + zoomInfo;

			view.setTitle(labelText0);
			view.setInfoText(labelText1);

			view.setStandalone(true);
			presentator.register(view);

			this.host = model;
			selfPanel = this;

			new Font(strings[35], Font.PLAIN, 3);

			this.setLayout(new BorderLayout());

			final JPanel topPanel = new JPanel();
			topPanel.setLayout(new BorderLayout(0, 0));

			JPanel topLeftPanel = new JPanel();
			topLeftPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
			topPanel.add(topLeftPanel, strings[26]);

			JPanel topRightPanel = new JPanel();
			topRightPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 2));
			topPanel.add(topRightPanel, strings[7]);

			List __flags1 = ButtonFactory.listOf(presentator.getResources().lookup((Object) strings[16], strings[14]),
					presentator.getResources().lookup((Object) strings[27], strings[36]));

			JButton MessageButton = ButtonFactory.createButton(Message.NONE, __flags1, "",
					strings[17], null, new Message(strings[32]), buttonSize);

			MessageButton.addMouseListener(new FirstLeftButtonListener(this));
			MessageButton.addActionListener(this);
			topLeftPanel.add(MessageButton);

			List __flags2 = ButtonFactory.listOf(presentator.getResources().lookup((Object) strings[8], strings[25]),
					presentator.getResources().lookup((Object) strings[1], strings[30]));

			MessageButton = ButtonFactory.createButton(Message.NONE, __flags2, "",
					strings[21], null, new Message(strings[37]), buttonSize);

			MessageButton.addMouseListener(new SecondLeftButtonListener(this));
			MessageButton.addActionListener(this);
			topLeftPanel.add(MessageButton);

			List __flags3 = ButtonFactory.listOf(presentator.getResources().lookup((Object) strings[18], strings[38]),
					presentator.getResources().lookup((Object) strings[5], strings[33]));

			MessageButton = ButtonFactory.createButton(Message.NONE, __flags3, "",
					strings[11], null, new Message(strings[23]), buttonSize);

			MessageButton.addMouseListener(new FirstRightButtonListener(this));
			MessageButton.addActionListener(this);
			topRightPanel.add(MessageButton);

			List __flags4 = ButtonFactory.listOf(presentator.getResources().lookup((Object) strings[3], strings[34]),
					presentator.getResources().lookup((Object) strings[6], strings[22]));

			MessageButton = ButtonFactory.createButton(Message.NONE, __flags4, "",
					strings[12], null, new Message(strings[9]), buttonSize);

			MessageButton.addMouseListener(new SecondRightButtonListener(this));
			MessageButton.addActionListener(this);
			topRightPanel.add(MessageButton);

			this.add(topPanel, strings[29]);
			this.add(view, strings[4]);

		} catch (Exception exc) {
			Log.logger.error(strings[39]);
			Log.logger.debug(Log.stackTraceOf(exc));
		}

		try {
			if (ObservableNode.getPool() != null) {
				setFlags(new ObservableNode[5]);
			}
		} catch (Exception exc) {
			throw exc;
		}
	}
	
	final void setHandCursor() {
		Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
		host.getMainComponent().setCursor(handCursor);
	}
	
	final void clearState() {
		host.setCursorName(CursorLibrary.defaultCursorName);
	}

	// Decodes the string table from two packed sources of length-prefixed chunks.
	private static final String[] strings;
    static {
        String[] decoded = new String[40];
        ObservableNode[] initialFlags = new ObservableNode[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        setFlags(initialFlags);
        char chunkLength = '\u0013';
        int position = -1;
        int key = 7;
        boolean lastSource = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 17;
                        break;
                    case 1:
                        mask = 12;
                        break;
                    case 2:
                        mask = 81;
                        break;
                    case 3:
                        mask = 100;
                        break;
                    case 4:
                        mask = 3;
                        break;
                    case 5:
                        mask = 78;
                        break;
                    default:
                        mask = 64;
                        break;
                }
                chars[index] ^= (char) (key ^ mask);
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastSource) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0015';
            position = -1;
            key = 36;
            lastSource = true;
        }
        strings = decoded;
    }

	@Override
	public void actionPerformed(ActionEvent er) {
		ObservableNode[] _flags = getFlags();

		DebugFlags model = view.getModel();
		String command = er.getActionCommand();

		// Steps: 1 centers the view, 2 steps the width, 3 expands the model.
		// Without flags, each step continues into the next one.
		int step;
		if (command.equals(strings[0])) {
			view.resetView();
			if (_flags != null) {
				return;
			}
			ObservableNode.setPool(new ObservableNode[2]);
			step = 1;
		} else if (command.equals(strings[15])) {
			step = 1;
		} else if (command.equals(strings[2])) {
			step = 2;
		} else if (command.equals(strings[31])) {
			step = 3;
		} else {
			return;
		}

		if (step == 1) {
			if (model == null) {
				return;
			}

			RenderState state = model.getRenderState();
			if (state == null || state.getFocus() == null
					|| !view.centerOn(state.getFocus().getX(), state.getFocus().getY(), view.getScale())) {
				return;
			}

			this.revalidate();

			view.refresh();

			if (_flags != null) {
				return;
			}
			step = 2;
		}

		if (step == 2) {
			if (model == null) {
				return;
			}

			adjust: {
				if( width >= maxWidth) {
					stepDelta = -stepSize;
					if (_flags != null) {
						break adjust;
					}
				}
				if (width <= minWidth) {
					stepDelta = stepSize;
				}
			}
			
			width += stepDelta;
			
			model.setPanelSize(width, width);
			
			this.revalidate();
			
			if (_flags != null) {
				return;
			}
		}

		Log.logger.debug(command);
		if (model != null) {
			model.setExpanded(true);
		}
		this.revalidate();
	}

	/**
	 * Sets the shared flags array.
	 * @param flags - flags array.
	 */
	public static void setFlags(ObservableNode[] flags) {
		ZoomPanel.flags = flags;
	}

	/**
	 * Returns the shared flags array.
	 * @return flags array.
	 */
	public static ObservableNode[] getFlags() {
		return flags;
	}
	private static ObservableNode[] flags;
}
