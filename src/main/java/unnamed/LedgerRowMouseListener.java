package unnamed;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geometry.Point22;
import net.miginfocom.swing.MigLayout;

class LedgerRowMouseListener implements MouseListener
{
    final ItemEditorFrame ledgerPanel;
    private static final String[] labels;

    // decodes the packed label strings
    static
    {
        String[] decoded = new String[27];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '"';
        int offset = -1;
        outer: while (true)
        {
            int key = 84;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true)
            {
                int currentMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int pos = 0;
                int seed = key;
                int checkEnd;
                if (charCount <= 1)
                {
                    checkEnd = 0;
                }
                else
                {
                    checkEnd = 1;
                }
                while (true)
                {
                    if (checkEnd != 0)
                    {
                        if (charCount <= pos)
                        {
                            String value = new String(chars).intern();
                            switch (currentMode)
                            {
                            case 0:
                                decoded[count++] = value;
                                if ((offset += chunkLength) < packedLength)
                                {
                                    chunkLength = packed.charAt(offset);
                                    break;
                                }
                                labels = decoded;
                                break outer;
                            default:
                                decoded[count++] = value;
                                if ((offset += chunkLength) < packedLength)
                                {
                                    chunkLength = packed.charAt(offset);
                                    continue outer;
                                }
                                packed = "";
                                packedLength = "".length();
                                chunkLength = '\u0007';
                                offset = -1;
                                break;
                            }
                            key = 76;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int xorKey = seed;
                    char[] target = chars;
                    int index = pos;
                    while (true)
                    {
                        char current = target[index];
                        int mask;
                        switch (pos % 7)
                        {
                        case 0:
                            mask = 103;
                            break;
                        case 1:
                            mask = 31;
                            break;
                        case 2:
                            mask = 38;
                            break;
                        case 3:
                            mask = 69;
                            break;
                        case 4:
                            mask = 7;
                            break;
                        case 5:
                            mask = 111;
                            break;
                        default:
                            mask = 73;
                            break;
                        }
                        target[index] = (char) (current ^ (xorKey ^ mask));
                        pos++;
                        if (seed != 0)
                        {
                            checkEnd = 1;
                            break;
                        }
                        xorKey = seed;
                        target = chars;
                        index = seed;
                    }
                }
            }
        }
    }
    
    LedgerRowMouseListener(ItemEditorFrame pPanel)
    {
        ledgerPanel = pPanel;
    }
    
    @Override
    public void mouseReleased(MouseEvent e)
    {
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        String s = MainWindow.getText();
        new Point22(e.getX(), e.getY());
        switch (e.getButton())
        {
        case MouseEvent.BUTTON1:
            if (s != null)
            {
               return;
            }
            break;
        case MouseEvent.BUTTON3:
           break;
        default:
           return;
        }
        int row = ledgerPanel.table.getSelectedRow();
        int col = ledgerPanel.table.getSelectedColumn();
        Account get = ledgerPanel.sheet.accounts.get(row);
        if (col == ((Integer) ledgerPanel.columnIndex.get(labels[8])).intValue())
        {
            int n = JOptionPane.CLOSED_OPTION;
            n = JOptionPane.showConfirmDialog(
                ledgerPanel,
                labels[0],
                labels[10],
                JOptionPane.YES_NO_OPTION);
            if (n != JOptionPane.YES_OPTION)
            {
                return;
            }
            ledgerPanel.tableModel.removeRow(row);
            ledgerPanel.sheet.removeAccount(get);
            int pos = 0;
            Iterator<Account> it = ledgerPanel.sheet.getAccounts().iterator();
            boolean rc = s != null;
            while (true)
            {
                if (!rc)
                {
                    it.next().setIndex(pos);
                    ledgerPanel.tableModel.setValueAt(pos, pos, 0);
                    pos++;
                    rc = true;
                }
                else
                {
                    if (!it.hasNext())
                    {
                        if (s == null)
                        {
                            break;
                        }
                        return;
                    }
                    rc = false;
                }
            }
        }
        if (col == ((Integer) ledgerPanel.columnIndex.get(labels[4])).intValue())
        {
            final JFrame frameBuffer = new JFrame(labels[2]);
            JPanel panel = new JPanel();
            JPanel panel_1 = new JPanel();
            panel.add(panel_1, labels[3]);
            panel_1.setLayout(new MigLayout("", labels[21], labels[9]));
            EtchedBorder b = new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null);
            TitledBorder border = new TitledBorder(b, labels[22], TitledBorder.CENTER, TitledBorder.TOP, null, null);
            panel_1.setBorder(border);
            JLabel lblNeueZeitspanne = new JLabel(labels[13]);
            panel_1.add(lblNeueZeitspanne, labels[26]);
            long value = get.getDuration();
            Denomination measure = FormHelper.largestTimeUnit(value);
            double valueBuf = value / Denomination.convert(1, measure);
            final JTextField txtBuffer = new JTextField();
            txtBuffer.setText(valueBuf + "");
            panel_1.add(txtBuffer, labels[14]);
            txtBuffer.setColumns(10);
            JComboBox<Denomination> comboBox = new JComboBox<Denomination>(Denomination.values());
            comboBox.setSelectedItem(measure);
            panel_1.add(comboBox, labels[12]);
            String[] kinds = new String[]
            {
                labels[7],
                labels[25],
                labels[20]
            };
            final JComboBox<String> comboBox_1 = new JComboBox<String>(kinds);
            panel_1.add(comboBox_1, labels[1]);
            JPanel panel_4 = new JPanel();
            panel.add(panel_4, labels[5]);
            JButton button = new JButton(labels[16]);
            button.addActionListener(p1 ->
            {
                double dVal = Double.parseDouble(txtBuffer.getText());
                Denomination len = (Denomination)comboBox.getSelectedItem();
                long time = (long)Denomination.convert(dVal, len);
                String flag = MainWindow.getText();
                String kind = (String)comboBox_1.getSelectedItem();
                long newValue = 0;
                if (kind.equals(labels[23]))
                {
                    newValue = time;
                    if (flag != null)
                    {
                        get.setDuration(newValue);
                        ledgerPanel.tableModel.setValueAt(FormHelper.formatDuration(newValue), row, col);
                        frameBuffer.setVisible(false);
                        return;
                    }
                }
                if (kind.equals(labels[15]))
                {
                    newValue = get.getDuration() + time;
                    if (flag != null)
                    {
                        get.setDuration(newValue);
                        ledgerPanel.tableModel.setValueAt(FormHelper.formatDuration(newValue), row, col);
                        frameBuffer.setVisible(false);
                        return;
                    }
                }
                if (kind.equals(labels[24]))
                {
                    newValue = get.getDuration() - time;
                }
                get.setDuration(newValue);
                ledgerPanel.tableModel.setValueAt(FormHelper.formatDuration(newValue), row, col);
                frameBuffer.setVisible(false);
            });
            panel_4.setLayout(new MigLayout("", labels[17], labels[19]));
            panel_4.add(button, labels[18]);
            JButton button_1 = new JButton(labels[6]);
            button_1.addActionListener(p1 -> frameBuffer.setVisible(false));
            panel_4.add(button_1, labels[11]);
            frameBuffer.setAlwaysOnTop(true);
            frameBuffer.setBounds(100, 100, 450, 200);
            frameBuffer.add(panel);
            frameBuffer.setLocationRelativeTo(null);
            frameBuffer.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            frameBuffer.setVisible(true);
        }
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
    }

}
