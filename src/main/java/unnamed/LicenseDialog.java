/*
 * Modal Swing dialog that shows the current license's state and lets the user activate,
 * deactivate, choose an edition, enter a key, or load a license file by chooser or drag-and-drop.
 * A static initializer fills a table of strings that every label, icon name, font name and
 * MigLayout constraint is read from by index. The constructor builds the panels, and refresh then
 * reads the LicenseManager2 taken from AppSettings and runs updateFields, which hands off to
 * updateActivationState and updateExpiry, and from there to updateButtons and updateCloseButton.
 * Button clicks are routed by the action command strings that updateButtons stores on the buttons.
 * A static changed flag records a successful key or edition prompt and is read by confirmQuit.
 */
package unnamed;

import com.license4j.HardwareID;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;

/**
 * License show dialog.
 */
public class LicenseDialog extends JDialog {
    /**
     * Shared by all instances: set to true by onPrimaryAction after a confirmed prompt, and reset
     * to false only by the static initializer when the class loads.
     */
    static boolean changed;
    
    
	private static final long serialVersionUID = 1L;

    
	static {
		// Filled in order through count, so the two blocks together must give at most 118 pieces,
		// and every strings[...] lookup in the class must stay below 118.
		String[] aa = new String[118];
		int count = 0;
		String data = "";
		// data is read as a run of segments: the first segment's length comes from len, and each
		// later segment is preceded by one char that holds its length.
		int dataLength = "".length();
		char len = ' ';
		// Starts at -1 because the loop increments index before reading, which also skips each
		// length char on later passes.
		int index = -1;
		int key = 31;
		boolean lastPart = false;
		
		while (true) {
			index++;
			char[] ichArr = data.substring(index, index + len).toCharArray();
			
			int panic = 0;
			do {
				int mem;
				
				// The key for each char is chosen by its position mod 7 from seven constants and
				// then XORed with the block key; for example, position 8 gives 8 % 7 = 1, so 17,
				// and with key 31 the char is XORed with 31 ^ 17 = 14.
				switch (panic % 7) {
				case 0:
					mem = 118;
					break;
				case 1:
					mem = 17;
					break;
				case 2:
					mem = 72;
					break;
				case 3:
					mem = 113;
					break;
				case 4:
					mem = 33;
					break;
				case 5:
					mem = 92;
					break;
				default:
					mem = 97;
					break;
				}
				
				ichArr[panic] = (char) (ichArr[panic] ^ (key ^ mem));
				panic++;
			} while (panic < ichArr.length);
			
			// Each decoded segment is interned and stored in the next free slot, so indices follow
			// the order of the segments across both blocks.
			aa[count++] = new String(ichArr).intern();
			
			// Moves past the segment just decoded; if data remains, the char there becomes the
			// next length, and the index++ at the top of the loop steps over it.
			if ((index += len) < dataLength) {
				len = data.charAt(index);
				continue;
			}
			
			// lastPart limits the loop to two blocks: the first exhausted block switches to the
			// second, and exhausting the second ends the loop.
			if (lastPart) {
				break;
			}
			
			// second encoded block
			data = "";
			dataLength = "".length();
			// The second block begins with an explicit first length of 28 and uses key 108 in
			// place of 31.
			len = '\u001c';
			index = -1;
			key = 108;
			lastPart = true;
		}
		
		// Assigning a static final declared further down is legal here because this is its single
		// definite assignment inside the static initializer.
		strings = aa;
		
		// Immutable list of the three extensions accepted both by the chooser filter and by the
		// drop check in onFilesDropped.
		fileTypes = List.of(
				new FileExtension(aa[89]),
				new FileExtension(aa[59]),
				new FileExtension(aa[25])
		);
		
		changed = false;
	}

	private Icon icon;

    /**
     * license is taken once from context here, so every later refresh reads this same manager
     * instance.
     */
    AppSettings context;
    LicenseManager2 license;
    
    /**
     * Used by the Escape key binding, so Escape behaves like the close button and hides the
     * dialog.
     */
    ActionListener escapeListener;

    /**
     * primaryButton's action command decides which branch onButtonAction takes; registerButton's
     * command decides between activation and deactivation in openActivationDialog.
     */
    private JButton primaryButton;
    JButton continueButton;
    private JTextField companyField;
    private JTextField mailField;
    private JPanel infoPanel;
    private JPanel userPanel;
    private JTextField statusField;
    private JTextField messageField;
    private JTextField nameField;
    JLabel errorLabel;
    private JPanel buttonPanel;
    private JLabel productLabel;
    private JPanel licensePanel;
    private JButton closeButton;
    private JTextField keyField;
    private JTextField codeField;
    JButton registerButton;
    private JTextField versionField;
    private JButton fileButton;

    private static List<FileExtension> fileTypes;

    public static boolean isChanged() {
        return changed;
    }
    
    /**
     * license must be set before buildContent and hideDialog, because hideDialog reads the edition
     * from it. All fields are created inside buildContent, so refresh may only be called after
     * construction.
     */
    public LicenseDialog(Window window, AppSettings context) {
        super(window, Dialog.ModalityType.APPLICATION_MODAL);
        
        icon = IconLoader.loadIcon(strings[100], strings[94], 24);

        escapeListener = evt -> hideDialog();

        this.context = context;
        license = this.context.getCurrent();
        
        final BufferedImage image = IconLoader.loadImage(strings[90]);
        if (image != null) {
            this.setIconImage(image);
        }

        this.setResizable(false);
        
        addComponentListener(new ComponentHandler(this));
        addWindowListener(new WindowHandler(this));
        
        buildContent();
        
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW fires the binding whichever child component has focus.
        rootPane.registerKeyboardAction(escapeListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        
        // Only a license that can be used offline gets a packed, centered window; otherwise
        // hideDialog runs immediately and the dialog is left hidden.
        if (license.canUseOffline()) {
            pack();
            setLocationRelativeTo(window);
        } else {
            hideDialog();
        }
    }
    
    private ProductType getProductType() {
        LicenseManager4 store = license.getStore();
        return store != null && store.getProduct() != null ? store.getProduct() : ProductType.MYSURVEYAPPLICATION;
    }
    
    /**
     * Centers on the given frame before showing; the dialog is APPLICATION_MODAL, so setVisible
     * blocks the caller until the dialog is hidden.
     */
    public void display(JFrame parent) {
        setLocationRelativeTo(parent);
        setVisible(true);
    }
    
    @Override
    public void dispose() {
        // With DISPOSE_ON_CLOSE, closing the window through the title bar lands here, and an
        // invalid license ends the process with status -1 before super.dispose can run.
        if (!license.isValid()) {
            System.exit(-1);
        }
        
        super.dispose();
    }

    /**
     * Rebuilds the whole view from license: both panels are made visible, then either the
     * no-license branch blanks the user fields and disables the action buttons, or the licensed
     * branch fills the product, holder and activation code. updateFields then rewrites the
     * message, code and user fields from the license in both cases.
     */
    final void refresh() {
        licensePanel.setVisible(true);
        userPanel.setVisible(true);
        
        versionField.setText(license.getHolderName());
        
        if (!license.hasLicense()) {
            productLabel.setText(strings[72]);
            
            setButtonsEnabled(false);
            
            messageField.setText(Localizer.lookup(strings[112]));
            
            messageField.setForeground(Color.red);
            
            nameField.setText("");
            mailField.setText("");
            companyField.setText("");
            
            updateCloseButton(false);
            
        } else {
            setButtonsEnabled(true);
            updateCloseButton(true);
            productLabel.setText(license.getLicenseString());
            
            versionField.setText(license.getHolderName());
            
            keyField.setText(license.getActivationCode());
            keyField.setToolTipText(license.getActivationCode());
        }
        
        updateFields();
        // setSize applies the computed height first, and pack then recomputes the final size from
        // the components' preferred sizes.
        setSize(getWidth(), getPreferredHeight());
        pack();
    }
    
    /**
     * Takes the bottom edge of userPanel when it is visible, otherwise that of infoPanel, adds a
     * 50-pixel margin and the button panel's height; for example, a user panel ending at y=300
     * with a 40-pixel button panel gives 390. It relies on the bounds from the last layout pass.
     */
    private int getPreferredHeight() {
        int h = 50 + (int) infoPanel.getBounds().getMaxY();
        
        if (userPanel.isVisible()) {
            h = 50 + (int) userPanel.getBounds().getMaxY();
        }
        
        return h + buttonPanel.getHeight();
    }

    /**
     * The status message is written first, so each later branch can overwrite it or add to it; an
     * invalid license gets the validation status in red, hidden action buttons and the not-done
     * close button look.
     */
    private void updateFields() {
        messageField.setText(license.getStatusMessage());
        
        if (license.isValid()) {
            updateActivationState();
        } else {
            String validationStatus = license.getValidationStatus();
            
            messageField.setText(validationStatus);
            
            Log.logger.error(new StringBuilder(strings[117]).append(validationStatus).toString());
            
            messageField.setForeground(Color.red);
            
            updateButtons(ActivationAction.NONE);
            updateCloseButton(false);
        }

        // A ready store appends a localized suffix after a single space to whatever message the
        // branches above left.
        if (license.isStoreReady()) {
            messageField.setText(
                    new StringBuilder(String.valueOf(messageField.getText()))
                    .append(" ")
                    .append(Localizer.lookup(strings[37]))
                    .toString()
            );
        }

        updateExpiry();
        codeField.setText(license.getLicenseId());
        nameField.setText(license.getAttribute(LicenseAttribute.USER_NAME));
        mailField.setText(license.getAttribute(LicenseAttribute.USER_MAIL));
        companyField.setText(license.getAttribute(LicenseAttribute.USER_COMPANY));
    }

    /**
     * An expired date is shown in red and also switches the close button to its not-done look,
     * which overrides any done look set earlier in updateFields.
     */
    private void updateExpiry() {
        statusField.setText(license.getExpiryDateText());
        
        if (license.isExpired()) {
            statusField.setForeground(Color.RED);
            updateCloseButton(false);
        } else {
            statusField.setForeground(Color.BLUE);
        }
        
    }

    /**
     * Three states: activated, activation not required, and pending activation. For CRYPTLEX
     * licenses the message text is left as updateFields set it, and only the colours, buttons and
     * status field change.
     */
    private void updateActivationState() {
        if (license.isActivated()) {
            if (license.getType() != LicenseType.CRYPTLEX) {
                messageField.setText(Localizer.lookup(strings[60]));
            }
            
            messageField.setForeground(new Color(0, 130, 0));
            updateCloseButton(true);
            updateButtons(ActivationAction.DEACTIVATE_LICENSE);
            closeButton.setEnabled(true);
            
        } else if (license.isActivationNotRequired()) {
            if (license.getType() != LicenseType.CRYPTLEX) {
                messageField.setText(Localizer.lookup(strings[20]));
            }
            
            messageField.setForeground(new Color(0, 130, 0));
            statusField.setText(Localizer.lookup(strings[80]));
            messageField.setForeground(Color.blue);
            statusField.setForeground(Color.blue);
            
            updateButtons(ActivationAction.NONE);
            updateCloseButton(true);
            closeButton.setEnabled(true);
            
        } else {
            if (license.getType() != LicenseType.CRYPTLEX) {
                messageField.setText(Localizer.lookup(strings[56]));
            }
            
            // The pending state shows a localized prefix followed by the days remaining,
            // calculated with a null date argument.
            statusField.setText(new StringBuilder(
                    String.valueOf(Localizer.lookup(strings[99])))
                    .append(license.getDaysRemaining((Date) null))
                    .toString());
            
            messageField.setForeground(Color.blue);
            statusField.setForeground(Color.blue);
            updateButtons(ActivationAction.ACTIVATE_LICENSE);
            updateCloseButton(false);
        }
    }

    /**
     * Sets text, action command, visibility and enabled state for the three action buttons in one
     * place. Activation enables register and file only for a usable license; deactivation enables
     * register when the license is available and file when it is not Cryptlex; any other action
     * hides and disables all three and resets their commands to NONE.
     */
    private void updateButtons(final ActivationAction action) {
        switch (action) {
        case ACTIVATE_LICENSE:
            primaryButton.setText(license.isCryptlexActive() ? strings[1] : Localizer.lookup(strings[6]));
            primaryButton.setActionCommand(action.name());
            primaryButton.setVisible(true);
            primaryButton.setEnabled(true);
            
            registerButton.setEnabled(license.isUsable());
            registerButton.setVisible(true);
            registerButton.setActionCommand(action.name());
            registerButton.setText(Localizer.lookup(strings[110]));
            
            fileButton.setText(Localizer.lookup(strings[4]));
            fileButton.setEnabled(license.isUsable());
            fileButton.setVisible(true);
            break;
        
		case DEACTIVATE_LICENSE:
			primaryButton.setActionCommand(action.name());
            primaryButton.setText(Localizer.lookup(strings[87]));
            // This second setText replaces the text set on the line above, so the Cryptlex check
            // decides the visible label.
            primaryButton.setText(license.isCryptlexActive() ? strings[44] : Localizer.lookup(strings[10]));
            primaryButton.setEnabled(true);
            primaryButton.setVisible(true);
            
            registerButton.setActionCommand(action.name());
            registerButton.setText(Localizer.lookup(strings[28]));
            registerButton.setEnabled(license.isAvailable());
            registerButton.setVisible(true);
            
            fileButton.setActionCommand(action.name());
            fileButton.setText(Localizer.lookup(strings[85]));
            fileButton.setEnabled(license.isNotCryptlex());
            fileButton.setVisible(true);
            break;

        default:
            primaryButton.setActionCommand(ActivationAction.NONE.name());
            primaryButton.setVisible(false);
            primaryButton.setEnabled(false);
            
            registerButton.setActionCommand(ActivationAction.NONE.name());
            registerButton.setVisible(false);
            registerButton.setEnabled(false);
            
            fileButton.setActionCommand(ActivationAction.NONE.name());
            fileButton.setVisible(false);
            fileButton.setEnabled(false);
            break;
		}
    }

    /**
     * Handler for the continue button: with a valid edition it offers a mode choice, otherwise the
     * key prompt; only a confirmed prompt marks changed and redraws the view.
     */
    private void onPrimaryAction(ActionEvent evt) {
        final boolean result;
        
        if (license.hasValidEdition()) {
            result = promptKey();
        } else {
            result = promptOffline();
        }

        if (result) {
            changed = true;
            refresh();
        }
    }

    /**
     * A result other than 0 from the dialog counts as cancelled and leaves the stored edition
     * unchanged; on 0 the chosen mode is written to the license.
     */
    private boolean promptKey() {
        final EdfMode existing = license.getEdition();
        final ModeDialog dialog = new ModeDialog(this, existing);
        
        dialog.setVisible(true);
        
        if (dialog.getResult() != 0)
            return false;
        
        final EdfMode mode = dialog.getMode();
        
        license.setEdition(mode);
        
        return true;
    }

    /**
     * Returns true whenever the prompt was confirmed, even if the key is null or activation fails,
     * so the caller still sets changed and refreshes; a failed activation also shows an error
     * containing the validation status.
     */
    private boolean promptOffline() {
        final LoginDialog dialog = new LoginDialog(this);
        
        dialog.setVisible(true);
        
        if (dialog.getResult() != 0)
            return false;

        final String key = dialog.getEnteredKey();
        
        if (key != null) {
            if (!license.activate(key)) {
            	JOptionPane.showMessageDialog(this,
                    new StringBuilder(strings[42])
                    .append(license.getValidationStatus())
                    .toString(),
                    strings[101],
                    JOptionPane.ERROR_MESSAGE
                );
            }
        }

        return true;
    }

    /**
     * The close button is given its not-done look before the dispatch; the branch is chosen from
     * primaryButton's current command, and NONE or any other value does nothing.
     */
    private void onButtonAction(ActionEvent evt) {
        updateCloseButton(false);
        
        final ActivationAction action = ActivationAction.fromCommand(primaryButton.getActionCommand());

        switch (action) {
		case ACTIVATE_LICENSE:
			startActivation(evt);
			break;

		case DEACTIVATE_LICENSE:
			startDeactivation(evt);
			break;

		default:
			break;
		}
    }

    /**
     * Buttons are disabled both before and after starting ActivationTask and the status label is
     * set; turning them back on is left to later code such as refresh through updateButtons.
     */
    private void startActivation(ActionEvent evt) {
        setButtonsEnabled(false);
        continueButton.setEnabled(false);
        new ActivationTask(this).execute();
        errorLabel.setText(Localizer.lookup(strings[36]));
        setButtonsEnabled(false);
        continueButton.setEnabled(false);
    }

    /**
     * false disables all three buttons; true enables the primary button, while register and file
     * also need a usable and a non-Cryptlex license respectively.
     */
    private void setButtonsEnabled(boolean enabled) {
        primaryButton.setEnabled(enabled);
        registerButton.setEnabled(enabled && license.isUsable());
        fileButton.setEnabled(enabled && license.isNotCryptlex());
    }

    /**
     * Unlike startActivation, the buttons are disabled only after DeactivationTask has been
     * started.
     */
    private void startDeactivation(ActionEvent evt) {
        new DeactivationTask(this).execute();
        errorLabel.setText(Localizer.lookup(strings[64]));
        setButtonsEnabled(false);
        continueButton.setEnabled(false);
    }

    /**
     * Changes only the text and icon, which come from two different localized pairs; the enabled
     * state of closeButton is never touched here.
     */
    private void updateCloseButton(boolean enabled) {
        if (enabled) {
            closeButton.setText(Localizer.lookup(strings[0]));
            closeButton.setIcon(IconLoader.loadIcon(strings[100], strings[78], 24));
        } else {
            closeButton.setText(Localizer.lookup(strings[63]));
            closeButton.setIcon(IconLoader.loadIcon(strings[100], strings[109], 24));
        }
    }
    
    /**
     * Notifies the main frame when one exists and lets LicenseDialogs handle an UNDEFINED edition
     * before hiding. Hiding does not dispose, so the exit check in dispose does not run on this
     * path.
     */
    final void hideDialog() {
        if (AppFrame.getInstance() != null) {
            AppFrame.getInstance().onLicenseDialogHidden();
        }
        
        if (license.getEdition() == EdfMode.UNDEFINED) {
            LicenseDialogs.handleUndefinedEdition(this);
        }

        setVisible(false);
    }
    
    /**
     * Does nothing unless a prompt changed something during this run; otherwise it shows an
     * information message and then calls AppLauncher.shutdown.
     */
    void confirmQuit() {
        if (!isChanged()) {
            return;
        }
        
        if (true) {
            JOptionPane.showMessageDialog(this, 
                Localizer.lookup(strings[70]), 
                Localizer.lookup(strings[39]), 
                JOptionPane.INFORMATION_MESSAGE
            );
        } else if (JOptionPane.showOptionDialog(this, 
                Localizer.lookup(strings[75]),
                Localizer.lookup(strings[3]),
                JOptionPane.YES_NO_OPTION, 
                JOptionPane.INFORMATION_MESSAGE, 
                null, 
                null, 
                null
            ) != JOptionPane.NO_OPTION) {
            
            return;
        }

        AppLauncher.shutdown();
    }

    /**
     * DISPOSE_ON_CLOSE sends window closing through the dispose override. buildInfoPanel in turn
     * builds the license panel and its buttons, so every field used by refresh exists once this
     * returns.
     */
    private void buildContent() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(Localizer.lookup(strings[104]));
        getContentPane().setLayout(new MigLayout("", strings[54], strings[103]));
        
        JPanel jPanel = new JPanel();
        jPanel.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
        jPanel.setLayout(new MigLayout(strings[29], strings[62], strings[95]));
        
        JLabel jLabel = new JLabel("");
        BufferedImage icon = IconLoader.loadImage(strings[23]);
        
        if (icon != null) {
            jLabel.setIcon(new ImageIcon(icon));
        }
        
        jPanel.add(jLabel, strings[14]);
        getContentPane().add(jPanel, strings[26]);

        JCheckBox checkBox = new JCheckBox(Localizer.lookup(strings[43]));
        getContentPane().add(checkBox, strings[55]);
        checkBox.setVisible(false);

        buildInfoPanel();
        buildUserPanel();
        buildActionPanel();
    }

    /**
     * versionField is disabled and read-only; refresh fills it with the license holder's name.
     */
    private void buildInfoPanel() {
        infoPanel = new JPanel();
        
        infoPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[92]), Localizer.lookup(strings[12]),
                TitledBorder.LEADING, TitledBorder.TOP, null));
        
        infoPanel.setLayout(new MigLayout("", strings[82], strings[86]));
        
        JLabel jLabel = new JLabel(Localizer.lookup(strings[33]));
        
        infoPanel.add(jLabel, strings[113]);

        productLabel = new JLabel();
        
        productLabel.setFont(new Font(strings[115], Font.BOLD, 14));
        
        infoPanel.add(productLabel, strings[2]);
        
        JLabel versionLabel = new JLabel(Localizer.lookup(strings[108]));
        
        infoPanel.add(versionLabel, strings[13]);

        versionField = new JTextField();
        
        versionField.setEnabled(false);
        versionField.setEditable(false);
        
        versionField.setColumns(10);
        
        infoPanel.add(versionField, strings[106]);

        buildLicensePanel();

        getContentPane().add(infoPanel, strings[88]);
    }

    /**
     * Holds the read-only message, status, license id and activation code fields, the three action
     * buttons and the error label.
     */
    private void buildLicensePanel() {
        licensePanel = new JPanel();
        licensePanel.setLayout(new MigLayout(strings[41], strings[68], strings[57]));

        JLabel lbl = new JLabel();
        lbl.setText(Localizer.lookup(strings[107]));
        licensePanel.add(lbl, strings[102]);

        messageField = new JTextField();
        messageField.setEditable(false);
        licensePanel.add(messageField, strings[58]);

        lbl = new JLabel();
        lbl.setText(Localizer.lookup(strings[21]));
        licensePanel.add(lbl, strings[65]);

        statusField = new JTextField();
        statusField.setEditable(false);
        licensePanel.add(statusField, strings[66]);
        
        lbl = new JLabel();
        lbl.setText(Localizer.lookup(strings[74]));
        licensePanel.add(lbl, strings[91]);

        codeField = new JTextField();
        codeField.setFont(new Font(strings[115], Font.PLAIN, 11));
        codeField.setEditable(false);
        licensePanel.add(codeField, strings[97]);

        lbl = new JLabel();
        lbl.setText(Localizer.lookup(strings[51]));
        licensePanel.add(lbl, strings[31]);

        keyField = new JTextField();
        keyField.setFont(new Font(strings[115], Font.ITALIC, 10));
        keyField.setEditable(false);
        licensePanel.add(keyField, strings[67]);

        // Must run after licensePanel is created, because buildButtons adds the buttons to it.
        buildButtons();

        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(strings[41], strings[69], strings[76]));

        errorLabel = new JLabel();
        errorLabel.setForeground(Color.red);
        // A single space keeps the label at one line of height before any message is set.
        errorLabel.setText(" ");
        panel.add(errorLabel, strings[53]);

        licensePanel.add(panel, strings[50]);

        infoPanel.add(licensePanel, strings[48]);
    }

    /**
     * All three buttons start with the ACTIVATE_LICENSE command until updateButtons changes it;
     * fileButton is also registered as a drop target that passes dropped files to onFilesDropped.
     */
    private void buildButtons() {
        primaryButton = new JButton(Localizer.lookup(strings[84]));
        primaryButton.setFont(new Font(strings[111], Font.BOLD, 11));
        
        licensePanel.add(primaryButton, strings[32]);
        
        primaryButton.addActionListener(event -> onButtonAction(event));
        
        primaryButton.setActionCommand(ActivationAction.ACTIVATE_LICENSE.name());

        registerButton = new JButton(Localizer.lookup(strings[98]));
        
        registerButton.addActionListener(evt -> openActivationDialog());
        
        registerButton.setFont(new Font(strings[115], Font.BOLD, 11));
        
        registerButton.setActionCommand(ActivationAction.ACTIVATE_LICENSE.name());
        
        licensePanel.add(registerButton, strings[16]);

        fileButton = new JButton(Localizer.lookup(strings[7]));
        
        fileButton.addActionListener(evt -> chooseLicenseFile());
        
        fileButton.setFont(new Font(strings[115], Font.BOLD, 11));
        fileButton.setActionCommand(ActivationAction.ACTIVATE_LICENSE.name());
        
        new FileDropBinding(fileButton, this::onFilesDropped);
        
        licensePanel.add(fileButton, strings[35]);
    }

    /**
     * Whether to activate is read from registerButton's command; on the deactivation path the
     * license file is deleted first with deleteQuietly, which does not throw on failure. The
     * dialog class depends on the license type, and refresh runs once the dialog's setVisible call
     * has returned.
     */
    private void openActivationDialog() {
        final String productName, console;
        final boolean activate;
        
        activate = registerButton
            .getActionCommand()
            .equals(ActivationAction.ACTIVATE_LICENSE.name());
        
        productName = context.getProductName();
        console = HardwareID.getHardwareIDFromHostName();
        
        if (!activate) {
            FileUtils.deleteQuietly(license.getLicenseFile(false));
        }
        
        final OptionsDialog dialog;
        
        if (license.getType() == LicenseType.CRYPTLEX) {
            dialog = new CryptlexOptionsDialog(this, activate, productName, console, this.license);
        } else {
            dialog = new OptionsDialog(this, activate, productName, console, this.license);
        }
        
        dialog.setVisible(true);
        refresh();
    }
 
    /**
     * Single-file, files-only open dialog whose only filter is built from fileTypes. The loop
     * shows the dialog again until the user approves a file or cancels.
     */
    private void chooseLicenseFile() {
        final LicenseFileChooser chooser = new LicenseFileChooser();
        final FileNameExtensionFilter fnef;
        File selectedFile;
        
        boolean breaks;
        
        chooser.setMultiSelectionEnabled(false);
        
        chooser.setDialogTitle(Localizer.lookup(strings[71]));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setDialogType(JFileChooser.OPEN_DIALOG);
        
        fnef = new FileNameExtensionFilter(Localizer.lookup(strings[47]), FileExtension.extensionsOf(fileTypes));
        
        chooser.addChoosableFileFilter(fnef);
        
        // true once the user cancelled the chooser
        breaks = false;
        selectedFile = null;
        
        while (!breaks && selectedFile == null) {
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            	selectedFile = chooser.getSelectedFile();
            } else {
            	breaks = true;
            }
        }

        // Only an approved selection is loaded; if the loaded license is not activated, an error
        // showing the activation status follows the refresh.
        if (!breaks) {
            final File file = chooser.getSelectedFile();
            
            license.loadLicenseFile(file);
            
            refresh();
            
            if (!license.isActivated()) {
            	JOptionPane.showMessageDialog(this,
                    new StringBuilder(String.valueOf(Localizer.lookup(strings[38])))
                    .append(license.getActivationStatus())
                    .append(strings[73])
                    .toString(),
                    Localizer.lookup(strings[5]),
                    JOptionPane.ERROR_MESSAGE
                );
            }
        }
    }

    /**
     * The continue button runs onPrimaryAction and the close button runs hideDialog, which hides
     * the dialog without disposing it.
     */
    private void buildActionPanel() {
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new MigLayout(strings[41], strings[19], strings[40]));
        continueButton = new JButton();
        
        continueButton.setIcon(IconLoader.loadIcon(strings[17], strings[27], 24));
        continueButton.setText(Localizer.lookup(strings[24]));
        continueButton.addActionListener(event -> onPrimaryAction(event));
        
        buttonPanel.add(continueButton, strings[45]);
        
        closeButton = new JButton(Localizer.lookup(strings[81]));
        closeButton.addActionListener(evt -> hideDialog());
        
        closeButton.setIcon(IconLoader.loadIcon(strings[100], strings[9], 24));
        
        buttonPanel.add(closeButton, strings[52]);

        getContentPane().add(buttonPanel, strings[116]);
    }

    /**
     * The three user fields are read-only and are filled from the license's user attributes in
     * updateFields.
     */
    private void buildUserPanel() {
        userPanel = new JPanel();
        userPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[83]), Localizer.lookup(strings[15]),
                TitledBorder.LEADING, TitledBorder.TOP, null));
        
        userPanel.setLayout(new MigLayout("", strings[49], strings[114]));
        
        JLabel lbl = new JLabel();
        lbl.setText(Localizer.lookup(strings[34]));

        nameField = new JTextField();
        nameField.setEditable(false);
        
        userPanel.add(lbl, strings[22]);
        userPanel.add(nameField, strings[105]);

        lbl = new JLabel();
        lbl.setText(Localizer.lookup(strings[18]));

        mailField = new JTextField();
        mailField.setEditable(false);

        userPanel.add(lbl, strings[79]);
        userPanel.add(mailField, strings[61]);

        lbl = new JLabel();
        lbl.setText(Localizer.lookup(strings[30]));

        companyField = new JTextField();
        companyField.setEditable(false);

        userPanel.add(lbl, strings[46]);
        userPanel.add(companyField, strings[96]);

        getContentPane().add(userPanel, strings[11]);
    }

    /**
     * Only the first dropped file is used, and it is ignored unless its extension is in fileTypes;
     * after that it follows the same load, refresh and error path as chooseLicenseFile.
     */
    private void onFilesDropped(File[] files) {
        if (Util.isEmpty(files)) {
            return;
        }
        
        final File file = files[0];
        
        if (!fileTypes.contains(FileExtension.fromFile(file))) {
            return;
        }
        
        license.loadLicenseFile(file);

        refresh();
        
        if (!license.isActivated()) {
        	JOptionPane.showMessageDialog(this,
                    new StringBuilder(String.valueOf(Localizer.lookup(strings[8])))
                    .append(license.getActivationStatus())
                    .append(strings[93])
                    .toString(),
                    Localizer.lookup(strings[77]),
                    JOptionPane.ERROR_MESSAGE
            );
        }
    }
	/**
	 * Filled once by the static initializer; every UI text key, icon name and layout constraint in
	 * this class is read from it by index.
	 */
	private static final String[] strings;
}
