package unnamed;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import net.miginfocom.swing.MigLayout;

public class LogDialog extends JDialog 
{

	private JPanel contentPanel;
	public JTextPane logPane ;    
	public Style  normalStyle;
    public Style  monoStyle;
    public Style  errorStyle;
    
    
	/**
	 * Create the dialog.
	 */
	public LogDialog(Window parent) 
	{
	    super(parent, Dialog.ModalityType.MODELESS);    
	    setType(Type.POPUP);
	    final String title = stringTable[13];
	    setTitle(title);
	    setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);	    	    
	    setBounds(100, 100, 450, 300);
	    contentPanel = new JPanel();
	    contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
	    setContentPane(contentPanel);
	    contentPanel.setLayout(new MigLayout(stringTable[3], stringTable[11], stringTable[15]));
	    {
	        JPanel textFieldPanel = new JPanel();
	        contentPanel.add(textFieldPanel, stringTable[6]);
	        textFieldPanel.setLayout(new MigLayout(stringTable[9], stringTable[2], stringTable[2]));
	        {
	            logPane = new JTextPane();
	            textFieldPanel.add(logPane, stringTable[1]);
	        }
	    }
	    boolean pathStroke;
	    {
	        JPanel buttonPane = new JPanel();
	        pathStroke = PathSpec.isEnabled();
	        contentPanel.add(buttonPane, stringTable[12]);
	        buttonPane.setLayout(new MigLayout("", stringTable[4], stringTable[10]));
	        {
	            JButton closeButton = new JButton(stringTable[5]);
	            closeButton.addActionListener(event -> setVisible(false));
	            buttonPane.add(closeButton, stringTable[0]);
	        }
	    }
	    normalStyle = logPane.getStyle(stringTable[7]);
	    monoStyle   = logPane.addStyle(stringTable[16], normalStyle);
	    StyleConstants.setFontFamily(monoStyle, stringTable[14]);
	    errorStyle  = logPane.addStyle(stringTable[8], monoStyle);
	    StyleConstants.setForeground(errorStyle, Color.RED);
	    if (pathStroke) 
	    {
	        Marker.mark(new Marker[4]);
	    }
	}
	

	/**
	 * @param info text to print and append at the end of the log
	 */
	public void append2( String info ) 
	{        
	    System.out.println(info);    
	    try 
	    {
        	Document doc = logPane.getDocument();
        	logPane.setCaretPosition( doc.getLength() );
        	logPane.replaceSelection(info);
            Rectangle bottom = logPane.modelToView(doc.getLength());
            if (bottom != null)
                logPane.scrollRectToVisible(bottom);
        } 
	    catch( BadLocationException e ) 
        {
            System.out.println(stringTable[17] + e );
        }
	}
	
	
	public void clear()
	{
	    logPane.setText("");	    
	}
    
    private static final String[] stringTable;
    // decodes the string table from its two encoded parts
    static {
        String[] decoded = new String[18];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 8;
        int pos = -1;
        int seed = 82;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 100;
                        break;
                    case 1:
                        mask = 117;
                        break;
                    case 2:
                        mask = 66;
                        break;
                    case 3:
                        mask = 84;
                        break;
                    case 4:
                        mask = 124;
                        break;
                    case 5:
                        mask = 105;
                        break;
                    default:
                        mask = 68;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = '\u0006';
            pos = -1;
            seed = 47;
            lastPart = true;
        }
        stringTable = decoded;
    }    
}
