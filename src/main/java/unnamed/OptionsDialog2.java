/*
 * Asks for three on/off choices and one of two exclusive alternatives in an application-modal
 * dialog with labels from a message lookup. showDialog positions the dialog over a component and
 * blocks until OK or Cancel hides it, then returns the JOptionPane code stored in result. As the
 * buttons hide rather than dispose, one instance can be shown again, and callers read the choices
 * afterwards through isOptionChecked and isFirstRadioSelected.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class OptionsDialog2 extends JDialog {
    private final JPanel mainPanel = new JPanel();
    private JCheckBox firstCheckBox;
    private JCheckBox secondCheckBox;
    private JCheckBox thirdCheckBox;
    private JRadioButton firstRadioButton;
    private JRadioButton secondRadioButton;
    /**
     * Not reset by showDialog, so closing the window by its frame keeps whatever the last button
     * stored.
     */
    private int result = JOptionPane.CANCEL_OPTION;

    /**
     * Holds the two radio buttons above so only one can be selected at a time.
     */
    private final ButtonGroup radioGroup = new ButtonGroup();
    private static final String[] STRINGS;

    // Decodes the packed UI strings.
    static {
        String[] strings = new String[29];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 6;
        int pos = -1;
        int key = 116;
        boolean lastPart = false;
        while (true) {
            pos++;
            // Each segment starts at pos + 1 and each char is XORed with key ^ mask, the mask
            // picked by index modulo 7; the char after a segment gives the next length, and a
            // second source with a new key and length is read before lastPart stops the loop.
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask = switch (index % 7) {
                    case 0 -> 4;
                    case 1 -> 118;
                    case 2 -> 21;
                    case 3 -> 72;
                    case 4 -> 58;
                    case 5 -> 18;
                    default -> 49;
                };
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = 8;
            pos = -1;
            key = 46;
            lastPart = true;
        }
        STRINGS = strings;
    }

    /**
     * Opens the dialog standalone without a parent; it is disposed on close and any exception is
     * logged instead of thrown.
     */
    public static void main(String[] args) {
        try {
            OptionsDialog2 dialog = new OptionsDialog2(null);
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.setVisible(true);

        } catch (Exception e) {
            Log.Log.error(Log.describe(e));

        }
    }
    /**
     * Compares the name with three STRINGS entries, each tied to one checkbox; an unknown name
     * yields false and a null name throws NullPointerException from equals.
     */
    public boolean isOptionChecked(String option){
        if (option.equals(STRINGS[0])) {
            return secondCheckBox.isSelected();
        }
        if (option.equals(STRINGS[12])) {
            return thirdCheckBox.isSelected();
        }
        if (option.equals(STRINGS[23])) {
            return firstCheckBox.isSelected();
        }
        return false;
    }
    /**
     * True unless the user picks the second button, since the constructor preselects the first.
     */
    public boolean isFirstRadioSelected(){
        return firstRadioButton.isSelected();
    }

    public OptionsDialog2(Window parent) {
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);
        // Runs before pack, while the size is still zero; showDialog repositions the dialog over
        // its own argument.
        setLocationRelativeTo(parent);
        setTitle(Message.format(STRINGS[22], new Object[0]));

        getContentPane().setLayout(new BorderLayout());
        mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(mainPanel, STRINGS[25]);
        mainPanel.setLayout(new MigLayout("", STRINGS[14], STRINGS[1]));

        JPanel checkboxPanel = new JPanel();
        Message message = new Message(STRINGS[11]);
        TitledBorder border = new TitledBorder(null, message.toString(), TitledBorder.LEADING, TitledBorder.TOP, null, null);
        checkboxPanel.setBorder(border);
        mainPanel.add(checkboxPanel, STRINGS[28]);
        checkboxPanel.setLayout(new MigLayout("", STRINGS[17], STRINGS[20]));

        // First CheckBox
        firstCheckBox = new JCheckBox(new Message(STRINGS[7]).toString());
        checkboxPanel.add(firstCheckBox, STRINGS[27]);

        // Second CheckBox
        secondCheckBox = new JCheckBox(new Message(STRINGS[19]).toString());

        checkboxPanel.add(secondCheckBox, STRINGS[6]);

        // Third CheckBox
        thirdCheckBox = new JCheckBox(new Message(STRINGS[10]).toString());
        checkboxPanel.add(thirdCheckBox, STRINGS[8]);

        JPanel radiobuttonPanel = new JPanel();
        mainPanel.add(radiobuttonPanel, STRINGS[9]);
        radiobuttonPanel.setLayout(new MigLayout("", STRINGS[4], STRINGS[15]));

        // First RadioButton
        firstRadioButton = new JRadioButton(new Message(STRINGS[5]).toString());
        radioGroup.add(firstRadioButton);
        radiobuttonPanel.add(firstRadioButton, STRINGS[16]);

        // Second RadioButton
        secondRadioButton = new JRadioButton(new Message(STRINGS[21]).toString());
        radioGroup.add(secondRadioButton);
        radiobuttonPanel.add(secondRadioButton, STRINGS[2]);
        // Preselected so the group holds a selection before the user acts.
        firstRadioButton.setSelected(true);

        JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
        getContentPane().add(buttonPane, STRINGS[13]);

        JButton okButton = new JButton(STRINGS[3]);
        okButton.addActionListener(e -> confirm());
        okButton.setActionCommand(STRINGS[24]);
        ObservableNode.getPool();
        buttonPane.add(okButton);
        // Pressing Enter in the dialog triggers confirm.
        getRootPane().setDefaultButton(okButton);

        JButton cancelButton = new JButton(STRINGS[18]);
        cancelButton.addActionListener(e -> cancel());
        cancelButton.setActionCommand(STRINGS[26]);
        buttonPane.add(cancelButton);

        pack();

        if (ObservableNode.getPool() != null) {
            ObservableNode.setPool(new ObservableNode[1]);
        }

    }

    /**
     * Blocks because the dialog is modal, returning once confirm or cancel hides it.
     */
    public int showDialog(Component frm) {
        setLocationRelativeTo(frm);
        setVisible(true);
        return result;
    }
    /**
     * Hiding rather than disposing ends the blocking setVisible in showDialog and keeps the
     * checkbox states for later queries.
     */
    public void confirm() {
        result = JOptionPane.OK_OPTION;
        setVisible(false); // Hide the dialog after action, indicating the OK action.
    }

    public void cancel() {
        result = JOptionPane.CANCEL_OPTION;
        setVisible(false); // Hide the dialog after action, indicating the Cancel option.
    }
}
