/*
 * Builds a fixed-size panel holding an inner panel of three toggle buttons, all laid out with
 * MigLayout. A static initializer fills a 14-entry string table. The layout constraints, the
 * shared button label and three public key constants all come from that table, so the table must
 * be filled before any instance is created. Model notifications are routed to refresh.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.util.Observable;

import javax.swing.JPanel;
import javax.swing.JToggleButton;

import net.miginfocom.swing.MigLayout;

public class ButtonBarPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private JPanel buttonPanel;
	/**
	 * These three keys are assigned only in the static block, from table entries 5, 3 and 6.
	 */
	public static final String firstKey;
	public static final String secondKey;
	public static final String thirdKey;
	private static String buttonLabel=null;
	/**
	 * STATE_ON (1) and STATE_OFF (2) are separate single bits, so they can be combined or tested
	 * with bitwise operators.
	 */
	public static final int STATE_ON=1;
	public static final int STATE_OFF=1<<1;
	private JToggleButton buttonOne;
	private JToggleButton buttonTwo;
	private JToggleButton buttonThree;
	/**
	 * Filled once by the static block and read by index in the constructor; each of indices 0 to
	 * 13 is read somewhere in this class.
	 */
	private static final String[] lookupStrings;
	static {
	    String temp="";
	    int tempsize=""
	            .length();
	    int slicer=10;
	    int counter=-1;
	    String[] result=new String[14];
	    int seedbase=98;
	    boolean lastPart=false;
	    int index=0;
	    // Each pass cuts a slice of slicer characters that starts just after counter, decodes it
	    // and stores it in the next result slot. The character that follows the slice supplies, as
	    // a number, the length of the next slice. When the first source runs out, a second source
	    // with its own seed and first length is read once, and then the loop stops.
	    while(true){
	        counter++;
	        char[] chars= temp.substring(counter, counter+slicer).toCharArray();
	        int pad=0;
	        // each character is XORed with the seed and a mask chosen by its position
	        do {
	            int mask;
	            switch(pad%7){
	                case 0:
	                    mask=74;
	                    break;
	                case 1:
	                    mask=43;
	                    break;
	                case 2:
	                    mask=35;
	                    break;
	                case 3:
	                    mask=63;
	                    break;
	                case 4:
	                    mask=109;
	                    break;
	                case 5:
	                    mask=101;
	                    break;
	                default:
	                    mask=85;
	                    break;
	            }
	            // Masks repeat every seven characters, so position 8 uses the same mask as
	            // position 1 (8 % 7 = 1); each mask is combined with the current seed before the
	            // XOR.
	            chars[pad]=(char)(chars[pad]^(seedbase^mask));
	            pad++;
	        } while(pad<chars.length);
	        result[index++]=(new String(chars)).intern();
	        counter+=slicer;
	        if(counter<tempsize){
	            slicer=temp.charAt(counter);
	            continue;
	        }
	        if(lastPart){
	            break;
	        }
	        temp="";
	        tempsize="".length();
	        slicer=13;
	        counter=-1;
	        seedbase=111;
	        lastPart=true;
	    }
	    lookupStrings=result;
	    secondKey=lookupStrings[3];
	    firstKey=lookupStrings[5];
	    thirdKey=lookupStrings[6];
	    buttonLabel=lookupStrings[0];
	}

	/**
	 * Any exception during construction is logged and swallowed, which leaves the panel holding
	 * whatever had been added before the failure.
	 */
	public ButtonBarPanel(AppContext4 appContext4, Container toolBar) {
		setBorder(null);
		try {
			buttonPanel = new JPanel();
			setLayout(new MigLayout(lookupStrings[9], lookupStrings[8], lookupStrings[7]));
			setPreferredSize(new Dimension(99, 168));
			buttonPanel.setLayout(new MigLayout(lookupStrings[13], lookupStrings[4], lookupStrings[1]));
			add(buttonPanel, lookupStrings[2]);
			// All three toggle buttons get the same label text, table entry 0.
			buttonOne = new JToggleButton(buttonLabel);
			buttonPanel.add(buttonOne, lookupStrings[12]);
			buttonTwo = new JToggleButton(buttonLabel);
			buttonPanel.add(buttonTwo, lookupStrings[11]);
			buttonThree= new JToggleButton(buttonLabel);
			buttonPanel.add(buttonThree, lookupStrings[10]);
		}
		catch (Exception e) {
			Log.logger.error(e);
		}
	}

	/**
	 * refresh has an empty body, so model notifications leave the panel unchanged.
	 */
	public void onModelChanged(Observable observable, Object param) {
		refresh();
	}

	public void refresh() {}
}
