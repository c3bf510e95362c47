package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.RoundRectangle2D;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * Slider UI that shows selected value inside the thumb.
 */
public class ValueSliderUI extends BasicSliderUI {

	public int trackOffset = 10;
	private BasicStroke tickStroke;
	private int trackThickness;
	private int labelGap;
	private Color trackFillColor;
	private boolean valueVisible;
	private boolean ellipseThumb;
	private JSlider slider;
	private Function<Integer, String> labelFormatter;
	private Font labelFont;

	public ValueSliderUI(final JSlider slider) {
		super(slider);
		this.tickStroke = new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, new float[] {1, 4}, 0.0f);
		this.trackThickness = 10;
		this.labelGap = this.trackThickness + 6;
		this.trackFillColor = new Color(145, 168, 172, 125);
		this.labelFormatter = String::valueOf;
		this.labelFont = new Font(strings[2], Font.BOLD, this.trackThickness - 1);
		this.valueVisible = false;
		this.ellipseThumb = false;
		this.slider = slider;
		this.slider.setOpaque(false);
	}

	public void setLabelFormatter(final Function<Integer, String> labelFormatter) {
		this.labelFormatter = labelFormatter != null ? labelFormatter : String::valueOf;
	}

	public void setMaximumValue(final int maximumValue) {
		this.slider.setMaximum(maximumValue);
		this.slider.repaint();
	}

	@Override
	public void paint(final Graphics graphics, final JComponent component) {
		((Graphics2D) graphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		super.paint(graphics, component);
		component.setOpaque(false);
	}

	@Override
	public void paintFocus(final Graphics graphics) {
		// No focus indicator is painted.
	}

	@Override
	protected void paintHorizontalLabel(final Graphics graphics, final int labelIndex, final Component component) {
		super.paintHorizontalLabel(graphics, labelIndex, component);
	}

	@Override
	public void paintTrack(final Graphics graphics) {
		final Graphics2D graphics2D = (Graphics2D) graphics;

		final int centerY = trackRect.y + trackRect.height / 2 - trackThickness / 2;
		final int thumbX = thumbRect.x;

		// Backup stroke to restore it in the end
		final Stroke previousStroke = graphics2D.getStroke();

		// Outer track
		final Rectangle trackBounds = new Rectangle(
			trackRect.x - trackOffset,
			centerY,
			trackRect.width,
			trackThickness
		);
		graphics2D.setPaint(slider.isEnabled() ? Color.white : Color.LIGHT_GRAY);
		graphics2D.fill(trackBounds);
		graphics2D.setStroke(new BasicStroke(1f));
		graphics2D.setPaint(trackFillColor);
		graphics2D.draw(trackBounds);

		// Inner active track, indicating the value
		final Rectangle actualTrackBounds = new Rectangle(
			trackRect.x - trackOffset,
			centerY,
			thumbX,
			trackThickness
		);

		graphics2D.setPaint(slider.isEnabled() ? trackFillColor : Color.GRAY);
		graphics2D.fill(actualTrackBounds);
		graphics2D.setStroke(new BasicStroke(1f));
		graphics2D.setPaint(slider.isEnabled() ? Color.DARK_GRAY : Color.LIGHT_GRAY);
		graphics2D.draw(actualTrackBounds);

		graphics2D.setStroke(previousStroke);

		// Paint the value next to the thumb only when it is shown and the circle thumb is enabled
		if (valueVisible && ellipseThumb) {
			graphics2D.setFont(new Font(strings[1], Font.PLAIN, trackThickness - 1));
			final String label = this.labelFormatter.apply(slider.getValue());
			final int labelWidth = graphics2D.getFontMetrics(graphics2D.getFont()).stringWidth(label);
			int labelX = thumbRect.x - (labelWidth + 3);
			if (labelX < 12) {
				labelX = thumbRect.x + this.labelGap + 9;
			}
			graphics2D.drawString(label, labelX, centerY + this.trackThickness - 1);
		}
	}

	public void paintMidMark(final Graphics2D graphics2D) {
		final Stroke previousStroke = graphics2D.getStroke();
		graphics2D.setStroke(tickStroke);
		graphics2D.setPaint(Color.BLACK);
		if (slider.getOrientation() == JSlider.HORIZONTAL) {
			graphics2D.drawLine(
				trackRect.x, trackRect.y + (trackRect.height / 2),
				trackRect.x + trackRect.width, trackRect.y + (trackRect.height / 2)
			);
		} else {
			graphics2D.drawLine(
				trackRect.x + (trackRect.width / 2),
				trackRect.y,
				trackRect.x + (trackRect.width / 2),
				trackRect.y + trackRect.height
			);
		}
		graphics2D.setStroke(previousStroke);
	}

	@Override
	public void paintThumb(final Graphics graphics) {
		final Graphics2D graphics2D = (Graphics2D) graphics;

		if (ellipseThumb) {
			paintCircleThumb(graphics2D);
		} else {
			paintLabelThumb(graphics2D);
		}
	}

	public void paintCircleThumb(final Graphics2D g2d) {
		final int thumbX = trackRect.y + trackRect.height / 2 - thumbRect.width / 2;
		final int thumbY = thumbRect.width - 4;
		final int thumbPosX = thumbRect.x + 1;
		final Ellipse2D.Double thumb = new Ellipse2D.Double(thumbPosX , thumbX + 2 , thumbY , thumbY);
		g2d.setPaint( Color.white );
		g2d.fill( thumb );
		final Stroke previousStroke = g2d.getStroke( );
		g2d.setStroke( new BasicStroke( 2f ) );
		g2d.setPaint( Color.DARK_GRAY );
		g2d.draw( thumb );
		g2d.setStroke( previousStroke );

	}

	public void paintLabelThumb(final Graphics2D g2d) {
		this.labelGap = this.trackThickness + 6;
		final int thumbX = trackRect.y + trackRect.height / 2 - thumbRect.width / 2;
		final int thumbY = thumbRect.width + 3;
		final int thumbHeight = this.trackThickness + 4;
		final int thumbPosX = thumbRect.x;
		g2d.setFont( labelFont );
		final String label = this.labelFormatter.apply( slider.getValue( ) );
		final int width = g2d.getFontMetrics( ).stringWidth( label );
		final int height = g2d.getFontMetrics( ).getHeight( );

		int padX = 5;
		if ( label.length( ) < 2 ) {
			padX = 7;
		}
		if ( label.length( ) > 2 ) {
			padX = 4;
		}
		final int labelStartPosX = thumbRect.x + padX;
		final RoundRectangle2D.Double labelBg =
						new RoundRectangle2D.Double( thumbPosX , thumbRect.y , width + padX * 2 , thumbHeight , 8 , 8 );

		g2d.setPaint( Color.white );
		g2d.fill( labelBg );
		final Stroke previousStroke = g2d.getStroke( );
		g2d.setStroke( new BasicStroke( 1f ) );
		g2d.setPaint( slider.isEnabled( ) ? Color.DARK_GRAY : Color.LIGHT_GRAY );
		g2d.draw( labelBg );
		g2d.setStroke( previousStroke );

		g2d.setColor( slider.isEnabled( ) ? Color.DARK_GRAY : Color.LIGHT_GRAY );
		g2d.drawString( label , labelStartPosX , thumbRect.y + height - 2 );
	}

	/**
	 * Returns the size of the thumb.
	 *
	 * @return The thumb size.
	 */
	@Override
	protected Dimension getThumbSize() {
		final String label = this.labelFormatter.apply(slider.getValue());
		final AffineTransform affineTransform = new AffineTransform();
		final FontRenderContext frc = new FontRenderContext(affineTransform, true, true);

		int padX = 5;
		if (label.length() < 2) {
			padX = 8;
		}
		if (label.length() > 2) {
			padX = 5;
		}
		final int width = (int) labelFont.getStringBounds(label, frc).getWidth() + (2 * padX);
		final int height = (int) labelFont.getStringBounds(label, frc).getHeight();
		return new Dimension(
						width,
						this.labelGap + 5
		);
	}

	/**
	 * Sizes the thumb to fit the current value label.
	 */
	@Override
	protected void calculateThumbSize() {
		final Dimension size = getThumbSize();
		thumbRect.setSize(size);
	}

	@Override
	protected void calculateThumbLocation() {
		calculateThumbSize();
		super.calculateThumbLocation();

		// Shift the thumb slightly left and down.
		thumbRect.x -= 2;
		thumbRect.y += 2;
	}

	public void paintArrowThumb(final Graphics2D graphics2D) {
		final Color lightBlue = new Color(81, 83, 186);
		final Color darkBlue = new Color(131, 127, 211);

		final int x1 = thumbRect.x + 2;
		final int x3 = thumbRect.x + thumbRect.width - 2;
		final int height = thumbRect.width - 4;

		final int y1 = thumbRect.y + (thumbRect.height / 2) - (thumbRect.width / 3);
		final GeneralPath triangle = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
		triangle.moveTo(x1, y1);
		triangle.lineTo(x3, y1);
		triangle.lineTo((x1 + x3) / 2, y1 + height);
		triangle.closePath();

		graphics2D.setPaint(lightBlue);
		graphics2D.fill(triangle);

		final Stroke previousStroke = graphics2D.getStroke();
		graphics2D.setStroke(new BasicStroke(2f));
		graphics2D.setPaint(darkBlue);
		graphics2D.draw(triangle);
		graphics2D.setStroke(previousStroke);
	}

	public void setValueVisible(final boolean valueVisible) {
		this.valueVisible = valueVisible;
	}

	public boolean isValueVisible() {
		return valueVisible;
	}

	public static void main(final String[] args) {
		final JFrame frame = new JFrame();

		final JSlider slider = new JSlider(0, 100);
		slider.setPaintLabels(true);

		final ValueSliderUI lp = new ValueSliderUI(slider);
		lp.setLabelFormatter(integer -> integer + strings[0]);
		slider.setUI(lp);

		frame.add(slider);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}

	private static final String[] strings;

	// Decodes the string table.
	static {
		final String[] decoded = new String[3];
		int count = 0;
		final String blob = "";
		final int blobLength = blob.length();
		char partLength = '\u0003';
		int offset = -1;
		while (true) {
			offset++;
			final char[] chars = blob.substring(offset, offset + partLength).toCharArray();
			int pos = 0;
			do {
				final int mask;
				switch (pos % 7) {
					case 0:
						mask = 21;
						break;
					case 1:
						mask = 118;
						break;
					case 2:
						mask = 49;
						break;
					case 3:
						mask = 21;
						break;
					case 4:
						mask = 113;
						break;
					case 5:
						mask = 43;
						break;
					default:
						mask = 67;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (91 ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += partLength) >= blobLength) {
				break;
			}
			partLength = blob.charAt(offset);
		}
		strings = decoded;
	}

}
