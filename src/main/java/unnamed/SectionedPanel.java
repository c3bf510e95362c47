/*
 * A panel whose constructor stores section flags, fixes its size and MigLayout, then builds each
 * flagged section in the order top, middle, bottom. Each build method lays out its JPanel, adds it
 * to this panel and then calls an empty after-hook for subclasses. Subclasses may also replace a
 * whole build method. Because building runs inside the constructor, these overrides execute before
 * any subclass field initialisers or constructor body.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Provides top, middle, and bottom sections to extenders,
 * each built only when its flag is set.
 */
public class SectionedPanel extends JPanel {
    private static final String[] strings;

    static {
        String[] decoded = new String[8];
        // The second pass continues at the count the first returns, so both runs land in one
        // eight-entry table.
        int count = decodeStrings("", 6, 50, decoded, 0);
        decodeStrings("", 15, 5, decoded, count);
        strings = decoded;
    }

    // Decodes a string table: each entry is a length char followed by XOR-masked content
    private static int decodeStrings(String data, int firstLength, int key, String[] out, int count) {
        int[] mask = {36, 81, 1, 118, 61, 18, 21};
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                // Each char is XORed with the key combined with the mask entry at its position
                // modulo 7, restarting at zero for each entry.
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
            }
            out[count++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return count;
            }
            // The char after an entry gives the next entry's length; the loop returns once pos
            // reaches the end of data.
            length = data.charAt(pos);
            pos++;
        }
    }

    protected JPanel topPanel = new JPanel();
    protected JPanel middlePanel = new JPanel();
    protected JPanel bottomPanel = new JPanel();

    public static final byte HEADER_FLAG = 1;
    public static final byte BODY_FLAG = 1 << 1;
    public static final byte FOOTER_FLAG = 1 << 2;
    /**
     * Bit set of HEADER_FLAG, BODY_FLAG and FOOTER_FLAG; it is assigned before initPanels so
     * hasFlag sees the constructor's value.
     */
    protected byte flags = 0;

    protected boolean hasFlag(byte f) {
        // True if any bit of f is set: flags 5 (header and footer) with BODY_FLAG 2 gives 5 & 2 =
        // 0, so the middle panel is skipped.
        return (flags & f) != 0;
    }

    public SectionedPanel(byte flags) {
        this.flags = flags;

        this.setBounds(100, 100, 450, 300);
        this.setPreferredSize(new Dimension(700, 700));
        this.setLayout(new MigLayout("",
                strings[4],
                strings[7]));

        // Runs the build methods, and so any subclass overrides, while the object is still being
        // constructed.
        initPanels();
    }

    public void initPanels() {
        if (hasFlag(HEADER_FLAG)) buildTopPanel();
        if (hasFlag(BODY_FLAG)) buildMiddlePanel();
        if (hasFlag(FOOTER_FLAG)) buildBottomPanel();
    }

    protected void buildTopPanel() {
        topPanel.setLayout(new MigLayout("",
                strings[0], strings[1]));
        this.add(topPanel, strings[3]);
        // Called after topPanel is laid out and added, so an override can fill it in place.
        afterTopPanel();
    }

    protected void afterTopPanel() {

    }

    protected void buildMiddlePanel() {
        middlePanel.setLayout(new MigLayout("",
                strings[0],
                strings[1]));
        this.add(middlePanel, strings[5]);
        afterMiddlePanel();
    }

    protected void afterMiddlePanel() {

    }

    protected void buildBottomPanel() {
        bottomPanel.setLayout(new MigLayout("",
                strings[0],
                strings[6]));
        this.add(bottomPanel, strings[2]);
        afterBottomPanel();
    }

    protected void afterBottomPanel() {

    }
}
