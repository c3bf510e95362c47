/*
 * Draws a horizontal slider with a right knob (value) and, in range mode, a low bound (lowValue),
 * both held between minValue and maxValue and pushed one step apart when they meet or cross. Mouse
 * presses and drags turn the pointer x position into a step-aligned value and send it through
 * setLowValue and setValue, which clamp, reconcile the two bounds and repaint. paintComponent
 * recomputes the track width from the current size on every paint and converts both values to
 * pixel offsets as percentages of maxValue. Counters read from FileUtil change some clamping,
 * labelling and event branches.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Dual knob/slider component.
 */
public class RangeSlider extends JPanel implements MouseListener, MouseMotionListener, ChangeListener
{

	private static final long serialVersionUID = 1L;
	/**
	 * Usable track length in pixels: component width minus leftPad and rightPad, 15 in total;
	 * refreshed at the start of every paint and read by the mouse handlers to convert x positions.
	 */
	private int trackWidth;
	private int leftPad = 5;
	private int rightPad = 10;
	private int thumbOffset = 5;
	private int minValue = 0;
	private int maxValue = 0;
	private int lowValue;
	/**
	 * Right-knob value, starting at maxValue; lowValue starts at 0 as a field default.
	 */
	private int value;
	private Color barColor = new Color(145, 168, 172, 125);
	/**
	 * Static, so the last pressed or dragged point is shared by every RangeSlider instance.
	 */
	static Point mousePoint;
	/**
	 * Button recorded on press; drag events are interpreted with it.
	 */
	private int pressedButton = 0;
	private boolean rangeEnabled = false;
	private boolean showLabels = true;
	private boolean showPercent = false;
	/**
	 * Granularity of mouse-produced values and the gap kept between lowValue and value.
	 */
	private int step = 1;
	private static final String fontName;

	/**
	 * Resolves the font family name once, before any instance exists; the constructor uses it for
	 * its 9-point font.
	 */
	static
	{
		fontName = decode("");
	}

	// Each character is xor-ed with the key mixed with a position-dependent byte
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		int index = 0;
		do
		{
			int salt;
			// The salt cycles with period seven, so characters seven positions apart are xor-ed
			// with the same mask.
			switch (index % 7)
			{
				case 0:
					salt = 31;
					break;
				case 1:
					salt = 14;
					break;
				case 2:
					salt = 126;
					break;
				case 3:
					salt = 50;
					break;
				case 4:
					salt = 6;
					break;
				case 5:
					salt = 86;
					break;
				default:
					salt = 118;
					break;
			}
			chars[index] = (char) (chars[index] ^ (114 ^ salt));
			index++;
		}
		while (index < chars.length);
		// Interning returns the canonical String instance for the decoded text.
		return new String(chars).intern();
	}

    /**
     * Stores range and step, starts the value at maxValue, and makes the panel focusable and its
     * own mouse and motion listener. The trackWidth computed here uses the width at construction
     * time; paintComponent recomputes it before drawing.
     */
    public RangeSlider(int minValue, int maxValue, int step, boolean rangeEnabled,
            boolean showLabels, boolean showPercent)
    {
    	
    	// Registers a FocusRepaintHandler built around this slider.
    	addFocusListener(new FocusRepaintHandler(this));
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.step = step;
        this.rangeEnabled = rangeEnabled;
        this.value = this.maxValue;
        setPreferredSize(new Dimension(200, 20));
        setFocusable(true);
        addMouseListener(this);
        addMouseMotionListener(this);

        setBorder(null);
        setFont(new Font(fontName, Font.PLAIN, 9));
        setLayout(null);
        trackWidth = this.getWidth() - (leftPad + rightPad);

    }

    @Override
    public boolean hasFocus()
    {
    	return super.hasFocus();
    }
    
    @Override
    protected void paintComponent(Graphics g)
    {
        int bCount = FileUtil.getCount();
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        // Example: a 215-pixel-wide slider gives a 200-pixel track.
        trackWidth = getWidth() - (leftPad + rightPad);

        // Get percentage of value
        int valPercent = value * 100 / maxValue;
        // Integer percent of maxValue scaled onto the track: value 50 of 100 on a 200-pixel track
        // gives 50%, then 100 pixels, plus leftPad gives 105. maxValue must be nonzero, since both
        // percentages divide by it.
        int valHeight = valPercent * trackWidth / 100;
        valHeight += leftPad;

        // Get percentage of lowValue
        int lowValPercent = lowValue * 100 / maxValue;
        // Same mapping for lowValue: 20 of 100 gives 20%, 40 pixels, offset 45.
        int lowValHeight = lowValPercent * trackWidth / 100;
        lowValHeight += leftPad;

        // Background not filled
        g2d.setColor(Color.LIGHT_GRAY);
        g2d.drawRect(leftPad - thumbOffset, 4, trackWidth, getHeight() - 10);

        g2d.setColor(Color.DARK_GRAY);
        // The dark outline spans the selected length, valHeight minus lowValHeight.
        g2d.drawRect(leftPad - thumbOffset, 4, valHeight - lowValHeight, getHeight() - 10);

        // Filled background
        g2d.setColor(Color.white);
        g2d.fillRect(leftPad + 1, 5, trackWidth - 1, getHeight() - 11);
        
        // Draw the bar fill
        g2d.setColor(barColor);
        // Translucent fill from the low offset to the value offset; 45 to 105 in the example,
        // width 60.
        g2d.fillRect(lowValHeight, 4, valHeight - lowValHeight, getHeight() - 9);

        int thumb_size = 12;
        // Saved so the 2-pixel outline stroke can be undone once the knob is drawn.
        Stroke oldStroke = g2d.getStroke();
        // Value knob

        g2d.setColor(Color.WHITE);
        // Knob x is measured from the selected length rather than the value offset: 5 + 105 - 45 -
        // 5 gives 60 in the example; the oval is centred vertically and raised one pixel.
        g2d.fillOval(leftPad + valHeight - lowValHeight - 5,
                (getHeight() / 2 - thumb_size / 2) - 1,
                thumb_size,
                thumb_size);
        
        // Value knob outline
        g2d.setStroke(new BasicStroke(2));
        
        // Focused sliders get a dark outline, switched to gray when the FileUtil count is nonzero;
        // unfocused ones are gray.
        if (this.hasFocus())
        {
            g2d.setPaint(Color.DARK_GRAY);
            if (bCount != 0)
            {
            	g2d.setPaint(Color.GRAY);
            }
        }
        else
        {
            g2d.setPaint(Color.GRAY);
        }
        
        g2d.drawOval(leftPad + valHeight - lowValHeight - 5,
                (getHeight() / 2 - thumb_size / 2) - 1,
                thumb_size,
                thumb_size);
        g2d.setStroke(oldStroke);

        // Draw Value Label
        if (this.showLabels)
        {
            g2d.setColor(Color.DARK_GRAY);
            Font currentFont = getFont();
            // Shows the percent when showPercent is set and the raw value otherwise; a nonzero
            // count forces the raw value.
            String valStr = (this.showPercent) ? String.valueOf(valPercent) : String.valueOf(this.value);
            if (bCount != 0)
            {
            	valStr = String.valueOf(this.value);
            }
            int strWidth = getFontMetrics(currentFont).stringWidth(valStr);
            // Places the label just left of the knob; if that would start left of the low offset
            // it moves to valHeight + 13. Example: a 12-pixel label with offsets 45 and 105 gives
            // 5 + 60 - 20 = 45, which is not below 45, so it stays there.
            int pos = leftPad + valHeight - lowValHeight - (strWidth + 8);
            if (pos < lowValHeight)
            {
                pos = valHeight + 8 + 5;
            }
            
            g2d.drawString(valStr, pos, getHeight() - 7);
            // Draw Low Value/Text
            if (this.rangeEnabled)
            {
                // The low label shows lowValPercent, a percentage, four pixels lower than the
                // value label.
                g2d.drawString(String.valueOf(lowValPercent), lowValHeight, getHeight() - 3);
            }
        }
        // While ObservableNode has a pool, each paint advances the FileUtil count by one from the
        // value read at the top.
        if (ObservableNode.getPool() != null)
    	{
        	FileUtil.setCount(bCount + 1);
    	}
    }

    /**
     * Return the value of the slider at the right knob.
     * @return the value
     */
    public int getValue()
    {
        return this.value;
    }

    /**
     * Returns the value associated with this component.
     * @return the value of the slider
     */
    public Object getValueAsObject()
    {
        // Boxes value for callers that handle values as Object.
        return Integer.valueOf(this.value);
    }

    /**
     * Sets the value of the right knob, clamped to the slider's range.
     * @param n the new value
     */
    void setValue(int n)
    {
    	// The FileUtil flag matters only for values above maxValue, where a nonzero flag skips the
    	// minimum check.
    	int bCount = FileUtil.getFlag();
        int tmpVal = this.value;
        this.value = n;

        clamp:
        {
            if (n > this.maxValue)
            {
                this.value = maxValue;
            	if (bCount != 0)
            	{
            		break clamp;
            	}
            }

            if (n < this.minValue)
            {
                this.value = minValue;
            }
        }

        // Handle validation of slider
        if (this.value <= this.lowValue)
        {
            // When the value meets or passes lowValue, lowValue drops one step below it; if that
            // falls under minValue, lowValue takes minValue and value rises to minValue + step.
            // Example with minValue 0, step 5, lowValue 20: setting 10 gives lowValue 5; setting 3
            // gives lowValue 0 and value 5.
            this.lowValue = this.value - this.step;
            if (this.lowValue < this.minValue)
            {
                this.lowValue = this.minValue;
                this.value = this.lowValue + this.step;
            }
        }

		if (tmpVal != this.lowValue)
		{
		    repaint();
		}
    }
    
    /**
     * Moves the low bound only in range mode; otherwise nothing changes and no repaint happens. It
     * clamps n into the range, then, if it reaches value, pushes value one step above, pulling
     * both back to maxValue and maxValue - step at the top. Example with maxValue 100, step 5: n
     * 100 gives value 100 and lowValue 95.
     */
    private void setLowValue(int n)
    {
    	int bCount = FileUtil.getCount();
        int tmpLowVal = this.lowValue;
        if (rangeEnabled)
        {
            this.lowValue = n;
            clamp:
            {
                if (n > this.maxValue)
                {
                    this.lowValue = this.maxValue;
                	if (bCount == 0)
                	{
                		break clamp;
                	}
                }

                if (n < this.minValue)
                {
                    this.lowValue = this.minValue;
                }
            }

            // Handle validation of slider
            if (this.lowValue >= this.value)
            {
                this.value = this.lowValue + this.step;
                if (this.value > this.maxValue)
                {
                    this.value = this.maxValue;
                    this.lowValue = this.value - this.step;
                }
            }
        }
        // Repaints only when the low bound actually changed.
        if (tmpLowVal != this.lowValue)
        {
            repaint();
        }
    }

    /**
     * Set bar color
     * @param color
     */
    public void setBarColor(Color color)
    {
        this.barColor = color;
    }

    Color getBarColor()
    {
    	return barColor;
    }


    @Override
    public void mouseEntered(MouseEvent me)
    {
    	// Takes focus when the pointer enters, so the knob outline switches to its focused colour.
    	requestFocus();
    }
    
    @Override
    public void mouseExited(MouseEvent me)
    {
    	// Hands focus back to the parent when the pointer leaves.
    	getParent().requestFocus();
    }

    @Override
    public void mousePressed(MouseEvent me)
    {
        mousePoint = me.getPoint();
        int bCount = FileUtil.getFlag();
        // Pointer x as a track percentage plus one, then scaled to maxValue. xVal / step is
        // integer division, so the round sees a whole number and the result is xVal floored to a
        // step multiple. Example: x 105 on a 200-pixel track gives 51%, then 51 with maxValue 100,
        // then 50 with step 5.
        int xVal = (mousePoint.x - leftPad) * 100 / trackWidth + 1;
        xVal = xVal * this.maxValue / 100;
        int sliderVal = Math.round(xVal / this.step) * this.step;

        // A press landing on the current value moves one step down when xVal is at or below it;
        // otherwise it adds a step, taken back when the FileUtil flag is zero. In the example 51 >
        // 50, so the result stays 50 with a zero flag and becomes 55 otherwise.
        if (sliderVal == this.value)
        {
            if (xVal <= sliderVal)
            {
                sliderVal -= this.step;
            }
            else
            {
                sliderVal += this.step;
            	if (bCount == 0)
            	{
            		sliderVal -= this.step;
            	}
            }
        }

        // Left button: in range mode sets the low bound first and, when the FileUtil flag is
        // nonzero, returns before setting the value; setValue then keeps lowValue one step below a
        // coinciding value. Right button sets the value only.
        this.pressedButton = me.getButton();
        if (pressedButton == MouseEvent.BUTTON1)
        {
            if (rangeEnabled)
            {
                setLowValue(sliderVal);
            	if (bCount != 0)
            	{
            		return;
            	}
            }
            setValue(sliderVal);
        	if (bCount != 0)
        	{
        		return;
        	}
        }
        if (this.pressedButton == MouseEvent.BUTTON3)
        {
            setValue(sliderVal);
        }
    }

    @Override
    public void mouseReleased(MouseEvent me)
    {

    }

    @Override
    public void mouseClicked(MouseEvent me)
    {

    }

    @Override
    public void mouseDragged(MouseEvent me)
    {
        // Same pointer-to-value mapping as mousePressed, without the adjustment for landing on the
        // current value.
        mousePoint = me.getPoint();
        int bCount = FileUtil.getFlag();
        int xVal = (mousePoint.x - leftPad) * 100 / trackWidth + 1;
        xVal = xVal * this.maxValue / 100;
        int sliderVal = Math.round(xVal / this.step) * this.step;
        // The button stored at press time decides which bounds follow the drag.
        if (this.pressedButton == MouseEvent.BUTTON1)
        {
            if (rangeEnabled)
            {
                setLowValue(sliderVal);
            	if (bCount != 0)
            	{
            		return;
            	}
            }
            setValue(sliderVal);
        	if (bCount != 0)
        	{
        		return;
        	}
        }
        if (this.pressedButton == MouseEvent.BUTTON3)
        {
            setValue(sliderVal);
        }
    }

    @Override
    public void mouseMoved(MouseEvent me)
    {

    }

    @Override
    public void stateChanged(ChangeEvent ce)
    {

    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
    }

    @Override
    public void setMaximumSize(Dimension maximumSize)
    {
        super.setMaximumSize(maximumSize);
    }

    @Override
    public void setMinimumSize(Dimension minimumSize)
    {
        super.setMinimumSize(minimumSize);
    }

    @Override
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
    }

    @Override
    public void setBounds(int x, int y, int width, int height)
    {
        super.setBounds(x, y, width, height);
    }

    @Override
    public void setLocation(int x, int y)
    {
        super.setLocation(x, y);
    }

}
