/*
 * Paints a dock title with a horizontal gradient whose end color depends on which of four
 * looked-up prefixes the title text starts with, and tells the color scheme's listeners when the
 * active state changes. The prefix keys are built once in the static block through unpack and
 * decode, then resolved by SwingMessage.lookup on every paint. setActive notifies the listeners
 * and repaints, after which paintBackground uses the strong end color instead of the muted one.
 */
package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.title.AbstractDockTitle;
import bibliothek.gui.dock.title.DockTitleVersion;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

public class GradientDockTitle extends AbstractDockTitle {

	private static final long serialVersionUID = 1L;

	public String getTitleText() {
		return getText();
	}

	/**
	 * Source of the ModelListeners told about activation changes; null skips notification
	 * entirely.
	 */
	private ListenerTitleFactory colorScheme = null;

	private static final String[] labelKeys;

	static {
		// Fills labelKeys once at class load; the second unpack call starts writing at the index
		// the first one returned.
		String[] decoded = new String[4];
		int count = unpack("", '\u001b', 5, decoded, 0);
		unpack("", '\u001a', 86, decoded, count);
		labelKeys = decoded;
	}

	// Splits a packed constant into length-prefixed chunks and restores each one.
	private static int unpack(String packed, int chunkLength, int key, String[] out, int index) {
		// The first chunk has the length passed in; each later chunk's length is the char stored
		// just before it, and the return value is the next free index in out.
		int pos = 0;
		while (true) {
			out[index++] = decode(packed.substring(pos, pos + chunkLength), key);
			pos += chunkLength;
			if (pos >= packed.length()) {
				return index;
			}
			chunkLength = packed.charAt(pos);
			pos++;
		}
	}

	/**
	 * XORs each char with key XOR a mask picked by position mod 7, so position 7 reuses position
	 * 0's mask; the result is interned.
	 */
	private static String decode(String text, int key) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 63;
					break;
				case 1:
					mask = 12;
					break;
				case 2:
					mask = 89;
					break;
				case 3:
					mask = 37;
					break;
				case 4:
					mask = 39;
					break;
				case 5:
					mask = 66;
					break;
				default:
					mask = 37;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
	
	/**
	 * Constructor
	 * 
	 * @param dockable
	 *            the Dockable that owns this DockTitle
	 * @param origin
	 *            origin describes how this DockTitle is used.
	 */
	public GradientDockTitle(Dockable dockable, DockTitleVersion origin, ListenerTitleFactory colorScheme) {
		super(dockable, origin);
		this.colorScheme = colorScheme;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see bibliothek.gui.dock.title.AbstractDockTitle#paintBackground(java.
	 * awt.Graphics, javax.swing.JComponent)
	 */
	protected void paintBackground(Graphics g, JComponent component) {

		// The gradient starts from the component's own background; c1 and c2 stay amber and gray
		// when no prefix matches.
		Color c0 = this.getBackground();
		String[] groups = ListenerTitleFactory.getNames();
		String txt = getText() != null ? getText() : "";		
		Color c1 = ColorPalette.AMBER, c2 = Color.gray;
		String[] labels = labelKeys;
		String redPrefix = SwingMessage.lookup(labels[3]);
		String greenPrefix = SwingMessage.lookup(labels[2]);
		String amberPrefix = SwingMessage.lookup(labels[0]);
		String purplePrefix = SwingMessage.lookup(labels[1]);
		// Prefixes are tested in the order red, green, amber, purple; with a non-null groups array
		// the first match breaks out of the block, so no later prefix can override it.
		matched: {
			if (txt.startsWith(redPrefix)) {
				c1 = ColorPalette.RED;
				c2 = ColorPalette.ROSE_GREY;
				if (groups != null)	{
					break matched;
				}
				ObservableNode.setPool(new ObservableNode[1]);		
			}
			if (txt.startsWith(greenPrefix))
			{
				c1 = ColorPalette.GREEN;
				c2 = ColorPalette.SAGE_GREEN;
				if (groups != null) {
					break matched;
				}
			}
			if (txt.startsWith(amberPrefix))
			{
				c1 = ColorPalette.AMBER;
				c2 = ColorPalette.LIGHT_YELLOW;
				if (groups != null) {
					break matched;
				}
			}
			if (txt.startsWith(purplePrefix))
			{
				c1 = ColorPalette.PURPLE;
				c2 = ColorPalette.LAVENDER;
			}
		}
		
		// An active title fades to the strong color c1, an inactive one to the muted c2.
		c2 = isActive() ? c1 : c2;
		
		// Both points have y 0, so the color changes only from left edge to full width, not
		// vertically.
		GradientPaint gp = new GradientPaint(0f, 0f, c0, getWidth(), 0f, c2);

		Graphics2D g2D = (Graphics2D) g;
		g2D.setPaint(gp);
		g2D.fillRect(0, 0, getWidth(), getHeight());
	}

	public void setActive(boolean active) {
		super.setActive(active);

		if (colorScheme != null) {
			// One DockReference is created lazily and shared by every listener, so none is built
			// when the list is empty.
			DockReference data = null;

			for (ModelListener listener : colorScheme.getListeners()) {
				if (data == null) {
					data = new DockReference(this);
				}

				listener.changed(data);
			}
		}

		// Repaint so paintBackground redraws with the new active state.
		repaint();
	}
}
