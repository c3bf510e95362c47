package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

/**
 * The prompt dialog for asking any question that requires user input.
 */
@SuppressWarnings("serial")
public class PromptDialog extends JDialog implements ActionListener, PropertyChangeListener, KeyHandler {
	
	private static final String defaultOption;
	private static final String secondaryLabel;
	private boolean confirmed = false;
	private Object[] options = new Object[]{strings[7], strings[4]};
	
	JOptionPane optionPane;
	JTextField textField;
	private JLabel label;
	
	public JOptionPane getOptionPane() {
		return this.optionPane;
	}

	public boolean isConfirmed() {
		return this.confirmed;
	}
	
	/**
	 * @return The value of the prompted text dialog.
	 */
	public String getText() {
		return this.textField.getText();
	}
	
	/**
	 * Returns a new input dialog.
	 * @param parent The parent frame
	 * @param button The component the dialog is positioned relative to
	 * @param initialValue The initial text of the field
	 * @param title The dialog title
	 * @param prompt The prompt that the user should see
	 */
	public PromptDialog(Window parent, Component button, String initialValue, String title, String prompt) {
		super(parent, ModalityType.APPLICATION_MODAL);
		
		setModalExclusionType(ModalExclusionType.APPLICATION_EXCLUDE);
		setResizable(false);
		setTitle(title);
		
		Dimension parentSize = (button != null) ? button.getSize() : new Dimension(0, 0);
		if (parentSize != null) {
			setLocationRelativeTo(button);
		}
		
		setBounds(parentSize.width / 2, parentSize.height / 2, 300, 150);
		
		//Create the panel with the components to be displayed.
		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout("", strings[8], strings[3]));
		
		this.label = new JLabel(prompt);
		panel.add(this.label, strings[9]);
		
		this.textField = new JTextField(15);
		this.textField.setText(String.valueOf(initialValue));
		this.textField.selectAll();
		
		panel.add(this.textField, strings[2]);
		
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
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		addWindowListener(new UnregisterResetOnCloseListener(this));
		addComponentListener(new PromptDialogComponentListener(this));
		
		//Handle option pane events.
		this.optionPane.addPropertyChangeListener(this);
		
		if (parent != null) {
			this.setLocationRelativeTo(parent);
		}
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
				(strings[6].equals(prop) || strings[5].equals(prop))) {
			Object value = this.optionPane.getValue();
			if (value instanceof String && strings[0].equals((String)value)) {
				this.confirmed = true;
			}
			AppContext5.getInstance().removeKeyHandler(this);
			this.setVisible(false);
		}
	}
	 
	@Override
	public boolean matches(KeyEvent e) {
		return true;
	}
	
	@Override
	public void setVisible(boolean visible) {
		int n = Flags.getState() == null ? 0 : 1;
		if (visible) {
			AppContext5.getInstance().addKeyHandler(this);
			if (n == 0) AppContext5.getInstance().removeKeyHandler(this);
		}
		else {
			AppContext5.getInstance().removeKeyHandler(this);
		}
		super.setVisible(visible);
	}
	
    private static final String[] strings;

    /** Decodes the class's string table from two encoded blocks of length-prefixed chunks. */
    static {
    	final String[] ss = new String[10];
    	int i = 0;
    	String s = "";
    	int length = s.length();
    	int chunkLength = 2;
    	int key = 64;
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
    		chunkLength = 7;
    		key = 25;
    		offset = -1;
    		secondPart = true;
    	}
    	strings = ss;
    	defaultOption = strings[7];
    	secondaryLabel = strings[1];
    }

    private static String decode(String chunk, int key) {
    	char[] ca = chunk.toCharArray();
    	int index = 0;
    	do {
    		int n;
    		switch (index % 7) {
    		case 0: n = 'u'; break;
    		case 1: n = '{'; break;
    		case 2: n = '\n'; break;
    		case 3: n = 'C'; break;
    		case 4: n = '\u007f'; break;
    		case 5: n = 'f'; break;
    		default: n = '.'; break;
    		}
    		ca[index] = (char)(ca[index] ^ key ^ n);
    		index++;
    	} while (index < ca.length);
    	return new String(ca).intern();
    }

}
