/*
 * Shows a small borderless dialog with a fixed text label above an indeterminate progress bar,
 * which animates without reporting how far any work has got. The constructor builds and packs the
 * components, then centres the dialog on its parent; showing, hiding and disposing it are left to
 * the caller.
 */
package unnamed;

import java.awt.Frame;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

public class ProgressDialog extends JDialog {

private static final long serialVersionUID = 1L;

    private static final String[] strings;
static {
    // strings are stored as length-prefixed chunks, XOR-ed with a rotating key
    String[] decoder = new String[2];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\r';
    int pos = -1;
    while (true) {
        pos++;
        char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
        int k = 0;
        do {
            int mask;
            switch (k % 7) {
            case 0:
                mask = 4;
                break;
            case 1:
                mask = 64;
                break;
            case 2:
                mask = 35;
                break;
            case 3:
                mask = 39;
                break;
            case 4:
                mask = 27;
                break;
            case 5:
                mask = 91;
                break;
            default:
                mask = 114;
                break;
            }
            // Each character is XORed with 70 combined with one of seven masks picked by its index
            // modulo 7, so the mask pattern repeats every seven characters.
            chars[k] = (char) (chars[k] ^ (70 ^ mask));
            k++;
        } while (k < chars.length);
        decoder[count++] = new String(chars).intern();
        // The char right after a chunk holds the next chunk's length; the loop ends once the
        // position reaches the end of the data.
        if ((pos += chunkLength) < dataLength) {
            chunkLength = data.charAt(pos);
            continue;
        }
        break;
    }

    strings = decoder;
}

    public ProgressDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Runs after initComponents because pack has given the dialog the size that centring
        // depends on.
        this.setLocationRelativeTo(parent);
    }

    private void initComponents() {

        progressBar = new JProgressBar();
        messageLabel = new JLabel();

        setDefaultCloseOperation ( WindowConstants.DISPOSE_ON_CLOSE ) ;
        setTitle ( strings [ 1 ] ) ; // NOI18N
        setResizable ( false ) ;
        // Must come before pack makes the dialog displayable, since Swing throws
        // IllegalComponentStateException on a decoration change after that.
        setUndecorated ( true ) ;
        // This later call replaces DISPOSE_ON_CLOSE, so a window-close request leaves the dialog
        // open and code must hide or dispose it.
        setDefaultCloseOperation ( WindowConstants.DO_NOTHING_ON_CLOSE ) ;

        // Indeterminate mode animates continuously, so no value or maximum ever needs to be set.
        progressBar.setIndeterminate ( true ) ;

        messageLabel.setText ( strings [ 0 ] ) ; // NOI18N

        GroupLayout layout = new GroupLayout ( getContentPane () ) ;
        getContentPane ().setLayout ( layout ) ;
        // The bar is fixed at 352 wide and pushed right by a stretchable leading gap, while the
        // label sits 155 pixels from the left edge.
        layout.setHorizontalGroup (
			layout.createParallelGroup ( GroupLayout.Alignment.LEADING )
	            .addGroup ( GroupLayout.Alignment.TRAILING , layout.createSequentialGroup ()
                    .addContainerGap ( -1 , Short.MAX_VALUE )
                    .addComponent ( progressBar , GroupLayout.PREFERRED_SIZE , 352 , GroupLayout.PREFERRED_SIZE )
                    .addContainerGap () )
                .addGroup ( layout.createSequentialGroup ()
                    .addGap ( 155 , 155 , 155 )
                    .addComponent ( messageLabel )
                    .addContainerGap ()
                )
			);
        // From the top: a 19-pixel gap, the label, an 18-pixel gap, then the bar fixed at 25 high.
        layout.setVerticalGroup (
			layout.createParallelGroup ( GroupLayout.Alignment.LEADING )
	            .addGroup ( GroupLayout.Alignment.TRAILING , layout.createSequentialGroup ()
	                    .addGap ( 19 , 19 , 19 )
	                    .addComponent ( messageLabel )
	                    .addGap ( 18 , 18 , 18 )
	                    .addComponent ( progressBar , GroupLayout.PREFERRED_SIZE , 25 , GroupLayout.PREFERRED_SIZE )
	                    .addContainerGap () )
		);

        pack () ;
    }


    private JLabel	messageLabel;
    private JProgressBar	progressBar;

}
