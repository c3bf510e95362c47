package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.image.BufferedImage;

import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class LoginDialog extends JDialog {
   private static final long serialVersionUID = 1L;
   private static final String[] strings;
   private static final String decodedLabel;
   JTextField keyField;
   private JPanel modePanel;
   private HeaderPanel banner;
   private JPanel buttonPanel;
   private JPanel mainPanel;
   private JPanel enterKeyPanel;
   private JPanel queryPanel;
   private JComboBox<LoginMode> modeCombo;
   JButton confirmButton;
   private LoginMode mode;
   private int result;
   private String enteredKey;
   ActionListener cancelListener;
   private JTextField hostField;
   private JTextField portField;

    public LoginDialog(Window owner) {
        super(owner, Dialog.ModalityType.APPLICATION_MODAL);
        this.mode = null;
        this.result = 2;
        this.enteredKey = "";
        this.cancelListener = (event) -> {
            this.cancel();
        };
        this.initWindow(owner);
        this.buildMainPanel();
        this.updateVisibility();
    }

    private void initWindow(Window owner) {
        this.setResizable(false);
        KeyStroke escapeKey = KeyStroke.getKeyStroke('\u001b', 0);
        this.rootPane.registerKeyboardAction(this.cancelListener, escapeKey, 2);
        BufferedImage icon = IconLoader.loadImage(strings[39]);
        if (icon != null) {
            this.setIconImage(icon);
        }

        this.addWindowListener(new DialogCloser(this));
        String[] texts = strings;
        this.setTitle(Messages.format(texts[9], new Object[0]));
        this.setSize(509, 339);
        this.getContentPane().setLayout(new MigLayout("", strings[35], strings[55]));
        this.banner = new HeaderPanel(false);
        this.getContentPane().add(this.banner, strings[25]);
        this.setLocationRelativeTo(owner);
        this.pack();
    }

    private void buildMainPanel() {
        this.mainPanel = new JPanel();
        this.mainPanel.setBorder(new EtchedBorder(1, null, null));
        this.getContentPane().add(this.mainPanel, strings[34]);
        this.mainPanel.setLayout(new MigLayout("", strings[12], strings[1]));
        this.buildModePanel();
        this.buildButtonPanel();
        this.getContentPane().add(this.buttonPanel, strings[17]);
        this.getRootPane().setDefaultButton(this.confirmButton);
    }

    private void buildModePanel() {
        this.modePanel = new JPanel();
        this.mainPanel.add(this.modePanel, strings[56]);
        this.modePanel.setLayout(new MigLayout(strings[33], strings[53], strings[0]));
        JLabel modeLabel = new JLabel(Messages.format(strings[24], new Object[0]));
        this.modePanel.add(modeLabel, strings[7]);
        this.modeCombo = new JComboBox();
        this.modeCombo.addActionListener((event) -> {
            this.mode = (LoginMode)this.modeCombo.getSelectedItem();
            this.updateVisibility();
        });
        this.modeCombo.setModel(new DefaultComboBoxModel(LoginMode.values()));
        this.modePanel.add(this.modeCombo, strings[19]);
        this.buildEnterKeyPanel();
        this.mainPanel.add(this.enterKeyPanel, strings[21]);
        this.buildQueryPanel();
        this.mainPanel.add(this.queryPanel, strings[2]);
    }

    private void buildEnterKeyPanel() {
        this.enterKeyPanel = new JPanel();
        this.enterKeyPanel.setLayout(new MigLayout("", strings[31], strings[44]));
        JLabel keyLabel = new JLabel(Messages.format(strings[10], new Object[0]));
        this.enterKeyPanel.add(keyLabel, strings[54]);
        this.keyField = new JTextField();
        this.keyField.addFocusListener(new FieldFocusHandler(this));
        this.keyField.getDocument().addDocumentListener(new KeyTextWatcher(this));
        this.keyField.setHorizontalAlignment(0);
        this.keyField.setText(strings[23]);
        this.keyField.setFont(new Font(strings[20], 0, 11));
        this.enterKeyPanel.add(this.keyField, strings[45]);
        this.keyField.setColumns(10);
    }

    private void buildQueryPanel() {
        this.queryPanel = new JPanel();
        this.queryPanel.setLayout(new MigLayout("", strings[26], strings[27]));
        JLabel hostLabel = new JLabel(Messages.format(strings[8], new Object[0]));
        this.queryPanel.add(hostLabel, strings[52]);
        this.hostField = new JTextField();
        this.queryPanel.add(this.hostField, strings[6]);
        this.hostField.setColumns(10);
        JLabel portLabel = new JLabel(strings[3]);
        this.queryPanel.add(portLabel, strings[42]);
        this.portField = new JTextField();
        this.portField.setHorizontalAlignment(0);
        this.portField.setText(strings[15]);
        this.portField.setColumns(10);
        this.queryPanel.add(this.portField, strings[16]);
        JLabel infoLabel = new JLabel(Messages.format(strings[58], new Object[0]));
        this.queryPanel.add(infoLabel, strings[22]);
        JLabel firstChoiceLabel = new JLabel(Messages.format(strings[5], new Object[0]));
        this.queryPanel.add(firstChoiceLabel, strings[51]);
        JComboBox firstChoiceCombo = new JComboBox();
        this.queryPanel.add(firstChoiceCombo, strings[48]);
        JLabel secondChoiceLabel = new JLabel(Messages.format(strings[40], new Object[0]));
        this.queryPanel.add(secondChoiceLabel, strings[46]);
        JComboBox secondChoiceCombo = new JComboBox();
        this.queryPanel.add(secondChoiceCombo, strings[28]);
    }

    private void buildButtonPanel() {
        this.buttonPanel = new JPanel();
        this.buttonPanel.setBorder(null);
        this.buttonPanel.setLayout(new MigLayout(strings[14], strings[49], strings[32]));
        JPanel buttonRow = new JPanel();
        this.buttonPanel.add(buttonRow, strings[18]);
        buttonRow.setLayout(new MigLayout(strings[14], strings[50], strings[41]));
        String iconPath = strings[38];
        JButton cancelButton = new JButton(Messages.format(strings[57], new Object[0]));
        cancelButton.setActionCommand(strings[43]);
        cancelButton.setIcon(IconLoader.loadIcon(iconPath, strings[29], 16));
        cancelButton.addActionListener((event) -> {
            this.cancel();
        });
        buttonRow.add(cancelButton, strings[13]);
        this.confirmButton = new JButton(Messages.format(strings[30], new Object[0]));
        this.confirmButton.setFont(new Font(strings[36], 1, 11));
        this.confirmButton.setActionCommand(strings[37]);
        this.confirmButton.setIcon(IconLoader.loadIcon(iconPath, strings[11], 16));
        this.confirmButton.addActionListener((event) -> {
            this.confirm();
        });
        buttonRow.add(this.confirmButton, strings[47]);
    }

    private void updateVisibility() {
        EditionRegistry.getHooks();
        this.enterKeyPanel.setVisible(false);
        this.queryPanel.setVisible(false);
        this.modePanel.setVisible(true);
        if (this.mode == null) {
            this.mode = (LoginMode)this.modeCombo.getSelectedItem();
        }

        this.confirmButton.setEnabled(false);
        this.enterKeyPanel.setVisible(this.mode == LoginMode.ENTER_KEY);
        this.queryPanel.setVisible(this.mode == LoginMode.QUERY_SERVER);
        if (this.mode == LoginMode.QUERY_SERVER) {
            Component[] components = this.queryPanel.getComponents();
            for (Component component : components) {
                component.setEnabled(false);
            }
        }

        this.pack();
    }

    private void confirm() {
        this.result = 0;
        this.setVisible(false);
        if (this.mode == LoginMode.ENTER_KEY) {
            this.enteredKey = this.keyField.getText();
        }

    }

    final void cancel() {
        this.result = 2;
        this.setVisible(false);
    }

    public int getResult() {
        return this.result;
    }

    public String getEnteredKey() {
        return this.enteredKey;
    }

    // Decodes the packed UI strings: each chunk is prefixed by its length and XOR-masked per character.
    static {
        String[] decoded = new String[59];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0002';
        int position = -1;
        int seed = 4;
        boolean lastBlock = false;

        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 121;
                    break;
                case 1:
                    mask = 10;
                    break;
                case 2:
                    mask = 69;
                    break;
                case 3:
                    mask = 86;
                    break;
                case 4:
                    mask = 108;
                    break;
                case 5:
                    mask = 90;
                    break;
                default:
                    mask = 85;
                    break;
                }

                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }

            if (lastBlock) {
                break;
            }

            packed = "";
            packedLength = packed.length();
            chunkLength = '+';
            position = -1;
            seed = 37;
            lastBlock = true;
        }

        strings = decoded;
        decodedLabel = strings[4];
    }
}
