package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

/**
 * A panel that is able to handle HTML hyperlinks.
 * @see HTMLEditorKit
 */
@SuppressWarnings("serial")
public class HyperlinkPane extends JEditorPane implements HyperlinkListener, MouseListener, MouseMotionListener{
	
	/** The class that owns the editor pane; the editor. */
	private NodeHtmlEditor owner = null;
	
	/**The editor kit for this hyperlink pane. */
	private HTMLEditorKit editorKit = new HTMLEditorKit();

	/** The selected index of the clue that is hovered over for a popup window to belong to. */
	private int selectedIndex = -1;
	
	/** The selected index. */
	public int getSelectedIndex() {
		return this.selectedIndex;
	}

	/** @param selectedIndex The new selected index. */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	/** @return The editor kit. */
	public HTMLEditorKit getHtmlEditorKit() {
		return this.editorKit;
	}
	
	/** @param owner The editor that owns this hyperlink pane. */
	public HyperlinkPane(NodeHtmlEditor owner) {
		super();
		boolean enabled = isEventsEnabled();
		
		this.setEditorKit(this.editorKit);
		this.owner = owner;
		this.selectedIndex = -1;
		this.addHyperlinkListener(this);
		this.addMouseMotionListener(this);
		this.addMouseListener(this);
		this.setEditable(false);
		this.setOpaque(true);
		if (enabled) {
			Registry.setPool(new Registry[2]);
		}
	}

	/** Repaints this panel. */
	@Override
	public void repaint(int x, int y, int width, int height) {
		super.repaint(0, 0, this.getWidth(), this.getHeight());
	}
	
	/** Handle a hyperlink event. */
	@Override
	public void hyperlinkUpdate(HyperlinkEvent e) {
		this.handleHyperlink(e);
	}

	/** Handle when the mouse is dragged. */
	@Override
	public void mouseDragged(MouseEvent e) {
	}
	
	/** Handle when the mouse is moved. */
	@Override
	public void mouseMoved(MouseEvent e) {
	}

	/** Handle when the mouse is clicked. */
	@Override
	public void mouseClicked(MouseEvent e) {
	}

	/** Handle when the mouse is pressed. */
	@Override
	public void mousePressed(MouseEvent e) {
	}

	/** Handle when the mouse is released. */
	@Override
	public void mouseReleased(MouseEvent e) {
	}
	
	/** Handle when the mouse enters the window. */
	@Override
	public void mouseEntered(MouseEvent e) {
	}
	
	/** Handle when the mouse exits the window. */
	@Override
	public void mouseExited(MouseEvent e) {
		
	}

	/** Hook called after a hovered link was looked up; does nothing here. */
	public void reset() {

	}
	
	/** Parses the hyperlink event. */
	public void handleHyperlink(HyperlinkEvent e) {
		
		HyperlinkEvent.EventType typeOfEvent = e.getEventType();
		URL url = e.getURL();
		
		JEditorPane editor = (JEditorPane)e.getSource();
		
		boolean eventsSuppressed = isSuppressEvents();
		
		String urlDescription = url.toString();
		
		String clueNumberString = url.getFile().replace(strings[1], " ");
		if (clueNumberString.startsWith("")) {
			clueNumberString = clueNumberString.substring(1);
		}
		
		ExportableTable node = this.owner.getNode();
		
		handling: {
		if (typeOfEvent == HyperlinkEvent.EventType.ENTERED) {
			if (urlDescription.contains(strings[2])) {
				if (node != null) {

					this.setSelectedIndex(-1);
					int i = 0;
					for (Candidate2 calibrator : node.getCandidates()) {
						if (calibrator.getId().toString().equals(clueNumberString)) {
							this.setSelectedIndex(i);
							this.repaint();
							
							if (eventsSuppressed) break;
						}
						i++;
					}
					
					this.reset();
					if (eventsSuppressed) {break handling;}
				}
			}
			
		}
		
		if (typeOfEvent == HyperlinkEvent.EventType.ACTIVATED) {
			if (urlDescription.contains(strings[0])) {

				if (node == null || this.getSelectedIndex() == -1) {break handling;}

				this.owner.getModel().dispatch(ActionType2.CREATE_POV_WINDOW, node.getCandidates().get(this.getSelectedIndex()));
				this.repaint();
				
				if (eventsSuppressed) {break handling;}
			}
			
			//Join the link's segments into the node id and open that node.
			String idString = "";
			
			String[] segments = clueNumberString.replace("", "").split(""); 
			
			for (int i = 0; i < segments.length - 1; i++) {
				if (i == 0) 
					idString = segments[i];
				else 
					idString += "" + segments[i];
			}
			
			ExportableTable linkedNode = AppContext4.getInstance().findNode(idString);
			this.owner.openNode(linkedNode, null, null, true);
			
			if (eventsSuppressed) {break handling;}
		}

		if (typeOfEvent == HyperlinkEvent.EventType.EXITED) {
			editor.setToolTipText(null);
			
			if (this.getSelectedIndex() != -1) {
				this.setSelectedIndex(-1);
				
				this.repaint();
			}
		}
		}
		
		if (Registry.getPool() != null) setSuppressEvents(!eventsSuppressed);
	}

	private static boolean suppressEvents;
	
    public static void setSuppressEvents(boolean flag) {
    	suppressEvents = flag;
	}

	public static boolean isEventsEnabled() {
        if (!isSuppressEvents()) return true;
        return false;
    }
    
    public static boolean isSuppressEvents() {
		return suppressEvents;
	}

    private static final String[] strings;

    /** Decodes the class's string table from length-prefixed chunks. */
    static {
    	final String[] ss = new String[3];
    	int i = 0;
    	String s = "";
    	int length = s.length();
    	setSuppressEvents(true);
    	int chunkLength = 4;
    	int offset = -1;
    	while (true) {
    		offset++;
    		ss[i++] = decode(s.substring(offset, offset + chunkLength), 101);
    		offset += chunkLength;
    		if (offset >= length) {
    			break;
    		}
    		chunkLength = s.charAt(offset);
    	}
    	strings = ss;
    }

    private static String decode(String chunk, int key) {
    	char[] ca = chunk.toCharArray();
    	int index = 0;
    	do {
    		int n;
    		switch (index % 7) {
    		case 0: n = 'p'; break;
    		case 1: n = 'c'; break;
    		case 2: n = 'F'; break;
    		case 3: n = '*'; break;
    		case 4: n = '0'; break;
    		case 5: n = '9'; break;
    		default: n = 'O'; break;
    		}
    		ca[index] = (char)(ca[index] ^ key ^ n);
    		index++;
    	} while (index < ca.length);
    	return new String(ca).intern();
    }
}
