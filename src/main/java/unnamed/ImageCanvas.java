package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

import geometry.Point22;
import geometry.Point3f;

/**
 * An Enhanced image displaying canvas. Supports mouse wheel zooming, mouse
 * dragging, CanvasItems overlays and basically provides a full types of
 * mouse-active GUI canvas functionality.
 */
public class ImageCanvas extends JPanel implements MouseListener, MouseMotionListener, MouseWheelListener, KeyListener,
								   ComponentListener, ItemListener, ActionListener {
	private static final int HIT_MARGIN = 4; // px
	private final EventListenerList listeners = new EventListenerList();
	private String description;
	private String title = "";
	private Color backgroundColor = new Color(238, 238, 238);

	/**
	 * Sets a new color for the background for this canvas.
	 *
	 * @param color
	 *            the new color for the background
	 */
	public void setBackgroundColor(final Color color) {
		if (color == null)
			return;
		backgroundColor = color;
		setBackground(backgroundColor);
	}

	private AffineTransform transform = new AffineTransform();
	private BufferedImage image = null;
	private ArrayList<CanvasItem> items = new ArrayList<CanvasItem>();

	private CanvasItem selectedItem = null;

	private int dragStartX = 0;
	private int dragStartY = 0;
	private double startTranslateX = 0;
	private double startTranslateY = 0;
	private double startScale = 1.0;
	private boolean pressed = false;
	private boolean dragged = false;
	private CanvasItem dragItem = null;
	private boolean pendingSelect = false;
	private String toolTip = "";
	private boolean fitPending;
	private Overlay painter;

	/**
	 * Clears the current list of items from this canvas
	 */
	public void clearItems() {
		items.clear();
	}

	/**
	 * @return one-line text that describes the image
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return longer description of the image
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Gets a painter for the overlay
	 *
	 * @return a painter
	 */
	public Overlay getPainter() {
		return painter;
	}

	/**
	 * Sets a custom painter for overlay.
	 *
	 * @param painter
	 *            to be drawn as the overlay.
	 */
	public void setPainter(final Overlay painter) {
		this.painter = painter;
	}

	/**
	 * @return the text that is shown as a tool-tip popup when hovering the mouse
	 *         over the canvas.
	 */
	public String getToolTip() {
		return toolTip;
	}

	/**
	 * Sets a new tool-tip text to display when the user hovers over the canvas.
	 * This method uses javax.swing.JComponent.setToolTipText to bind the
	 * specified string to the canvas, which then shows itself on hovering the
	 * mouse over the canvas
	 */
	public void setToolTip(final String toolTip) {
		this.toolTip = toolTip;
		setToolTipText(toolTip);
	}

	/**
	 * Adds a canvas listener to this canvas.
	 *
	 * @param listener
	 *            an instance of a class that implements the
	 *            unnamed.CanvasListener interface.
	 */
	public void addCanvasListener(final CanvasListener listener) {
		for (final CanvasListener l : listeners.getListeners(CanvasListener.class))
			if (l == listener)
				return;
		listeners.add(CanvasListener.class, listener);
	}

	/**
	 * Removes an ImageCanvas listener from this canvas.
	 *
	 * @param listener
	 *            an instance of a class that implements the
	 *            unnamed.CanvasListener interface. Must be listed as a listener
	 *            to this canvas, otherwise this call has no effect.
	 */
	public void removeCanvasListener(final CanvasListener listener) {
		listeners.remove(CanvasListener.class, listener);

	}

	/**
	 * @return a list of listeners listening to this canvas.
	 */
	public CanvasListener[] getCanvasListeners() {
		return listeners.getListeners(CanvasListener.class);
	}

	/**
	 * Adds a new CanvasItem to this canvas.
	 *
	 * @param item
	 *            the item to be painted on top of the image
	 * @param repaint
	 *            if set to true then the canvas will repaint itself.
	 */
	public void addItem(final CanvasItem item, final boolean repaint) {
		items.add(item);
		if (repaint)
			repaint();
	}

	/**
	 * Sets a CanvasItem at the given position.
	 *
	 * @param number
	 *            the position in the canvas item array at which to add the new
	 *            item.
	 * @param item
	 *            the new canvas item.
	 * @param repaint
	 *            flag to enforce repainting of the canvas.
	 */
	public void setItemAt(final int number, final CanvasItem item, final boolean repaint) {
		selectedItem = null;
		item.setImage(image);
		if (items.size() > number)
			items.set(number, item);
		else {
			items.add(item);
		}
		if (repaint)
			repaint();
	}

	/**
	 * Sets up a new scale and translation for the image viewport transformation
	 * matrix.
	 *
	 * @param scale
	 *            to be used in the transformation
	 * @param tx
	 *            translation along x axis
	 * @param ty
	 *            translation along y axis
	 */
	public void setTransform(final double scale, final double tx, final double ty) {
		transform.setTransform(scale, 0, 0, scale, tx, ty);
	}

	/**
	 * This sets the transform and translation of this canvas to the given scale
	 * and position.
	 *
	 * @param p
	 *            location to be centered towards (in image coordinates).
	 * @param zoom
	 *            the scale zoom factor to use. 1.0 means original scale.
	 */
	public void centerOn(final Point22 p, double zoom) {
		transform.setTransform(zoom, 0, 0, zoom, 0, 0);
		final Point22 test = TextRenderer.convertPoint(p, new AffineTransform());
		final Point2D dst = new Point2D.Double();
		transform.transform(new Point2D.Double(test.x, test.y), dst);
		final double tx = .5 * getWidth() - dst.getX();
		final double ty = .5 * getHeight() - dst.getY();
		transform.setTransform(zoom, 0, 0, zoom, tx, ty);
		repaint();
	}

	/**
	 * Creates an image canvas with an image
	 *
	 * @param img
	 *            the image that is shown on the canvas
	 * @param title
	 *            a short-form title for the image
	 * @param description
	 *            a longer description of the image
	 */
	public ImageCanvas(final BufferedImage img, final String title, final String description) {
		init(img, title, description);
	}

	/**
	 * Creates a new ImageCanvas instance with a given background color.
	 *
	 * @param img
	 *            the initial image to be displayed
	 * @param title
	 *            a short-form title for the image
	 * @param description
	 *            an initial description
	 * @param backgroundColor
	 *            the background color
	 */
	public ImageCanvas(final BufferedImage img, final String title, final String description,
			final Color backgroundColor) {
		super();
		this.backgroundColor = backgroundColor;
		init(img, title, description);
		if (ObservableNode.getPool() != null)
			setLookupTable(new String[3]);
	}

	/**
	 * Initializes the canvas with a base image and a label
	 *
	 * @param img
	 *            image buffer
	 * @param title
	 *            short label for the image
	 * @param description
	 *            a longer description of the image
	 */
	public void init(final BufferedImage img, final String title, final String description) {
		setBackground(backgroundColor);
		setLayout(null);
		setImage(img, true);
		this.title = title;
		this.description = description;
		addMouseMotionListener(this);
		addMouseListener(this);
		addKeyListener(this);
		addMouseWheelListener(this);
		addComponentListener(this);
		setFocusable(true);
	}

	/**
	 * Sets the image of this canvas and re-fits the viewport transform to the
	 * new image.
	 *
	 * @param img
	 *            the new image to use
	 */
	public void setImageAndFit(final BufferedImage img) {
		setImage(img, true);
	}

	/**
	 * Sets the image of this canvas. if fitToImage is set to true, the viewport
	 * transform is re-fitted to the new image.
	 * 
	 * @param img
	 *            the new image to use
	 * @param fitToImage
	 *            if set to true, the viewport transform is re-fitted to the new
	 *            image
	 */
	/** Shows the image in the current viewport transform. */
	public void setImage(final BufferedImage img) {
		setImage(img, false);
	}

	public void setImage(final BufferedImage img, final boolean fitToImage) {
		image = img;
		if (fitToImage) {
			fitToImage();
			return;
		}
		repaint();
	}

	/**
	 * Centers and fits the current image to this canvas. Modifies viewport
	 * transform.
	 */
	public void fitToImage() {
		if (image == null)
			return;
		double zoom = getWidth() / (double) image.getWidth();
		if (zoom == 0.0) {
			zoom = 1;
			fitPending = true;
		}
		centerOn(new Point22(image.getWidth() / 2, image.getHeight() / 2), zoom);
		repaint();
	}

	@Override
	public void paint(final Graphics g) {
		update(g);
	}

	@Override
	public void update(final Graphics g) {
		// Fit postponed until the canvas has a width
		if (fitPending && getWidth() > 0) {
			final double zoom = getWidth() / (double) image.getWidth();
			centerOn(new Point22(image.getWidth() / 2, image.getHeight() / 2), zoom);
			fitPending = false;
		}
		BufferedImage offscreen = null;
		Rectangle clip = g.getClipRect();
		if (clip == null)
			clip = new Rectangle(200, 100);

		// draw offscreen
		Image roSc = createImage(clip.width, clip.height);
		Graphics gc = roSc.getGraphics();
		gc.setColor(getBackground());
		gc.fillRect(0, 0, clip.width, clip.height);
		gc.setColor(getForeground());
		gc.translate(-clip.x, -clip.y); // This now moves around the crop
		Graphics2D g2 = (Graphics2D) gc;

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

		if (image == null)
			g2.clearRect(0, 0, clip.width, clip.height);
		else {
			// Custom painter beneath the image
			if (painter != null) {
				final double tx = transform.getTranslateX();
				final double ty = transform.getTranslateY();
				Point2D center = new Point2D.Double(tx, ty);
				painter.draw(g2, transform);
			}
			g2.drawImage(image, transform, this);

			// Draw the items on top of the image
			int quality = 6;
			if (items != null)
				for (final CanvasItem item : items)
					item.render(true, null, g2, quality, transform);
		}
		g2.setTransform(new AffineTransform());
		// Copy the offscreen drawing into the clip area
		g.drawImage(roSc, clip.x, clip.y, this);
	}

	/**
	 * @param zoom
	 *            the new scale
	 * @param p
	 *            the point at which we zoom
	 * @param repaint
	 *            marks if redrawing is urgent
	 */
	public void zoomAt(final double zoom, final Point2D p, final boolean repaint) {
		// preserve center point
		double tx = transform.getTranslateX();
		double ty = transform.getTranslateY();
		// convert mouse pointer pos to image pos
		Point22 campt = TextRenderer.convert(p.getX(), p.getY(), transform);
		// New zoom
		transform.setTransform(zoom, 0, 0, zoom, tx, ty);
		// convert stored pos to canvas pos
		Point22 test = TextRenderer.convertPoint(campt, new AffineTransform());
		Point2D dst = new Point2D.Double();
		transform.transform(new Point2D.Double(test.x, test.y), dst);
		// find difference between mouse pos and adjusted canvas pos and
		// interpolate
		transform.setTransform(zoom, 0, 0, zoom, tx - (dst.getX() - p.getX()), ty - (dst.getY() - p.getY()));
		if (repaint)
			repaint();
	}

	/**
	 * Updates the selection in the image canvas.
	 */
	public void updateSelection() {
		boolean repaint = false;
		final CanvasItem oldSelect = selectedItem;
		CanvasItem hit = null;
		float dist = 0;
		final ArrayList<CanvasItem> test = new ArrayList<CanvasItem>();
		test.addAll(items); // Copy
		if (test.size() > 0) {
			// Find top most item
			for (final CanvasItem it : test) {
				if (!it.isSelectable()) // Skip non-highlightable/selectable
										// items
					continue;
				hit = it;
				break;
			}
			// We have a new hit or a lost one
			if (hit != null && oldSelect != hit || hit == null && oldSelect != null) {
				for (final CanvasItem it : test) {
					if (it == oldSelect) {
						it.setSelected(true);
						continue;
					}
					it.setSelected(false);
				}
			}
			if (oldSelect == null && hit != null)
				repaint = true;
		}
		test.clear();
		if (repaint)
			repaint();
	}

	/**
	 * Hit testing for canvas items.
	 *
	 * @param pt
	 *            the position to test (mouse position, in image coordinates)
	 * @param margin
	 *            margin for test (in image coordinate units, e.g. 10 is
	 *            interpret as 10 pixels in image space)
	 * @return a map holding the first item hit at pt, stored under the key
	 *         strings[0]; empty if nothing was hit.
	 */
	private PropertyMap hitTestAt(final Point22 pt, final float margin) {
		PropertyMap span = new PropertyMap();
		boolean found = false;
		// Find top most item
		final AffineTransform at = new AffineTransform();
		for (final Iterator<CanvasItem> it = items.iterator(); it.hasNext();) {
			final CanvasItem ci = it.next();
			if (!ci.render(false, pt, (Graphics2D) getGraphics(), margin, at))
				continue;
			found = true;
			span.put(strings[0], ci);
			break;
		}
		return span;
	}

	/**
	 * Selects items at the current position
	 *
	 * @param x
	 *            x position of the mouse
	 * @param y
	 *            y position of the mouse
	 * @param r
	 *            unused
	 * @return true if a selection was made
	 */
	private boolean selectAt(final int x, final int y, final Point3f r) {
		selectedItem = null;
		boolean found = false;
		final Point22 pt = TextRenderer.convert(x, y, transform);
		final float margin = Vectors.distance(pt, TextRenderer.convert(x + HIT_MARGIN, y, transform));
		final PropertyMap res = hitTestAt(pt, margin);
		if (res.size() > 0) {
			found = true;
			for (int c = 0; c < res.size(); ++c) {
				final String k = (String) res.keyAt(c);
				// Hit top item
				if (k.equals(strings[0]))
					selectedItem = (CanvasItem) res.get(k);
			}
		}
		return found;
	}

	/**
	 * Adds an item at position x,y (see mouseReleased)
	 *
	 * @param x
	 *            x position of the mouse
	 * @param y
	 *            y position of the mouse
	 */
	private void addItemAt(final int x, final int y) {
		CanvasItem ci = null;

		ci = new CanvasItem(image);

		final Point22 pt = TextRenderer.convert(x, y, transform);
		ci.setPosition(pt);
		items.add(ci);
		Log.logger.debug(strings[6]);
		ci.setActive(true);
	}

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
	public void keyPressed(final KeyEvent k) {
		switch (k.getKeyCode()) {
		case 0:
			break;
			
		default: {
			break;
		}
		}
	}

	@Override
	public void keyReleased(final KeyEvent k) {
	}

	@Override
	public void keyTyped(final KeyEvent k) {
	}

	@Override
	public void mouseWheelMoved(final MouseWheelEvent e) {
		int notches = 0;
		int amount = 0;

		AffineTransform at = new AffineTransform();
		if (e.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
			notches = e.getUnitsToScroll();
			amount = e.getUnitsToScroll();

			// Zoom at
			final double incr = .9d;
			final double scale = notches < 0 ? 1. / incr : incr;
			zoomAt(scale * transform.getScaleX(), new Point2D.Double(e.getX(), e.getY()), false);
			repaint();
		}
	}

	@Override
	public void mouseDragged(final MouseEvent e) {
		// relative
		final int dx = e.getX() - dragStartX;
		final int dy = e.getY() - dragStartY;
		dragged = true;
		CanvasEvent ce = null;

		if (dragItem == null) {
			transform.setToTranslation(startTranslateX + dx, startTranslateY + dy);
			transform.scale(startScale, startScale);
		} else {
			// Drag an item?
			final Point22 pt = TextRenderer.convert(e.getX(), e.getY(), transform);
			dragItem.setPosition(pt);
			// Fire event
			for (final CanvasListener cl : getCanvasListeners()) {
				if (ce == null) {
					final PropertyMap src = new PropertyMap();
					src.put(strings[1], this);
					src.put(strings[8], pt);
					src.put(strings[7], Boolean.valueOf(true)); // dragged == true
					src.put(strings[2], dragItem); // dragged item
					ce = new CanvasEvent(src);
				}
				cl.onEvent(ce);
			}
		}
		repaint();
	}

	@Override
	public void mouseMoved(final MouseEvent e) {
		final Point3f r = new Point3f(0, 0, 0);
		if (selectAt(e.getX(), e.getY(), r) == true)
			repaint();
		updateSelection();
	}

	@Override
	public void mouseClicked(final MouseEvent e) {
		if (e.getClickCount() == 2 && !e.isConsumed() && !items.isEmpty()) {
			items.get(0).setPosition(TextRenderer.convert(e.getX(), e.getY(), transform));
			e.consume();
		}
	}

	@Override
	public void mouseEntered(final MouseEvent e) {
	}

	@Override
	public void mouseExited(final MouseEvent e) {
	}

	@Override
	public void mousePressed(final MouseEvent e) {
		dragStartX = e.getX();
		dragStartY = e.getY();
		startTranslateX = transform.getTranslateX();
		startTranslateY = transform.getTranslateY();
		startScale = transform.getScaleX();
		pressed = true;
		dragItem = selectedItem; // Dragging an item ?
	}

	@Override
	public void mouseReleased(final MouseEvent ev) {
		pressed = false;
		final Point3f r = new Point3f(0, 0, 0);
		selectAt(ev.getX(), ev.getY(), r);
		pressed = false;
		if (!dragged) {
			if (pendingSelect) {
				addItemAt(ev.getX(), ev.getY());
				pendingSelect = false;
			}
			for (final CanvasItem it : items) {
				if (it == selectedItem) {
					it.setActive(true);
					continue;
				}
				if (!it.isActive())
					continue;
				it.setActive(false);
			}

		}
		CanvasEvent ce = null;
		for (final CanvasListener cl : getCanvasListeners()) {
			if (ce == null) {
				final Point22 pt = TextRenderer.convert(ev.getX(), ev.getY(), transform);
				final PropertyMap src = new PropertyMap();
				src.put(strings[3], this);
				src.put(strings[4], pt);
				src.put(strings[5], Boolean.valueOf(dragged));
				ce = new CanvasEvent(src);
			}
			cl.onEvent(ce);
		}
		dragged = false;
		repaint();
	}

	public AffineTransform getTransform() {
		return transform;
	}


	private static String[] lookupTable;
	private static final String[] strings;

	// Decodes the string table from two encoded sources
	static {
		final String[] decoded = new String[9];
		int count = 0;
		setLookupTable(new String[5]);
		String data = "";
		int dataLength = data.length();
		int partLength = 6;
		int pos = -1;
		int key = 27;
		boolean lastSource = false;
		while (true) {
			pos++;
			final char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch (index % 7) {
				case 0:
					mask = 82;
					break;
				case 1:
					mask = 65;
					break;
				case 2:
					mask = 111;
					break;
				case 3:
					mask = 65;
					break;
				case 4:
					mask = 33;
					break;
				case 5:
					mask = 99;
					break;
				default:
					mask = 101;
					break;
				}
				chars[index] ^= key ^ mask;
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			if (lastSource)
				break;
			data = "";
			dataLength = data.length();
			partLength = 7;
			pos = -1;
			key = 63;
			lastSource = true;
		}
		strings = decoded;
	}
	
	public static void setLookupTable(final String[] lookupTable) {
		ImageCanvas.lookupTable = lookupTable;
	}
	
	public static String[] getLookupTable() {
		return ImageCanvas.lookupTable;
	}

}
