/*
 * Displays a table of text rows, each row ending in a button, inside its own window. The
 * constructor builds a frame with a toolbar and a scroll pane around this pane, and addRow queues
 * rows for drawing. Each repaint goes paint, update, paintAll, then drawHeader and drawButtonGrid.
 * The last two share columnCount, labels and rows, and drawButtonGrid also sets the bounds of each
 * row's button and adds it as a child. The input listeners are registered but do nothing.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import geometry.Point2;
import geometry.PointPosition;

public class GridPanel extends JLayeredPane implements MouseListener, MouseMotionListener, MouseWheelListener, KeyListener, ComponentListener {
    private final int columnWidth = 100;
    /**
     * Height of each grid row. drawButtonGrid steps down by this amount and sizes buttons with it.
     */
    private final int rowHeight = 40;
    private final int toolbarHeight = 60;
    /**
     * Y of the line under the header; the first grid row starts here, so row 0 spans 40 to 80.
     */
    private final int headerHeight = 40;
    
    /**
     * Replaced by labels.length in the constructor, so the header and grid always use one column
     * per label.
     */
    int columnCount = 6;

	private Color background = new Color(238, 238, 238);
	/**
	 * Cleared at the start of each paint.
	 */
	private ConfigMap model = new ConfigMap();
	private JScrollPane scrollPane;
	/**
	 * Rows in display order; drawButtonGrid reads them again on every repaint, so rows added later
	 * appear on the next paint.
	 */
	private java.util.ArrayList<ButtonRow> rows = new ArrayList<ButtonRow>();

	private JPanel panel;

	private String[] labels;
    
	/**
	 * Fills only cells 0 to 4, and drawButtonGrid reads at most columnCount-1 of them, so five
	 * text columns plus the button column match six labels. Always returns true.
	 */
	public boolean addRow(String c1, String c2, String c3, String c4, String c5, JButton button) {
		ButtonRow row = new ButtonRow(this);
		row.cells[0] = c1;
		row.cells[1] = c2;
		row.cells[2] = c3;
		row.cells[3] = c4;
		row.cells[4] = c5;
        row.button = button;
		
		rows.add(row);
		return true;
	}
    
	/**
	 * The frame is shown before this pane's size, listeners and focus are set. The string table
	 * supplies the frame title, the toolbar button text and the BorderLayout region names.
	 */
	public GridPanel(String[] labels) {
        this.labels = labels;
        columnCount = labels.length;
		
		JFrame frame = new JFrame();
		frame.setBounds(0, 0, 1000, 1000);
		frame.setTitle(stringTable[5]);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		
        scrollPane = new JScrollPane(this); 
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        
        JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
		toolBar.add(createButton(stringTable[7], "", e -> handleToolbarAction()));
        
		panel.add(stringTable[2], scrollPane);
		panel.add(stringTable[0], toolBar);
		frame.setContentPane(panel);

		frame.setVisible(true);
		
		// The fixed height of 4000 gives the always-on vertical scroll bar room to scroll;
		// horizontal scrolling is never offered.
		setPreferredSize(new Dimension(getWidth(), 4000));
		setBackground(background);
		addMouseMotionListener(this);
		addMouseListener(this);
		addKeyListener(this);
		addMouseWheelListener(this);
		addComponentListener(this);
		setFocusable(true);
		requestFocusInWindow();
	}

	// Action of the toolbar button; has no effect.
	private Object handleToolbarAction() {
		return null;
	}

	@Override
	public void paint(Graphics g) {
		update(g);
		super.paint(g);
	}
	
    @Override
    public void update(Graphics g) {
    	// Logs a line from the string table on every repaint.
    	System.out.println( stringTable[4] );
    	Rectangle r = g.getClipBounds();
    	PointPosition position = null;
    			
    	// Double buffering: an image the size of the clip is filled with the background, and the
    	// translate by minus the clip origin lets the drawing code use component coordinates. The
    	// image is then copied back at the clip origin.
    	Image imageBuffer = createImage(r.width, r.height);
    	Graphics graphicsBuffer = imageBuffer.getGraphics();
    	graphicsBuffer.setColor(getBackground());
    	graphicsBuffer.fillRect(0, 0, r.width, r.height);
    	graphicsBuffer.setColor(getForeground());
    	graphicsBuffer.translate(-r.x, -r.y);
    	
    	Graphics2D g2 = (Graphics2D)graphicsBuffer;
    	g2.setRenderingHint(   
		RenderingHints.KEY_ANTIALIASING,   
		RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(   
        RenderingHints.KEY_INTERPOLATION,   
        RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            
        // The result is not used; paintAll always returns its initial false.
        boolean notNull=paintAll(true, position, g2, model);
        
        g2.setTransform(new AffineTransform() );
		g.drawImage(imageBuffer, r.x, r.y, this);
    }
    
	/**
	 * Clears the shared model, then draws the header only when paintOsons is true, and always
	 * draws the grid.
	 */
	private boolean paintAll(boolean paintOsons, PointPosition position, Graphics2D g2, ConfigMap model) {
        boolean ret = false;
        model.clear();
        
        if (paintOsons) drawHeader(g2);

        drawButtonGrid(g2);
        return ret;
	}
	
    /**
     * Draws the line at y = 40, then one translucent column per label. Each column gets a
     * right-edge line at x0 and a rectangle the full panel height. Its label is drawn at the
     * column's left edge on the header line. With a width of 1000 and six columns, width is 166
     * and the edges fall at 166, 332 … 996, leaving four pixels of integer-division remainder.
     */
    private boolean drawHeader(Graphics2D g2) {
		Color colorBack = new Color (0, 0, 200);
        Color colorOutline = new Color(0, 0, 200);
        Stroke stroke = null;
        BasicStroke stroke1 = new BasicStroke(2.0f);
        Composite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f);
        Composite defcomposite = null;
        
        Color colorText = new Color(255, 0, 0);
        Color colorShadow = new Color(0, 0, 255);
        float f1 = (float) 2;
        float f2 = (float) 0.5;
        
        
        // Only tested for null here; it changes the loop condition, not the labels drawn.
        String[] names = Project2.getNames();
        
        Hashtable<TextAttribute, Object> map = new Hashtable<TextAttribute, Object>();
        map.put(TextAttribute.FAMILY, stringTable[1]);
        map.put(TextAttribute.FOREGROUND, new Color(0, 0, 0) );
        map.put( TextAttribute.SIZE, 50);
        
        int x0=0;
		int width = getWidth()/columnCount;
        int height=getHeight();
        int y0 = headerHeight;
        
        AffineTransform affineTransform = new AffineTransform();
        affineTransform.setToIdentity();
        
      	Point2 start;
     	Point2 stop;
      	
     	String[] columnNames = labels;
              
	    // Linia pozioma
		start = new Point2(0,y0);
		stop = new Point2(getWidth(),y0);
        TextRenderer.drawLine(g2, start, stop, colorOutline, stroke1, defcomposite);

		int columnNo = 0;
        
    	// Rysowanie etykiet oraz pionowych linii podziałowych
		{
			columnNo = 0;
			// without names the first column is drawn before the bound is checked
			while ((names == null && columnNo == 0) || columnNo < columnCount) {
				x0+=width; 
				
				start = new Point2(x0,0);
				stop = new Point2(x0,height);
				TextRenderer.drawLine(g2, start, stop, colorOutline, stroke1, defcomposite);

				TextRenderer.drawRectangle(g2, new Point2(x0-width, 0), width, height, FillStyle.FILLED_AND_HEDGE, colorBack, colorOutline, stroke, stroke1, composite, defcomposite);

				TextRenderer.drawText(g2, columnNames[columnNo], new Point2(x0-width,y0), new Font(stringTable[6], Font.PLAIN, 18), true,colorText, colorShadow, f1, f2, affineTransform );
				
				columnNo++;
			}
		}
		return true;
	}
	
    /**
     * For each row, y0 advances by rowHeight to the row's lower line. Every column but the last
     * gets a vertical line, a translucent full-height rectangle and the row's cell text. The last
     * column holds the row's button, sized to the cell from y0-40 to y0.
     */
    private boolean drawButtonGrid(Graphics2D g2) {
    	Color colorBack = new Color (0, 0, 200);
        Color colorOutline = new Color(0, 0, 200);
        Stroke stroke = null;
        BasicStroke stroke1 = new BasicStroke(2.0f);
        String[] names = Project2.getNames();
        Composite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f);

        Composite defcomposite = null;
        
        int x0=0;
		int width;
      	Point2 start;
     	Point2 stop; 
      	String[] columnNames = null;
      	        
		int columnNo = 0;
    	int row = 0;
        int y0 = headerHeight;
        
        AffineTransform af = new AffineTransform();
        af.setToIdentity();
    				// When getNames returns null, the button is also placed in every text column.
    				// Each later setBounds moves it, so it ends in the last column.
    				columnNames = names;
    	// without names the first row and column are drawn before the bounds are checked
    	while ((columnNames == null && row == 0) || row < rows.size()) {
    				y0+=rowHeight;

    				// Linia pozioma
    				start = new Point2(0,y0);
    		    	stop = new Point2(getWidth(),y0);
    		        TextRenderer.drawLine(g2, start, stop, colorOutline, stroke1, defcomposite);
    				
    		        x0 = 0;
					width = getWidth()/columnCount;
			
    				columnNo = 0;
    				while ((columnNames == null && columnNo == 0) || columnNo < columnCount) {
    					x0+=width; 
    					if ( columnNo < (columnCount-1) ) {
    						start = new Point2(x0,0);
    				    	stop = new Point2(x0,getHeight());
    				    	TextRenderer.drawLine(g2, start, stop, colorOutline, stroke1, defcomposite);
    				    	
    				    	TextRenderer.drawRectangle(g2, new Point2(x0 - width, 0), width, getHeight(), FillStyle.FILLED_AND_HEDGE, colorBack, colorOutline, stroke, stroke1, composite, defcomposite);
    				    	
    						TextRenderer.drawText(g2, this.rows.get(row).cells[columnNo], new Point2(x0-width,y0), new Font(stringTable[3], Font.PLAIN, 18), true,
    				    				new Color(0, 0, 0), new Color(0, 0, 0), 2f, 0.5f, af );
 
    						if (columnNames == null) {
    							JButton button = rows.get(row).button;
    							button.setBounds(x0-width, y0-rowHeight, width, rowHeight);
    							// The parent check keeps a repeated repaint from adding the same
    							// button twice.
    							if (button.getParent() != this) add(button);
    						}
    					} else {
    						JButton button = rows.get(row).button;
    						button.setBounds(x0-width, y0-rowHeight, width, rowHeight);
    						if (button.getParent() != this) add(button);
    					}
    					
    					columnNo++;
    				}
    				row++;
    	}
    	return true;
	}

	/**
	 * Builds a button with a tooltip and one listener; the toolbar passes an empty description.
	 */
	private static JButton createButton(String title, String description, ActionListener al ) {
        JButton b = new JButton(title);
        b.setToolTipText(description);
        b.addActionListener(al);
        return b;
	}
	
	/**
	 * Built once by the static block. Indexes 0 and 2 are layout regions, 1, 3 and 6 font
	 * families, 4 the repaint log line, 5 the title and 7 the toolbar text.
	 */
	private static final String[] stringTable;
	static {
		// Walks two encoded blocks into eight entries. The first block uses key 2 and a first
		// length of 5, the second key 24 and a first length of 10. After each entry, the character
		// that follows gives the next entry's length.
		String[] s = new String[8];
		int si = 0;
		String ss = "";
		int l = "".length();
		char nn = '\5';
		int n = -1;
		int key = 2;
		boolean secondBlock = false;
		while (true) {
			n++;
			char[] v = ss.substring(n, n + nn).toCharArray();
			int xsx1 = 0;
			// each character is xored with the block key and a seven-step cycle
			do {
				int sIncr;
				switch (xsx1 % 7) {
				case 0:
					sIncr = 9;
					break;
				case 1:
					sIncr = 79;
					break;
				case 2:
					sIncr = 29;
					break;
				case 3:
					sIncr = 91;
					break;
				case 4:
					sIncr = 14;
					break;
				case 5:
					sIncr = 90;
					break;
				default:
					sIncr = 91;
					break;
				}
				v[xsx1] = (char) (v[xsx1] ^ (key ^ sIncr));
				xsx1++;
			} while (xsx1 < v.length);
			s[si++] = new String(v).intern();
			// Moves n onto the length character; the n++ at the top of the loop then skips past
			// it.
			n += nn;
			if (n < l) {
				nn = ss.charAt(n);
				continue;
			}
			// Leaves after the second block ends; after the first it reloads the state for the
			// second block.
			if (secondBlock) {
				break;
			}
			ss = "";
			l = "".length();
			nn = '\n';
			n = -1;
			key = 24;
			secondBlock = true;
		}
		stringTable = s;
	}

	/**
	 * The component, key, wheel and mouse callbacks from here down are registered by the
	 * constructor but are empty, so resizing and input do not trigger a repaint or change any
	 * state.
	 */
	public void componentHidden(ComponentEvent e) {
	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentResized(ComponentEvent e) {
	}

	public void componentShown(ComponentEvent e) {
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Wheel scrolling is still handled by the surrounding scroll pane, not here.
	 */
	public void mouseWheelMoved(MouseWheelEvent e) {
	}

	public void mouseDragged(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
	}

	/**
	 * Button clicks reach each button's own listeners, not this handler.
	 */
	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}
}
