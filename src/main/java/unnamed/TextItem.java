/*
 * Holds one text annotation on an annotation canvas. Key events edit the text buffer, and the
 * first added point fixes the origin in model coordinates. paint maps that origin through the
 * current transform, builds font attributes from the stored style and draws with TextRenderer.
 * paint also stores the transform and the resulting screen point, which intersectsClip and
 * paintHandles read, so both rely on an earlier paint. saveStyle and restoreStyle copy colors and
 * font size between the item and the canvas.
 */
package unnamed;

import geometry.Point22;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

public class TextItem implements Drawable
{
	/**
	 * Owning canvas: supplies cursor bounds, graphics and width, receives tool selection in
	 * addPoint, and exchanges style in saveStyle and restoreStyle.
	 */
	private AnnotationDialog canvas;
	/**
	 * Edited one char at a time by handleKey; an empty buffer makes hasText false, including after
	 * backspacing every char away.
	 */
	String text = "";
	/**
	 * Model-space anchor, null until the first addPoint or setContent; hasTail reports whether it
	 * is set.
	 */
	public Point2D origin;
	private Hashtable<TextAttribute, Object> fontAttributes = new Hashtable<>();
	private static final String fontFamily;
	private int fontSize = 15;
	private Color foreground = Color.WHITE;
	private Color background = Color.BLACK;
	/**
	 * Set by setTip; paint draws the text here while no origin exists yet.
	 */
	private Point2D pendingPoint;
	/**
	 * The origin mapped to screen space by the last paint; null when the origin is null.
	 */
	private Point2D screenPoint;
	/**
	 * Last transform passed to paint; toScreen reads it, so toScreen only works after a paint has
	 * stored one.
	 */
	private AffineTransform transform;

	static
	{
		char[] chars = "".toCharArray();
		int index = 0;
		// a value of at most one char is decoded without a bounds check
		if (chars.length <= 1)
		{
			chars[index] = (char) (chars[index] ^ (15 ^ keyAt(index)));
			index++;
		}
		for (; index < chars.length; index++)
			chars[index] = (char) (chars[index] ^ (15 ^ keyAt(index)));
		// Each char of the stored value is XORed with 15 ^ keyAt(index) and the result is interned
		// as the font family used by every paint.
		fontFamily = new String(chars).intern();
	}

	public TextItem(AnnotationDialog canvas2)
	{
		super();
		this.canvas = canvas2;
	}

	@Override
	public ObjectType getType()
	{
		return ObjectType.TEXTS;
	}

	public boolean hasText()
	{
		return !this.text.equals("");
	}

	@Override
	public boolean hasTail()
	{
		return this.origin != null;
	}

	@Override
	public int getCursorType()
	{
		// Fixed cursor type for this item, whatever its state.
		return 2;
	}

	@Override
	public void setTip(Point2D point)
	{
		this.pendingPoint = point;
	}

	public void appendChar(char keyChar)
	{
		this.text += keyChar;
	}

	public void deleteLastChar()
	{
		// Backspace on an empty buffer does nothing instead of throwing.
		if (this.text.length() > 0)
			this.text = this.text.substring(0, this.text.length() - 1);
	}

	@Override
	public void addPoint(Point2D point)
	{
		// Only the first point sets the origin; later points leave it in place but still reselect
		// the text tool.
		if (this.origin == null)
			this.origin = point;
		
		this.canvas.selectTool(getType());
	}

	@Override
	public boolean intersectsClip()
	{
		// An item with no origin is never hit.
		if (this.hasTail() == false) return false;
		Rectangle2D r = this.canvas.mouseCursorBounds();
		Graphics2D g2d = (Graphics2D) this.canvas.getGraphics();
		Font f = g2d.getFont();
		
		// Size comes from the canvas graphics font, with the box's top-left at the screen point
		// from the last paint.
		int w = (int) TextRenderer.textWidth(g2d, text, f);
		int h = (int) TextRenderer.textHeight(g2d, text, f);
		Rectangle2D it = new Rectangle2D.Double(screenPoint.getX(), screenPoint.getY(), w, h);
		
		// A hit needs non-null cursor bounds that overlap or lie inside the text box.
		if (r != null && (it.intersects(r) || it.contains(r))) return true;
		return false;
	}
	
	@Override
	public boolean paintHandles(Graphics2D g2d, AffineTransform transform, boolean isHit)
	{
		// Handle style: green, half-transparent SRC_OVER compositing, 1-pixel stroke, marker size
		// 15.
		float alpha = 0.50f;
		float markerSize = 15f;
		int type = AlphaComposite.SRC_OVER;
		AlphaComposite composite = AlphaComposite.getInstance(type, alpha);
		RenderStyle r;
		r = new RenderStyle(Color.GREEN, Color.BLACK,
				null,
				new BasicStroke(1f),
				composite,
				null, null);
		
		// Only a hit call returns drawMarker's result; otherwise the marker is drawn and false is
		// returned.
		if (isHit)
			return TextRenderer.drawMarker(true, null, g2d, new Point22((float) screenPoint.getX(), (float) screenPoint.getY()), r, markerSize, transform);
		TextRenderer.drawMarker(true, null, g2d, new Point22((float) screenPoint.getX(), (float) screenPoint.getY()), r, markerSize, transform);
		return false;
	}
	
	@Override
	public void paint(Graphics g2, AffineTransform transform, boolean hitTest)
	{
		String tag = AnnotationDialog.getContextTag();
		// Returns until an earlier paint has produced a screen point or setTip has given a pending
		// point.
		if (this.screenPoint == null && this.pendingPoint == null) return;
		
		float fontWidth = canvas.getWidth();
		
		this.transform = transform;
		// Recomputed on every paint so the text follows zoom and pan in the transform.
		this.screenPoint = toScreen(this.origin);
		
		// The size scales with the transform's x scale and never drops below 10: size 15 at scale
		// 0.5 gives 7.5, raised to 10; at scale 2 it gives 30.
		double fs = this.fontSize      * transform.getScaleX();
		if (fs < 10) fs = 10;
		
		// Rewritten on each paint so style changes made through saveStyle or setContent appear on
		// the next draw.
		fontAttributes.put(TextAttribute.FAMILY, fontFamily);
		fontAttributes.put(TextAttribute.FOREGROUND, this.foreground);
		fontAttributes.put(TextAttribute.BACKGROUND, this.background);
		fontAttributes.put(TextAttribute.SIZE, fs);
		
		if (this.screenPoint == null)
		{
			// Without an origin, the text is previewed at the pending tip mapped to screen space.
			TextRenderer.drawText((Graphics2D)g2, this.text, AnnotationDialog.toPoint(toScreen(this.pendingPoint)), fontWidth, fontAttributes);
			if (tag == null)
				TextRenderer.drawText((Graphics2D)g2, this.text, AnnotationDialog.toPoint(this.screenPoint), fontWidth, fontAttributes);
		}
		else TextRenderer.drawText((Graphics2D)g2, this.text, AnnotationDialog.toPoint(this.screenPoint), fontWidth, fontAttributes);
		// With hitTest set, handles are drawn in their non-hit form.
		if (hitTest) paintHandles((Graphics2D) g2, transform, false);
	}

	@Override
	public void restoreStyle()
	{
		// Pushes this item's colors and size into the canvas; a null canvas is skipped.
		if (canvas != null)
		{
			canvas.setStrokeColor(foreground);
			canvas.setFillColor(background);
			canvas.setFontSize(fontSize);
		}
	}

	@Override
	public void saveStyle()
	{
		if (canvas != null)
		{
			// Pulls the canvas's current colors and size into this item, for use on the next
			// paint.
			foreground  = canvas.getStrokeColor();
			background  = canvas.getFillColor();
			fontSize    = canvas.getFontSize();
		}
	}

	public void setContent(String string, Point2D currentPoint, Color decodeStrokeColor, Color decodeFillColor)
	{
		this.text = string;
		// currentPoint must be non-null; the clone keeps later changes to the caller's point from
		// moving the item. Font size is left as it was.
		this.origin = (Point2D) currentPoint.clone();
		this.foreground  = decodeStrokeColor;
		this.background  = decodeFillColor;
	}

	public void setFontSize(int parseInt)
	{
		this.fontSize = parseInt;
	}
	
	private Point2D toScreen(Point2D point)
	{
		// A null point passes through as null; otherwise a new transformed point is returned.
		if (point != null)
			return transform.transform(point, null);
		return point;
	}
	
	public boolean handleKey(KeyEvent e)
	{
		char keyChar = e.getKeyChar();
		// Backspace and Enter are matched by key code first, so their control chars, which
		// Character.isDefined accepts, are never appended raw. Returns true when the key was
		// consumed.
		if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE)
			deleteLastChar();
		else if (e.getKeyCode() == KeyEvent.VK_ENTER)
			appendChar('\n');
		else if (e.getKeyCode() == KeyEvent.VK_SPACE)
			appendChar(' ');
		else if (Character.isDefined(keyChar))
			appendChar((char) keyChar);
		else return false;
		return true;
	}
	
	private static int keyAt(int index)
	{
		// Repeats with a period of 7 over the index.
		switch (index % 7)
		{
			case 0: return 58;
			case 1: return 63;
			case 2: return 42;
			case 3: return 28;
			case 4: return 108;
			case 5: return 88;
			default: return 67;
		}
	}
}
