package unnamed;

import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.embed.swing.JFXPanel;
import javafx.event.ActionEvent;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.stage.PopupWindow;
import javafx.stage.Window;

public class ColorPickerPanel extends JFXPanel {
	private static final long serialVersionUID = 1L;

	private static final int DEFAULT_WIDTH = 72;
	private static final int DEFAULT_HEIGHT = 26;
	private static final int PADDING = 4;
    
	private ColorPicker colorPicker;
	private boolean popupShown = false;

	private final List<ActionListener> actionListeners = new CopyOnWriteArrayList<>();
	private static ObservableNode[] nodes;

	public ColorPickerPanel() {
		buildUi();
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		colorPicker.setDisable(!enabled);
		
		if(!colorPicker.isDisable()) {
			colorPicker.setMinSize(DEFAULT_WIDTH - 4, DEFAULT_HEIGHT - 4);
		} else {
			colorPicker.setMinSize(-1, -1);
		}
	}
	
	@Override
	public void setToolTipText(String text) {
		super.setToolTipText(text);
		Tooltip tip = null;
		if(!CollectionUtils.isEmpty(text)) {
			tip = new Tooltip(text);
		}
		colorPicker.setTooltip(tip);
	}

	/**
	 * Build an UI containing the color picker and add it to the JFXPanel.
	 */
	private void buildUi() {
		Scene scene = new Scene(new Group());
		scene.getStylesheets().add(strings[3]);

		colorPicker = new ColorPicker(Color.BURLYWOOD);
		colorPicker.setMinSize(DEFAULT_WIDTH - 4, DEFAULT_HEIGHT - 4);
		colorPicker.setOpacity(1);
		refreshStyle();
		colorPicker.showingProperty().addListener((p, o, n) -> onShowingChanged(p, o, n));
		colorPicker.layout();
		setEnabled(isEnabled());
		setVisible(isEnabled());
		setToolTipText(getToolTipText());
		
		Group root = (Group) scene.getRoot();
		root.getChildren().add(colorPicker);
		colorPicker.setOnAction((e) -> onAction(e));
		Platform.runLater(() -> setScene(scene));
	}
	
	/**
	 * Called when the picker's popup is shown or hidden: when it is shown,
	 * the fill of the matching rectangles in the popup is adjusted.
	 *
	 * @param ov the related observable value 
	 * @param o oldValue
	 * @param n newValue
	 */
	private void onShowingChanged(ObservableValue<? extends Boolean> ov,
			                      Boolean                            o,
			                      Boolean                            n) {
		if (Boolean.TRUE.equals(n)) {
			PopupWindow popup = findPopupWindow();
			if(popup == null) {
				return;
			}
			
			Parent content = popup.getScene().getRoot();

			Node child = (Node) content.getChildrenUnmodifiable().get(0);
			child.lookupAll(strings[1]).stream().forEach((node) -> {
				Color color = (Color) ((Rectangle) node).getFill();
				if(!popupShown) {
					((Rectangle) node).setFill(color.saturate());
					return;
				}
				((Rectangle) node).setFill(color);
			});

			popupShown = true;
		}
	}

	/**
	 * Refresh the color picker style according to the currently selected
	 * color/value.
	 */
	private void refreshStyle() {
		String hex = toArgbHex((Color) colorPicker.getValue());
		String style = strings[2] + hex + "";
		colorPicker.setStyle(style);
		colorPicker.layout();
	}

	/**
	 * Pass an ActionEvent to all registered ActionListeners on the Swing event
	 * thread and refresh the style for the current color.
	 *
	 * @param e the related action event
	 */
	private void onAction(ActionEvent e) {
		java.awt.event.ActionEvent awtEvent = new java.awt.event.ActionEvent(
				ColorPickerPanel.this, 0, strings[4]);
		SwingUtilities.invokeLater(() -> {
			for(final Iterator< ActionListener > iter = actionListeners.iterator(); iter.hasNext(); ) {
				iter.next().actionPerformed(awtEvent);
			}
		});
		refreshStyle();
	}

	/**
	 * Convert a JavaFX color to a string of its RGB components in the range
	 * 0..255.
	 *
	 * @param value color to be converted
	 * @return the formatted RGB string
	 */
	public static String toRgbString(Color value) {
		return String.format(strings[0],
				(int) (value.getRed() * 255),
				(int) (value.getGreen() * 255),
				(int) (value.getBlue() * 255));
	}

	/**
	 * Convert a JavaFX color to a hexadecimal representation of red, green,
	 * blue and opacity.
	 *
	 * @param value color to be converted
	 * @return a hex string
	 */
	public static String toArgbHex(Color value) {
		String hexG
				= Integer.toHexString((int) (value.getGreen() * 255));
		if (hexG.equals("")) {
			hexG += "";
		}
		String hexR = Integer.toHexString((int) (value.getRed() * 255));
		if (hexR.equals("")) {
			hexR += "";
		}
		String hexB = Integer.toHexString((int) (value.getBlue() * 255));
		if (hexB.equals("")) {
			hexB += "";
		}
		String hexO = Integer.toHexString((int) (value.getOpacity() * 255));
		if (hexO.equals("")) {
			hexO += "";
		}

		return "" + hexR + hexG + hexB + hexO;
	}

	/**
	 * Adds an action listener to be informed about ACTION events.
	 *
	 * @param l listener to add
	 */
	public void addActionListener(ActionListener l) {
		actionListeners.add(l);
	}

	/**
	 * Remove the given action listener.
	 *
	 * @param l listener to remove
	 */
	public void removeActionListener(ActionListener l) {
		actionListeners.remove(l);
	}

	/**
	 * Query the current selected color.
	 *
	 * @return selected color in Java semantic
	 */
	public java.awt.Color getSwingColor() {
		Color value = colorPicker.getValue();
		return new java.awt.Color((float) value.getRed(),
				(float) value.getGreen(),
				(float) value.getBlue(),
				(float) value.getOpacity());
	}

	/**
	 * Set a new active color. If passed argument is {@code null} method will
	 * simply return without making any changes to the widget.
	 *
	 * @param color new color to set
	 *
	 */
	public void setSwingColor(java.awt.Color color
	) {
		if (color == null
		) {
			return;
		}
		double colorR = color.getRed()
                / 255.0;
		double colorG = color.getGreen()
                / 255.0;
		double colorB = color.getBlue()
                / 255.0;
		double colorO = color.
				getAlpha()
                / 255.0;

		final Color fxColor
				= new Color(colorR, colorG, colorB, colorO);

		Platform.runLater(() -> {
			colorPicker.setValue(fxColor);
			refreshStyle();
		}
		);
	}

	/**
	 * Looks up the first popup window among the open windows.
	 *
	 * @return the popup window or {@code null} if no popup is found
	 */
	private PopupWindow findPopupWindow(
	) {
		for(final Iterator< Window> iter = Window.getWindows().iterator(); iter.hasNext(); ) {
			final Window window = iter.next();
			if (window instanceof PopupWindow) {
				return (PopupWindow) window;
			}
		}
		return null;
	}

	public static void setHooks(
			ObservableNode[] hooks
	) {
		ColorPickerPanel.nodes = hooks;
	}

	public static ObservableNode[] getHooks(
	) {
		return ColorPickerPanel.nodes;
	}

	private static final String[] strings;
	static {
		String[] decoded = new String[5];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 13;
		setHooks(null);
		int key = 34;
		boolean lastPart = false;
		int index = -1;
		while (true) {
			index++;
			char[] chars = packed.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			// each char is xored with the part key and a position dependent mask
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 59;
						break;
					case 1:
						mask = 120;
						break;
					case 2:
						mask = 77;
						break;
					case 3:
						mask = 5;
						break;
					case 4:
						mask = 64;
						break;
					case 5:
						mask = 15;
						break;
					default:
						mask = 108;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((index += chunkLength) < packedLength) {
				chunkLength = packed.charAt(index);
				continue;
			}
			if (lastPart) {
				break;
			}
			lastPart = true;
			packed = "";
			packedLength = packed.length();
			chunkLength = 15;
			key = 74;
			index = -1;
		}
		strings = decoded;
	}

}
