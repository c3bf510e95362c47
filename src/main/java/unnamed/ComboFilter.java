package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.plaf.basic.BasicComboBoxEditor;

public class ComboFilter {

    JPopupMenu popupMenu;
    private final Set<String> items;
    private JPanel listPanel;
    private JComboBox<String> comboBox;
    SelectorPanel view;
    final TaskButton frame;

    private static final String[] strings;

    // decodes the obfuscated string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int length = data.length();
        char chunk = '\u0003';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunk).toCharArray();
            int n = 0;
            do {
                int key;
                switch (n % 7) {
                    case 0:
                        key = 53;
                        break;

                    case 1:
                        key = 77;
                        break;

                    case 2:
                        key = 94;
                        break;

                    case 3:
                        key = 115;
                        break;

                    case 4:
                        key = 124;
                        break;

                    case 5:
                        key = 114;
                        break;

                    default:
                        key = 79;
                        break;

                }
                chars[n] = (char) (chars[n] ^ (35 ^ key));
                n++;
            } while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunk) < length) {
                chunk = data.charAt(pos);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    ComboFilter(TaskButton tb) {
        this.frame = tb;
        this.items = new TreeSet<>();

        int ia[] = SelectorPanel.getCache();
        this.view = new SelectorPanel();

        tb.size.setSize(Toolkit.getDefaultToolkit().getScreenSize());
        TaskButton.popupSize = tb.computeSize();

        this.comboBox = view.getComboBox();
        this.listPanel = view.getListPanel();

        view.getAddButton().addActionListener((e) -> {
            frame.entries.clear();
            items.clear();
            comboBox.setModel(new DefaultComboBoxModel<>());
            listPanel.removeAll();
            frame.refresh();
        });

        this.items.add("");
        this.items.add(strings[0]);

        String[] values = new String[items.size()];
        items.toArray(values);
        this.comboBox.removeAllItems();

        for (String v : values) {
            comboBox.addItem(v);
        }

        this.comboBox.setEditable(true);
        this.comboBox.setEditor(new BasicComboBoxEditor());

        comboBox.addActionListener((e) -> {
            this.frame.text = comboBox.getSelectedItem().toString();
            frame.refresh();
        });

        refresh(tb.text);

    }

    void refresh(String string) {

        this.listPanel.removeAll();
        this.items.clear();
        int locX = this.frame.button.getWidth() - (int) TaskButton.popupSize.getWidth();
        int ia[] = SelectorPanel.getCache();
        int locY = (int) -TaskButton.popupSize.getHeight();

        if (popupMenu == null) {
            popupMenu = new DropdownPopupMenu(this);
        }

        popupMenu.add(view.setPanelSize(TaskButton.popupSize));
        popupMenu.setPopupSize(TaskButton.popupSize);
        popupMenu.show(frame.button, locX, locY);

        int width = view.getScrollPane().getViewport().getWidth();

        Component v = Box.createVerticalGlue();

        for (Map.Entry<Integer, ItemReport> entry : frame.entries.entrySet()) {

            ItemReport irp = entry.getValue();
            this.collectKeywords(irp);

            if ((!"".equals(string) && !this.matchesSelected(irp))) {
                continue;
            }

            if (this.listPanel.getComponentCount() > 0) {
                this.listPanel.add(Box.createVerticalStrut(2));
            }

            Component vi = ((ItemReport) entry.getValue()).createView(ButtonState.LIST);
            Dimension dim = new Dimension(width, (int) vi.getPreferredSize().getHeight());
            vi.setMaximumSize(dim);
            listPanel.add(vi);
            view.validate();
            listPanel.add(v);
            vi.repaint();
        }

        this.items.add("");
        this.items.add(strings[1]);

        String[] values = new String[items.size()];
        items.toArray(values);
        this.comboBox.setModel(new DefaultComboBoxModel<>(values));
        comboBox.setEditable(true);

        view.revalidate();
        view.repaint();

        comboBox.setSelectedItem(this.frame.text);

        view.revalidate();
        view.repaint();

    }

    private void collectKeywords(ItemReport irp) {

        int ia[] = SelectorPanel.getCache();
        List<String> items = irp.getItems();

        for (String s : items) {

            this.items.add(s);
        }
    }

    private boolean matchesSelected(ItemReport irp) {

        int ia[] = SelectorPanel.getCache();
        List<String> items = irp.getItems();

        for (String s : items) {

            if (s.equals(this.frame.text)) {

                return true;
            }
        }

        return false;
    }

    static TaskButton frameOf(ComboFilter cf) {
        return cf.frame;
    }

}
