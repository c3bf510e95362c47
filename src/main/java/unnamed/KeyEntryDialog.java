package unnamed;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/** Asks for a licence key. */
class KeyEntryDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    private final JTextField keyField = new JTextField(30);
    private int result = JOptionPane.CANCEL_OPTION;

    KeyEntryDialog(JDialog parent) {
        super(parent, ModalityType.APPLICATION_MODAL);
        setTitle("Licence key");
        getContentPane().setLayout(new MigLayout("", "[][grow]", "[][]"));
        getContentPane().add(new JLabel("Key:"));
        getContentPane().add(keyField, "growx, wrap");

        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(evt -> setVisible(false));
        JButton okButton = new JButton("OK");
        okButton.addActionListener(evt -> {
            result = JOptionPane.OK_OPTION;
            setVisible(false);
        });
        getContentPane().add(cancelButton, "span, split 2, right");
        getContentPane().add(okButton);
        getRootPane().setDefaultButton(okButton);

        pack();
        setLocationRelativeTo(parent);
    }

    /** @return JOptionPane.OK_OPTION once the key was confirmed, else CANCEL_OPTION */
    int getResult() {
        return result;
    }

    /** @return the key entered, or null if none */
    String getEnteredKey() {
        String key = keyField.getText().trim();
        return key.isEmpty() ? null : key;
    }
}
