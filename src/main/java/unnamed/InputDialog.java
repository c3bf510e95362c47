package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * The prompt dialog for asking any question that requires user input.
 */
@SuppressWarnings("serial")
public class InputDialog extends JDialog implements ActionListener, PropertyChangeListener {
	
	private boolean confirmed = false;
	private String expectedValue;
	private Object[] options;
	private String text = "";
	
	JOptionPane optionPane;
	JTextField textField;
	
	public JOptionPane getOptionPane() {
		return this.optionPane;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * @return The value of the prompted text dialog.
	 */
	public String getText() {
		return textField.getText();
	}
	
	/**
	 * Returns a new input dialog.
	 * @param parent The parent frame
	 * @param prompt Not used
	 * @param title The dialog title, also the initial text of the field
	 */
	public InputDialog(Frame parent, String prompt, String title) {
		super(parent, true);
		
		this.expectedValue = strings[1];
		this.options = new Object[]{this.expectedValue, strings[4]};
		this.setTitle(title);
		
		//Create the panel with the components to be displayed.
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		textField = new JTextField(15);
		textField.setText(title);
		panel.add(textField, strings[2]);
		
		BufferedImage blankImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		
		this.optionPane = new JOptionPane(
				panel, 
				JOptionPane.WARNING_MESSAGE, 
				JOptionPane.DEFAULT_OPTION, 
				new ImageIcon(blankImage), 
				this.options, 
				this.options[0]);

		//Make this dialog display it.
		setContentPane(this.optionPane);

		//Handle window closing correctly.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new ValueResetListener(this));
		this.addComponentListener(new InputDialogComponentListener(this));
		
		//Handle option pane events.
		this.optionPane.addPropertyChangeListener(this);
	}

	/** 
	 * Handles button clicks. 
	 * */
	@Override
	public void actionPerformed(ActionEvent e) {
	}
	
	
	/** Handles a property change. */
	@Override
	public void propertyChange(PropertyChangeEvent e) {
		String prop = e.getPropertyName();
		if (this.isVisible() && (e.getSource() == this.optionPane) && 
				(strings[0].equals(prop) || strings[3].equals(prop))) {
			Object value = this.optionPane.getValue();
			if (value instanceof String && this.expectedValue.equals((String)value)) {
				this.confirmed = true;
			}
			this.setVisible(false);
		}
	}
	 
    private static final String[] strings;

    /** Decodes the class's string table from two encoded blocks of length-prefixed chunks. */
    static {
    	final String[] ss = new String[5];
    	int i = 0;
    	String s = "";
    	int length = s.length();
    	int chunkLength = 5;
    	int key = 29;
    	int offset = -1;
    	boolean secondPart = false;
    	while (true) {
    		offset++;
    		ss[i++] = decode(s.substring(offset, offset + chunkLength), key);
    		offset += chunkLength;
    		if (offset < length) {
    			chunkLength = s.charAt(offset);
    			continue;
    		}
    		if (secondPart) {
    			break;
    		}
    		// Continue with the second encoded block.
    		s = "";
    		length = s.length();
    		chunkLength = 10;
    		key = 92;
    		offset = -1;
    		secondPart = true;
    	}
    	strings = ss;
    }

    private static String decode(String chunk, int key) {
    	char[] ca = chunk.toCharArray();
    	int index = 0;
    	do {
    		int n;
    		switch (index % 7) {
    		case 0: n = '\u0002'; break;
    		case 1: n = '\r'; break;
    		case 2: n = '$'; break;
    		case 3: n = '*'; break;
    		case 4: n = '\u000f'; break;
    		case 5: n = 'o'; break;
    		default: n = '6'; break;
    		}
    		ca[index] = (char)(ca[index] ^ key ^ n);
    		index++;
    	} while (index < ca.length);
    	return new String(ca).intern();
    }
}
