package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.util.Timer;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Extended JLabel which can be rendered in different styles. Text can be shown with a time-out using
 * {@link #showBanner(String, int, String, java.awt.Color, java.awt.Color, java.awt.Color)} (typically
 * used to display messages for the user). Alternatively text can be set using {@link #setLocalizedText(Message)}, {@link #setLocalizedText(Message, int, Message)}
 * or {@link #setLocalizedTextStyled(Message, int, Message, java.awt.Color, java.awt.Color)}.
 *
 * @see unnamed.LabelUpdateTask
 */
public class StyledLabel extends JLabel
{
	// the label font
	Font labelFont = null;
	Color textColor; // default text color
	Color backColor; // default background color

	String lastText; // text kept for timed labels

	public void setLabelFont(Font labelFont)
	{
		this.labelFont = labelFont;
		setFont(labelFont);
	}

	public Font getLabelFont()
	{
		return labelFont;
	}

	public void setTextColor(Color textColor)
	{
		this.textColor = textColor;
	}

	public Color getTextColor()
	{
		return textColor;
	}

	public StyledLabel()
	{
		textColor = UIManager.getColor(decodedStrings[2]);
		backColor = UIManager.getColor(decodedStrings[1]);
		lastText = null;
		style = MODE_NONE;
		shear = 0.0;
		flashing = false;
	}

	public StyledLabel(String text)
	{
		super(text);
		textColor = UIManager.getColor(decodedStrings[2]);
		backColor = UIManager.getColor(decodedStrings[1]);
		lastText = null;
		style = MODE_NONE;
		shear = 0.0;
		flashing = false;
	}

	public StyledLabel(String text, int alignment)
	{
		super(text, alignment);
		textColor = UIManager.getColor(decodedStrings[0]);
		backColor = UIManager.getColor(decodedStrings[3]);
		lastText = null;
		style = MODE_NONE;
		shear = 0.0;
		flashing = false;
	}

	public StyledLabel(ImageIcon icon)
	{
		super(icon);
		textColor = UIManager.getColor(decodedStrings[2]);
		backColor = UIManager.getColor(decodedStrings[1]);
		lastText = null;
		style = MODE_NONE;
		shear = 0.0;
		flashing = false;
	}

	public void setLocalizedText(Message text)
	{
		showBanner(text.toString(), 0, null, null, null, null);
	}

	public void setLocalizedText(Message text, int seconds, Message previous)
	{
		showBanner(text.toString(), seconds, previous == null ? null : previous.toString(), null, null, null);
	}

	public void setLocalizedTextStyled(@NotNull2 Message text, int seconds, @Nullable Message previous, Color foreground,
		Color background)
	{
		showBanner(text.toString(), seconds, previous == null ? null : previous.toString(), foreground, background, null);
	}

	/**
	 * Show a banner (for help or status messages); if a time is given, a {@link LabelUpdateTask} is scheduled
	 * after that many seconds. The banner itself has a 1pix black line and a border of 5 pixels. Text, text and
	 * background colors and outline color can be set in the parameters.
	 *
	 * @param text       the label text
	 * @param seconds    time in seconds after which the update task runs; no task if not positive
	 * @param restore    text kept for the timed message; if <code>null</code> the current text is used
	 * @param foreground text color
	 * @param background background color
	 * @param outline    text outline color, or <code>null</code> for no outline
	 */
	@Deprecated
	public void showBanner(String text, int seconds, String restore, Color foreground, Color background, Color outline)
	{
		boolean debug = Environment.getFlags() != 0;
		// if no restore text was given, use the current text
		if (restore == null)
		{
			restore = getText();
			if (debug)
				lastText = restore;
		}
		else
			lastText = restore; // otherwise use the given text
		// fall back to the restore text if none is stored
		if (CollectionUtils.isEmpty(lastText))
			lastText = restore;

		// for one-color-tasks
		if (foreground != null && background == null)
		{
			background = UiStyles.contrastingColor(foreground);
		}
		else if (foreground == null && background != null)
		{
			foreground = UiStyles.contrastingColor(background);
		}

		// assign new foreground color or fall back to initial default
		setForeground(foreground != null ? foreground : textColor);

		EmptyBorder outerBorder = new EmptyBorder(5, 5, 5, 5);
		CompoundBorder frameBorder = new CompoundBorder(new LineBorder(Color.black), outerBorder);
		CompoundBorder compoundBorder = new CompoundBorder(outerBorder, frameBorder);
		setBorder(compoundBorder);

		if (background != null)
		{
			setBackground(background);
			setOpaque(true);
			if (debug)
				setOpaque(false);
		}
		else
		{
			setOpaque(false);
		}
		setOutlineStroke(outline != null ? new BasicStroke(5) : null);
		setOutlineColor(outline);

		setText(text != null ? text : "");
		setFont(new Font(labelFont.getFontName(), Font.BOLD, labelFont.getSize() + 1));
		setVisible(true);

		if (seconds > 0)
			scheduleHide(seconds);
	}

	// schedule a LabelUpdateTask to run after <code>seconds</code> seconds,
	// cancelling any earlier timer
	private void scheduleHide(int seconds)
	{
		if (hideTimer != null)
			hideTimer.cancel();
		hideTimer = new Timer();
		LabelUpdateTask labelTask = new LabelUpdateTask(this, this);
		hideTimer.schedule(labelTask, seconds * 1000l);
	}

	public void setStyle(int style)
	{
		this.style = style;
		repaint();
	}

	public int getStyle()
	{
		return style;
	}

	public void setShear(double shear)
	{
		this.shear = shear;
		repaint();
	}

	public double getShear()
	{
		return shear;
	}

	public void setOutlineColor(Color outlineColor)
	{
		this.outlineColor = outlineColor;
		repaint();
	}

	public Color getOutlineColor()
	{
		return outlineColor;
	}

	public void setOutlineStroke(Stroke outlineStroke)
	{
		this.outlineStroke = outlineStroke;
		repaint();
	}

	public Stroke getOutlineStroke()
	{
		return outlineStroke;
	}

	public void setGradient(GradientPaint gradient)
	{
		this.gradient = gradient;
		repaint();
	}

	public GradientPaint getGradient()
	{
		return gradient;
	}

	public void setTexture(Image texture)
	{
		this.texture = texture;
		repaint();
	}

	public Image getTexture()
	{
		return texture;
	}

	// start the flashing thread unless one is already running
	public void startFlashing(int period)
	{
		if (flashThread != null)
			return;
		this.flashPeriod = period;
		flashCounter = 0;
		flashing = true;
		flashThread = new ColorCycleThread(this);
		flashThread.start();
	}

	public void stopFlashing()
	{
		flashing = false;
		flashThread = null;
	}

	// paint text and background, using set configuration for outline, style etc.
	@Override
	public void paintComponent(Graphics graphics)
	{
		boolean debug = Environment.getLevel() != 0;

		Dimension currentSize = getSize();
		Insets i = getInsets();

		int clipTop = i.top;
		int clipLeft = i.left;
		int clipWidth = currentSize.width - i.left - i.right;
		int clipHeight = currentSize.height - i.top - i.bottom;

		if (isOpaque())
		{
			graphics.setColor(getBackground());
			graphics.fillRect(0, 0, currentSize.width, currentSize.height);
		}

		paintBorder(graphics);
		Graphics2D g2d = (Graphics2D) graphics;

		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		FontRenderContext context = g2d.getFontRenderContext();

		if (this.getText().equals(""))
			return;

		TextLayout layout = new TextLayout(getText(), getFont(), context);
		Shape textShape = layout.getOutline(AffineTransform.getShearInstance(shear, 0.0));
		Rectangle rect = textShape.getBounds();

		float x = clipLeft - rect.x; // left align
		switch (getHorizontalAlignment())
		{
			default:
			case JLabel.LEFT:
				break;

			case JLabel.CENTER:
				x = clipLeft + (clipWidth - rect.width) / 2;
				if (!debug)
					x = clipLeft + (clipWidth - rect.width);
				break;

			case JLabel.RIGHT:
				x = clipLeft + (clipWidth - rect.width);
				break;
		}

		// compute translation to move glyph into position
		AffineTransform translate =
			AffineTransform.getTranslateInstance(x, clipTop + clipHeight / 2
				+ layout.getAscent() / 4f);
		// move the glyph into position
		Shape glyphShape = translate.createTransformedShape(textShape);

		// now draw outline
		if (outlineColor != null)
		{
			g2d.setColor(outlineColor);
			if (outlineStroke != null)
				g2d.setStroke(outlineStroke);
			g2d.draw(glyphShape);
		}

		// finally, fill text with selected fill style
		switch (style)
		{
			default:
			case MODE_NONE:
				g2d.setColor(getForeground());
				g2d.fill(glyphShape);
				break;

			case MODE_SOLID:
				g2d.setColor(getForeground());
				g2d.fill(glyphShape);
				break;

			case MODE_GRADIENT:
				if (gradient == null && debug)
					return;
				g2d.setPaint(gradient);
				g2d.fill(glyphShape);
				if (debug)
					return;
				g2d.setColor(getForeground());
				g2d.fill(glyphShape);
				g2d.setColor(getForeground());
				g2d.fill(glyphShape);
				break;

			case MODE_CENTERED:
				g2d.setColor(getForeground());
				g2d.fill(glyphShape);
				if (!debug)
				{
					g2d.setColor(getForeground());
					g2d.fill(glyphShape);
				}
				break;

			case MODE_OUTLINE:
				g2d.setColor(getForeground());
				g2d.fill(glyphShape);
				break;
		}
	}

	protected int style; // display mode
	protected double shear; // inclination (shear == 0 for no inclination)
	private Timer hideTimer; // timer for timed labels
	protected Color outlineColor; // text outline color
	protected Stroke outlineStroke; // text outline stroke
	protected GradientPaint gradient; // gradient fill
	protected Image texture;
	protected Thread flashThread; // the flashing thread
	protected boolean flashing; // whether we're flashing
	protected int flashPeriod; // period passed to startFlashing
	protected int flashCounter; // reset when flashing starts

	public static final int MODE_NONE = 0;

	public static final int MODE_GRADIENT = 1;

	public static final int MODE_SOLID = 2;

	public static final int MODE_OUTLINE = 3;

	public static final int MODE_CENTERED = 4;

	private static final String[] decodedStrings;

	static
	{
		decodedStrings = new String[4];
		int decodeIndex = 0;
		String input = "";
		int inputLength = input.length();
		char chunkLength = '\u0010';
		int position = -1;
		int key = 11;
		boolean lastPart = false;
		while (true)
		{
			position++;
			String chunk = input.substring(position, position + chunkLength);
			char[] chars = chunk.toCharArray();
			// decode each character with the key and a value picked by its position
			int index = 0;
			do
			{
				chars[index] = (char) (chars[index] ^ (key ^ switch (index % 7)
				{
					case 0:
						yield 114;
					case 1:
						yield 17;
					case 2:
						yield 91;
					case 3:
						yield 65;
					case 4:
						yield 13;
					case 5:
						yield 61;
					default:
						yield 23;
				}));
				index++;
			}
			while (index < chars.length);
			decodedStrings[decodeIndex++] = new String(chars).intern();
			position += chunkLength;
			if (position < inputLength)
			{
				chunkLength = input.charAt(position);
				continue;
			}
			if (lastPart)
				break;
			// continue with the second packed string and its key
			input = "";
			inputLength = input.length();
			chunkLength = '\u0010';
			position = -1;
			key = 118;
			lastPart = true;
		}
	}
}
