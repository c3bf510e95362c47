package unnamed;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

import net.miginfocom.swing.MigLayout;

/**
 * Presents a list of entries
 */
public class ItemListDialog3 extends JDialog {
    private static final long serialVersionUID = 1L;
    /** Entries to list */
    private List<String> items;

    /**
     * Create a dialog listing the given entries
     *
     * @param onr      parent frame
     * @param d      registry used to look up each entry
     * @param ss the entries to be displayed
     */
    public ItemListDialog3(JFrame onr, LicenseManager2 d, String... ss) {
        this(onr, d, Arrays.asList(ss));
    }

    /**
     * Create a dialog listing the given entries
     *
     * @param onr      parent frame
     * @param d      registry used to look up each entry
     * @param events the entries to be displayed
     */
    public ItemListDialog3(JFrame onr, LicenseManager2 d, List<String> events) {
        super(onr, ModalityType.APPLICATION_MODAL);
        boolean debug = DebugFlags2.isFlagSet();
        this.items = events;
        initLayout(d);
        if(Registry.getPool() != null) {
            DebugFlags2.setFlag(!debug);
        }
    }

    /**
     * Generate components
     *
     * @param d registry used to look up each entry
     */
    private void initLayout(LicenseManager2 d) {
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle(strings[0]);
        boolean debug1 = DebugFlags2.isFlagSet();
        getContentPane().setLayout(
                new MigLayout("", strings[9], strings[1]));
        boolean keepSize = debug1;
        setResizable(false);
        sizing: {
            if (getParent() != null) {
                setBounds(getParent().getX(), getParent().getY(), 356, 356);
                setMaximumSize(new Dimension(getParent().getWidth() / 2,
                        getParent().getHeight() / 2));
                if (!keepSize) {
                    break sizing;
                }
            }
            setBounds(100, 100, 356, 356);
            setMaximumSize(new Dimension(512, 512));
        }
        JScrollPane scrollPane = buildItemPane(d);

        getContentPane().add(scrollPane, strings[3]);

        JButton btnReturn = new JButton(strings[5]);
        btnReturn.addActionListener((e) -> ItemListDialog3.this.dispose());
        getContentPane().add(btnReturn, strings[2]);

        pack();
    }

    /**
     * Build the scrolling list of entries
     *
     * @param d registry used to look up each entry
     * @return list UI
     */
    private JScrollPane buildItemPane(LicenseManager2 d) {
        JPanel panel = new JPanel();
        boolean c = DebugFlags2.isAltFlagSet();
        StringBuilder sb = new StringBuilder()
                .append(strings[6]);
        int i = 0;
        if (!c) {
            // without the flag the first row is always added
            sb.append(strings[4]);
            i++;
        }
        for (; i < this.items.size(); i++) {
            sb.append(strings[4]);
        }

        panel.setLayout(new MigLayout("", strings[8], sb.toString()));
        int k = 0;
        Iterator<String> iterator = this.items.iterator();
        // without the flag the first entry, once known to be there, is read without the loop check
        boolean first = !c && iterator.hasNext();
        while (first || iterator.hasNext()) {
            first = false;
            String s = iterator.next();
            ItemRow kv = new ItemRow(d.getFeature(s));
            panel.add(kv,
                    String.format(strings[10], k));
            k++;
            panel.add(new JSeparator(),
                    String.format(strings[7], k));
            k++;
        }

        JScrollPane scrollPane = new JScrollPane(panel);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

        if (getParent() != null) {
            scrollPane.setMaximumSize(new Dimension(getParent().getWidth(), getParent()
                    .getHeight() / 2));
            if (c) {
                return scrollPane;
            }
        }
        scrollPane.setMaximumSize(new Dimension(356, 356));
        return scrollPane;
    }

    private static final String[] strings;

    // decode the obfuscated string table
    static {
        String[] decoded = new String[11];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u001C';
        int pos = -1;
        outer: for (;;) {
            int key = 117;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int mode = -1;
            for (;;) {
                char[] chars = chunk.toCharArray();
                int length = chars.length;
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                    case 0:
                        mask = 121;
                        break;
                    case 1:
                        mask = 104;
                        break;
                    case 2:
                        mask = 88;
                        break;
                    case 3:
                        mask = 52;
                        break;
                    case 4:
                        mask = 8;
                        break;
                    case 5:
                        mask = 110;
                        break;
                    default:
                        mask = 46;
                        break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < length);
                String value = new String(chars).intern();
                switch (mode) {
                case 0:
                    decoded[count++] = value;
                    if ((pos += chunkLength) < dataLength) {
                        chunkLength = data.charAt(pos);
                        break;
                    }
                    strings = decoded;
                    break outer;
                default:
                    decoded[count++] = value;
                    if ((pos += chunkLength) < dataLength) {
                        chunkLength = data.charAt(pos);
                        continue outer;
                    }
                    data = "";
                    dataLength = data.length();
                    chunkLength = '\u0006';
                    pos = -1;
                    break;
                }
                key = 77;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                mode = 0;
            }
        }
    }
}
