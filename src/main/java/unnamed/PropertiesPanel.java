/*
 * Shows the properties of one selected BaseShape as a Swing panel. The panel holds label/value
 * rows, status-icon rows, a table of item settings with validity icons and, for some linked
 * shapes, a table of options. All rows go into one child panel that uses MigLayout. rebuildContent
 * clears that child and fills it again: it works out the status icons from the shape's states,
 * picks a row builder by shape type, adds item rows enabled through Settings5 and may add option
 * rows. Rebuilds happen from the constructor, setSource, refresh and handle, which reacts to
 * change events. Every label, layout constraint and property key comes by index from a table
 * decoded once when the class loads.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import net.miginfocom.swing.MigLayout;

/**
 * Registers itself both with the AppContext2 hub and with the parent view panel, so change events
 * reach handle. The visible content is never swapped out: contentPanel is added once and its
 * children are replaced on each rebuild.
 */
public class PropertiesPanel extends JPanel implements ItemUpdateListener {

    /**
     * Set from table entry 149 once decoding is finished.
     */
    private static final String placeholder;
    /**
     * Holds 171 decoded, interned strings. Each label text, layout constraint and property key in
     * this class is looked up here by a fixed index, so a change to the order of the encoded data
     * shifts every lookup at once.
     */
    private static final String[] stringTable;

    // Builds the string table from two length-prefixed encoded segments.
    static {
        // Capacity is fixed at 171. If the segments produce more chunks, table[count++] throws
        // during class initialization, and the class then fails to load with an
        // ExceptionInInitializerError.
        String[] table = new String[171];
        int count = 0;
        // Two segments are decoded in turn into the same table, each with its own starting chunk
        // length and key. count carries over, so the second segment's strings follow the first's.
        for (int segment = 0; segment < 2; segment++) {
            String data = segment == 0 ? "" : "";
            // Only the first chunk length of each segment comes from this literal. Every later
            // length is read from the data itself, at the position just after the previous chunk.
            int length = segment == 0 ? '\f' : '#';
            // The key is mixed with a position-dependent mask, so the XOR applied to a character
            // depends on both the segment and where the character sits in its chunk.
            int key = segment == 0 ? 127 : 113;
            int pos = 0;
            while (true) {
                // substring throws if a declared chunk length runs past the end of the data, so
                // each length character must match the chunk that follows it.
                char[] chars = data.substring(pos, pos + length).toCharArray();
                for (int n = 0; n < chars.length; n++) {
                    int mask;
                    // The mask repeats every 7 characters and starts again at 0 in each chunk. For
                    // example, the character at n = 8 uses 8 % 7 = 1, which is case 1, and is
                    // XORed with key ^ 100.
                    switch (n % 7) {
                        case 0:
                            mask = 119;
                            break;
                        case 1:
                            mask = 100;
                            break;
                        case 2:
                            mask = 100;
                            break;
                        case 3:
                            mask = 65;
                            break;
                        case 4:
                            mask = 81;
                            break;
                        case 5:
                            mask = 92;
                            break;
                        default:
                            mask = 68;
                            break;
                    }
                    // XOR undoes itself, so running this same step over the decoded characters
                    // with the same key and positions gives back the stored characters.
                    chars[n] = (char) (chars[n] ^ (key ^ mask));
                }
                // interning makes equal decoded strings share one instance.
                table[count++] = new String(chars).intern();
                pos += length;
                // Decoding of a segment stops once pos reaches or passes the end of its data, so
                // the last chunk is not followed by a length character.
                if (pos >= data.length()) {
                    break;
                }
                // The length character is taken as a raw char code and is not XOR-decoded. pos
                // then moves past it to the first character of the next chunk.
                length = data.charAt(pos);
                pos++;
            }
        }
        // The static final fields are assigned only after both segments are decoded.
        stringTable = table;
        placeholder = table[149];
    }

    /**
     * Receives every row the class builds. rebuildContent empties it and gives it a new layout.
     * buildLabelPanel and buildOptionsPanel return it, and callers assign the result back to this
     * field.
     */
    private JPanel contentPanel = new JPanel();
    /**
     * The shape being shown. While it is null, rebuildContent only resets the layout and adds no
     * rows.
     */
    private BaseShape source = null;
    /**
     * Compared by identity in addOption and addItemRows. When a validity maps to this icon, the
     * icon cell is left without an icon.
     */
    private ImageIcon blankIcon = null;
    /**
     * Used only for its style sheet, which addStyleRules extends.
     */
    private HTMLEditorKit htmlKit = new HTMLEditorKit();
    /**
     * Supplies the view side. rebuildContent does nothing while this is null.
     */
    private ModelViewPanel parent = null;
    /**
     * The six icons below are loaded in the constructor in a fixed order. If one load throws, the
     * icons after it are not assigned.
     */
    private ImageIcon activeIcon;
    private ImageIcon unknownIcon;
    private ImageIcon okIcon;
    private ImageIcon warningIcon;
    private ImageIcon errorIcon;
    private ImageIcon inactiveIcon;
    /**
     * Chosen by view side in rebuildContent before any rows are built, and shown by addStatusRows.
     */
    private String sizeLabel = null;

    /**
     * These five status icons are recomputed in rebuildContent. A state value that matches no
     * branch there leaves the icon from the previous rebuild in place, because the fields are not
     * reset between calls.
     */
    private ImageIcon visibilityIcon = errorIcon;
    private ImageIcon rowIcon = errorIcon;
    private ImageIcon dataIcon = unknownIcon;
    private ImageIcon stateIcon = unknownIcon;
    private ImageIcon optionIcon = unknownIcon;

    /**
     * Order matters. Listeners are registered first, then the icons are loaded, then the layout is
     * set and the first rebuild runs. Loading the icons before rebuildContent lets the identity
     * checks against okIcon, errorIcon and warningIcon match. aTitle and aParentJFrame are not
     * read.
     */
    public PropertiesPanel(String aTitle, MainFrame aParentJFrame, ModelViewPanel panel) {
        super();
        parent = panel;
        AppContext2 hub = AppContext2.getInstance();
        // Registration is skipped when no hub instance is available.
        if (hub != null) hub.addItemUpdateListener(this);
        if (parent != null) {
            parent.setListener(this);
        }
        // All six icons use base entry 77 and size 16. A failure is logged with entry 134 plus the
        // exception message, and construction goes on.
        try {
            this.activeIcon = IconLoader3.loadIcon(stringTable[77], stringTable[100], 16);
            this.unknownIcon = IconLoader3.loadIcon(stringTable[77], stringTable[166], 16);
            this.okIcon = IconLoader3.loadIcon(stringTable[77], stringTable[29], 16);
            this.warningIcon = IconLoader3.loadIcon(stringTable[77], stringTable[119], 16);
            this.errorIcon = IconLoader3.loadIcon(stringTable[77], stringTable[82], 16);
            this.inactiveIcon = IconLoader3.loadIcon(stringTable[77], stringTable[101], 16);
        } catch (Exception ex) {
            Log.Log.error(stringTable[134] + ex.getMessage());
        }
        //setup the actual panel
        this.setLayout(new MigLayout(stringTable[146]));
        // contentPanel is added to this panel only here. Later rebuilds fill the same child
        // instead of adding new panels.
        add(contentPanel, stringTable[74]);

        source = null;
        // The PanelResizeListener is attached to this panel, not to contentPanel.
        this.addComponentListener(new PanelResizeListener(this));
        try {
            // A failure in the first rebuild is logged, so the panel is still constructed and
            // added, even if it is empty.
            rebuildContent();
        } catch (Exception ex) {
            Log.Log.error(Log.formatException(ex));
        }

    }

    /**
     * Rebuilds from the current source, so changed shape states show up without calling setSource
     * again.
     */
    public void refresh() {
        rebuildContent();
    }

    /**
     * Accepts null. A null source leaves contentPanel empty after the rebuild.
     */
    public void setSource(BaseShape item) {
        source = item;
        rebuildContent();
    }

    /**
     * Builds rows for the shape type in table entry 13. Each optional row is added only when
     * getProperty returns a non-null value for the key that is tested. Everything runs inside a
     * try, so a failing property lookup is logged and the rows added before it stay in place.
     */
    private void addGeneralRows() {
        try {
            addRow(this.stringTable[49], source.getName());
            addRow(this.stringTable[76], source.getTypeName());
            if (source.getProperty(this.stringTable[98]) != null) {
                addRow(Message.format(this.stringTable[113]), source.getProperty(this.stringTable[121]).toString());
            }
            if (source.getProperty(this.stringTable[133]) != null) {
                addRow(Message.format(this.stringTable[104]), source.getProperty(this.stringTable[97]).toString(), 2, true);
            }

            // The four icon rows show the states rebuildContent just worked out. The last one
            // passes level 2 and ok = true, which adds both constraint suffixes.
            addIconRow(Message.format(this.stringTable[130]), visibilityIcon);
            addIconRow(Message.format(this.stringTable[105]), rowIcon);
            addIconRow(Message.format(this.stringTable[24]), dataIcon);
            addIconRow(Message.format(this.stringTable[27]), stateIcon, 2, true);

        } catch (Exception ex) {
            Log.Log.error(Log.formatException(ex));
        }

    }

    /**
     * Has no try block, unlike addGeneralRows, so an exception here propagates to the caller of
     * rebuildContent.
     */
    private void addDimensionRows() {
        this.addRow(this.stringTable[143], source.getName());
        this.addRow(this.stringTable[94], source.getTypeName());
        if (source.getProperty(this.stringTable[121]) != null) {
            this.addRow(Message.format(this.stringTable[129]), source.getProperty(this.stringTable[121]).toString());
        }
        if (source.getProperty(this.stringTable[97]) != null) {
            this.addRow(Message.format(this.stringTable[131]), source.getProperty(this.stringTable[97]).toString(), 2, true);
        }

        this.addIconRow(Message.format(this.stringTable[164]), this.visibilityIcon);
        this.addIconRow(Message.format(this.stringTable[15]), this.stateIcon, true);

    }

    /**
     * Same rows as addDimensionRows, plus one more option-state icon row labelled with entry 120.
     */
    private void addExtendedRows() {
        this.addRow(this.stringTable[143], source.getName());
        this.addRow(this.stringTable[94], source.getTypeName());
        if (source.getProperty(this.stringTable[121]) != null) {
            this.addRow(Message.format(this.stringTable[129]), source.getProperty(this.stringTable[121]).toString());
        }
        if (source.getProperty(this.stringTable[97]) != null) {
            this.addRow(Message.format(this.stringTable[131]), source.getProperty(this.stringTable[97]).toString(), 2, true);
        }

        this.addIconRow(Message.format(this.stringTable[164]), this.visibilityIcon);
        this.addIconRow(Message.format(this.stringTable[15]), this.stateIcon, true);
        this.addIconRow(Message.format(this.stringTable[120]), this.optionIcon, true);

    }

    /**
     * Matches addExtendedRows except that the option row is labelled with entry 81.
     */
    private void addAdvancedRows() {
        this.addRow(this.stringTable[143], source.getName());
        this.addRow(this.stringTable[94], source.getTypeName());
        if (source.getProperty(this.stringTable[121]) != null) {
            this.addRow(Message.format(this.stringTable[129]), source.getProperty(this.stringTable[121]).toString());
        }
        if (source.getProperty(this.stringTable[97]) != null) {
            this.addRow(Message.format(this.stringTable[131]), source.getProperty(this.stringTable[97]).toString(), 2, true);
        }

        this.addIconRow(Message.format(this.stringTable[164]), this.visibilityIcon);
        this.addIconRow(Message.format(this.stringTable[15]), this.stateIcon, true);
        this.addIconRow(Message.format(this.stringTable[81]), this.optionIcon, true);

    }

    /**
     * Used for the two shape types in entries 37 and 137. The property values are cast to String,
     * so a non-String value throws ClassCastException, which is not caught here.
     */
    private void addStatusRows() {

        this.addRow(this.stringTable[143], source.getName());
        this.addRow(this.stringTable[94], source.getTypeName());
        if (source.getProperty(this.stringTable[72]) != null) {
            this.addRow(Message.format(this.stringTable[83]), (String) source.getProperty(this.stringTable[157]));
        }

        if (source.getProperty(this.stringTable[103]) != null) {
            this.addRow(Message.format(this.stringTable[111]), (String) source.getProperty(this.stringTable[41]));
        }
        if (source.getProperty(this.stringTable[38]) != null) {
            this.addRow(Message.format(this.stringTable[88]), (String) source.getProperty(this.stringTable[31]), true);
        }

        // Shows the per-view text that rebuildContent chose just before this method ran. No
        // getProperty check gates this row.
        this.addRow(Message.format(this.stringTable[107]), this.sizeLabel);

        this.addIconRow(Message.format(this.stringTable[164]), this.visibilityIcon);
        this.addIconRow(Message.format(this.stringTable[46]), this.rowIcon, 2);
        this.addIconRow(Message.format(this.stringTable[15]), this.stateIcon, 2, true);
    }

    /**
     * Adds two cells to contentPanel that read as one box. The label cell is bold and
     * right-aligned, with a border open on the right; the value cell has a border open on the
     * left. The value cell's constraint is entry 112, then entry 147 if ok is set, then entry 55
     * followed by the level if it is positive. For example, ok = true and level 2 gives entry112 +
     * entry147 + entry55 + "2". Failures are logged, not thrown.
     */
    private void addRow(String aLabel, String aValue, int aLevel, boolean ok) {
        try {
            JLabel label = new JLabel("");
            JLabel text = new JLabel("");

            String marginText = "";

            // A null value is shown as an empty cell instead of the text "null".
            if (aValue == null) {
                aValue = "";
            }

            label.setText(aLabel);

            label.setOpaque(true);
            label.setBackground(new Color(240, 240, 240));
            label.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
            label.setHorizontalAlignment(SwingConstants.RIGHT);
            boldLabel(label);
            contentPanel.add(label, stringTable[7]);

            // The leading space keeps the value from touching the cell's left edge.
            text.setText(" " + aValue);
            text.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));
            text.setOpaque(true);
            text.setBackground(new Color(240, 240, 240));

            if (ok) {
                marginText += stringTable[147];
            }
            if (aLevel > 0) {
                marginText += stringTable[55] + aLevel;
            }
            contentPanel.add(text, stringTable[112] + marginText);
        } catch (Exception ex) {
            Log.Log.error(Log.formatException(ex));
        }

    }

    /**
     * Plain row: level 0, no ok suffix.
     */
    private void addRow(String aLabel, String aValue) {
        try {
            addRow(aLabel, aValue, 0, false);
        } catch (Exception ex) {
            Log.Log.error(Log.formatException(ex));
        }

    }

    /**
     * Row with the ok suffix but no level.
     */
    private void addRow(String aLabel, String aValue, boolean ok) {
        addRow(aLabel, aValue, 0, ok);
    }

    /**
     * Adds a label cell and an icon cell, both tinted to match the icon: errorIcon gives pink
     * (255,220,220), okIcon green (230,255,230), warningIcon yellow (255,255,230), and any other
     * icon the default grey (240,240,240). Suffixes come in the opposite order to addRow: the
     * level first (entry 159 plus the number), then ok (entry 56).
     */
    private void addIconRow(String aLabel, ImageIcon icon, int aLevel, boolean ok) {
        JLabel label = new JLabel();
        JLabel image = new JLabel();

        String marginText = "";

        label.setText(aLabel);
        label.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        label.setOpaque(true);
        Color c = new Color(240, 240, 240);
        boldLabel(label);
        contentPanel.add(label, stringTable[158]);

        image.setIcon(icon);
        image.setOpaque(true);
        // Checks are by identity against the loaded fields, so an equal image loaded separately
        // would keep the grey background.
        if (icon == errorIcon) {
            c = new Color(255, 220, 220);
        }
        if (icon == okIcon) {
            c = new Color(230, 255, 230);
        }
        if (icon == warningIcon) {
            c = new Color(255, 255, 230);
        }
        // The background is set on the label only after the icon checks, so the label takes the
        // same tint as the icon cell.
        label.setBackground(c);
        image.setBackground(c);
        image.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));

        if (aLevel > 0) {
            marginText += stringTable[159] + aLevel;
        }
        if (ok) {
            marginText += stringTable[56];
        }

        contentPanel.add(image, stringTable[8] + marginText);

    }

    /**
     * Icon row at level 0 with no ok suffix.
     */
    private void addIconRow(String aLabel, ImageIcon icon) {
        this.addIconRow(aLabel, icon, 0, false);
    }

    /**
     * Icon row with the ok suffix only.
     */
    private void addIconRow(String aLabel, ImageIcon icon, boolean ok) {
        this.addIconRow(aLabel, icon, 0, ok);
    }

    /**
     * Icon row with a level but no ok suffix.
     */
    private void addIconRow(String aLabel, ImageIcon icon, int aLevel) {
        this.addIconRow(aLabel, icon, aLevel, false);
    }

    /**
     * Adds each rule to the style sheet of the HTML kit.
     *
     * @param aStyleRules the style rules to add
     */
    public void addStyleRules(String[] aStyleRules) {

        // Rules build up on the kit's style sheet across calls. A null array throws
        // NullPointerException at the loop.
        StyleSheet styleSheet = htmlKit.getStyleSheet();

        for (String rule : aStyleRules) {
            styleSheet.addRule(rule);
        }

    }   //addStyleRules

    /**
     * Despite its name, this builds no new panel. It adds five header cells to contentPanel and
     * then one item row for each key that Settings5 enables for the source, in the fixed order of
     * the checks below. It returns contentPanel. view and index are passed unchanged to
     * addItemRows.
     */
    private JPanel buildLabelPanel(int view, int index) {
        JLabel items = new JLabel();
        JLabel valid = new JLabel();
        JLabel current = new JLabel();
        JLabel comment = new JLabel();
        // The last header uses constraint entry 132, while the other four share entry 156.
        JLabel icon = new JLabel();
        // The header font starts from a fresh JLabel's default font, and styleHeaderLabel derives
        // each header's font from it.
        Font bold = items.getFont();

        this.styleHeaderLabel(items, bold, this.stringTable[114]);
        this.styleHeaderLabel(valid, bold, this.stringTable[155]);
        this.styleHeaderLabel(current, bold, this.stringTable[138]);
        this.styleHeaderLabel(comment, bold, this.stringTable[12]);
        this.styleHeaderLabel(icon, bold, this.stringTable[90]);

        contentPanel.add(items, stringTable[156]);
        contentPanel.add(valid, stringTable[156]);
        contentPanel.add(current, stringTable[156]);
        contentPanel.add(comment, stringTable[156]);
        contentPanel.add(icon, stringTable[132]);

        // With no source, only the header line is added.
        if (source == null) {
            return contentPanel;    //headers only
        }

        String shapeType = source.getShapeType();

        // addItemRows returns the panel it was given, so this assignment leaves contentPanel as
        // the same object. The order of these checks is the order of the rows on screen.
        if (Settings5.isEnabled(stringTable[32], source)) {
            contentPanel = addItemRows(stringTable[32], view, index, contentPanel);
        }
        if (Settings5.isEnabled(stringTable[115], source)) {
            contentPanel = addItemRows(stringTable[115], view, index, contentPanel);
        }
        if (Settings5.isEnabled(stringTable[106], source)) {
            contentPanel = addItemRows(stringTable[106], view, index, contentPanel);
        }
        if (Settings5.isEnabled(stringTable[150], source)) {
            contentPanel = addItemRows(stringTable[150], view, index, contentPanel);
        }
        if (Settings5.isEnabled(stringTable[153], source)) {
            contentPanel = addItemRows(stringTable[153], view, index, contentPanel);
        }
        if (Settings5.isEnabled(stringTable[34], source)) {
            contentPanel = addItemRows(stringTable[34], view, index, contentPanel);
        }

        if (Settings5.isEnabled(stringTable[110], source)) {
            contentPanel = addItemRows(stringTable[110], view, index, contentPanel);
        }
        if (Settings5.isEnabled(stringTable[40], source)) {
            contentPanel = addItemRows(stringTable[40], view, index, contentPanel);
        }
        if (Settings5.isEnabled(stringTable[14], source)) {
            contentPanel = addItemRows(stringTable[14], view, index, contentPanel);
        }
        if (Settings5.isEnabled(stringTable[79], source)) {
            contentPanel = addItemRows(stringTable[79], view, index, contentPanel);
        }
        if (Settings5.isEnabled(stringTable[102], source)) {
            contentPanel = addItemRows(stringTable[102], view, index, contentPanel);
        }
        if (Settings5.isEnabled(stringTable[145], source)) {
            contentPanel = addItemRows(stringTable[145], view, index, contentPanel);
        }
        if (Settings5.isEnabled(stringTable[45], source)) {
            contentPanel = addItemRows(stringTable[45], view, index, contentPanel);
        }
        if (Settings5.isEnabled(stringTable[93], source)) {
            contentPanel = addItemRows(stringTable[93], view, index, contentPanel);
        }
        if (Settings5.isEnabled(stringTable[63], source)) {
            contentPanel = addItemRows(stringTable[63], view, index, contentPanel);
        }
        if (Settings5.isEnabled(stringTable[160], source)) {
            contentPanel = addItemRows(stringTable[160], view, index, contentPanel);
        }
        if (Settings5.isEnabled(stringTable[39], source)) {
            contentPanel = addItemRows(stringTable[39], view, index, contentPanel);
        }
        // These two rows are not gated by Settings5. They are added when the shape type matches
        // entry 161 or entry 89, ignoring case, and they sit between the entry 39 and entry 128
        // rows.
        if (shapeType.equalsIgnoreCase(this.stringTable[161]) || shapeType.equalsIgnoreCase(this.stringTable[89])) {
            this.contentPanel = addItemRows(this.stringTable[84], view, index, this.contentPanel);
            this.contentPanel = addItemRows(this.stringTable[85], view, index, this.contentPanel);
        }
        if (Settings5.isEnabled(stringTable[128], source)) {
            contentPanel = addItemRows(stringTable[128], view, index, contentPanel);
        }
        if (Settings5.isEnabled(stringTable[36], source)) {
            contentPanel = addItemRows(stringTable[36], view, index, contentPanel);
        }
        if (Settings5.isEnabled(stringTable[91], source)) {
            contentPanel = addItemRows(stringTable[91], view, index, contentPanel);
        }
        if (Settings5.isEnabled(stringTable[67], source)) {
            contentPanel = addItemRows(stringTable[67], view, index, contentPanel);
        }

        return contentPanel;
    }

    /**
     * The text goes through Message.format. The font style is XORed with BOLD, which flips it: a
     * plain default font becomes bold and a bold one becomes plain. boldLabel instead ORs the
     * flag.
     */
    private void styleHeaderLabel(JLabel label, Font bold, String label1) {
        label.setText(Message.format(label1));
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setBorder(BorderFactory.createLineBorder(Color.gray));
        label.setOpaque(true);
        label.setBackground(Color.white);

        label.setFont(bold.deriveFont(bold.getStyle() ^ Font.BOLD));
    }

    /**
     * The header cells go to contentPanel, while the option rows go to the panel argument. The two
     * match because the only shown caller passes contentPanel. Six option keys are checked in a
     * fixed order.
     */
    private JPanel buildOptionsPanel(JPanel panel) {
        JLabel items = new JLabel();
        JLabel valid = new JLabel();
        JLabel current = new JLabel();
        JLabel comment = new JLabel();
        JLabel targets = new JLabel();
        Font bold = items.getFont();

        this.styleHeaderLabel(items, bold, this.stringTable[11]);
        this.styleHeaderLabel(valid, bold, this.stringTable[47]);
        this.styleHeaderLabel(current, bold, this.stringTable[109]);
        this.styleHeaderLabel(comment, bold, this.stringTable[96]);
        this.styleHeaderLabel(targets, bold, this.stringTable[75]);

        contentPanel.add(items, stringTable[156]);
        contentPanel.add(valid, stringTable[61]);
        contentPanel.add(comment, stringTable[156]);
        contentPanel.add(targets, stringTable[132]);

        // With no source, the headers are added but no options.
        if (source == null) {
            return panel;    //return without options
        }

        source.getTypeName();

        // Each check pairs one Settings5 key with a possibly different option key, which addOption
        // has to recognise to add a row.
        if (Settings5.isEnabled(stringTable[9], source)) {
            this.addOption(panel, stringTable[0]);
        }
        if (Settings5.isEnabled(stringTable[70], source)) {
            this.addOption(panel, stringTable[5]);
        }
        if (Settings5.isEnabled(stringTable[126], source)) {
            this.addOption(panel, stringTable[117]);
        }
        if (Settings5.isEnabled(stringTable[44], source)) {
            this.addOption(panel, stringTable[78]);
        }
        if (Settings5.isEnabled(stringTable[54], source)) {
            this.addOption(panel, stringTable[118]);
        }
        if (Settings5.isEnabled(stringTable[136], source)) {
            this.addOption(panel, stringTable[33]);
        }
        return panel;
    }

    /**
     * Adds a four-cell row for one of six recognised option keys: a bold header, a hint, the value
     * text and a validity icon. Any other key, or a null source, returns the panel unchanged.
     * Validity is read with index 1 as the suffix-key position.
     */
    private JPanel addOption(JPanel panel, String optionKey) {
        if (source == null) {
            return panel;
        }          // return without data added !

        String header = null;
        String paramValuesLabel = null;
        String dataValuesLabel = null;
        ImageIcon icon = null;
        int valid = -1;
        int index = 1;
        String checkPrefix = Message.format(stringTable[86]);
        String myText;

        if (optionKey.equals(stringTable[78])) {
            header = this.stringTable[48];
            myText = Settings5.getOptionHint();
            // For a non-empty hint this produces prefix + hint. Both an empty and a null hint give
            // "": "".equals(null) is false, so the null check after it is what keeps "null" out of
            // the label.
            paramValuesLabel = !"".equals(myText) && myText != null ? checkPrefix + myText + "" : "";
            dataValuesLabel = source.getValueText(PropertyRef.buildKey(optionKey, -1, -1, false, false, false, false, true));
            valid = source.getValidity(PropertyRef.buildSuffixKey(optionKey, index, -1));
        } else if (optionKey.equals(stringTable[0])) {
            header = this.stringTable[71];
            myText = Settings5.getPrimaryOptionHint();
            paramValuesLabel = !"".equals(myText) && myText != null ? checkPrefix + myText + "" : "";
            dataValuesLabel = source.getValueText(PropertyRef.buildKey(optionKey, -1, -1, false, false, false, false, true));
            valid = source.getValidity(PropertyRef.buildSuffixKey(optionKey, index, -1));
        } else if (optionKey.equals(stringTable[118])) {
            header = this.stringTable[116];
            myText = Settings5.getUnflaggedOptionHint();
            paramValuesLabel = !"".equals(myText) && myText != null ? checkPrefix + myText + "" : "";
            // This branch alone passes false as the last flag to buildKey.
            dataValuesLabel = source.getValueText(PropertyRef.buildKey(optionKey, -1, -1, false, false, false, false, false));
            valid = source.getValidity(PropertyRef.buildSuffixKey(optionKey, index, -1));
        } else if (optionKey.equals(stringTable[5])) {
            header = this.stringTable[68];
            myText = Settings5.getOptionHint();
            paramValuesLabel = !"".equals(myText) && myText != null ? checkPrefix + myText + "" : "";
            dataValuesLabel = source.getValueText(PropertyRef.buildKey(optionKey, -1, -1, false, false, false, false, true));
            valid = source.getValidity(PropertyRef.buildSuffixKey(optionKey, index, -1));
        } else if (optionKey.equals(stringTable[33])) {
            header = this.stringTable[125];
            myText = Settings5.getClosingOptionHint();
            paramValuesLabel = !"".equals(myText) && myText != null ? checkPrefix + myText + "" : "";
            dataValuesLabel = source.getValueText(PropertyRef.buildKey(optionKey, -1, -1, false, false, false, false, true));
            valid = source.getValidity(PropertyRef.buildSuffixKey(optionKey, index, -1));
        } else if (optionKey.equals(stringTable[117])) {
            header = this.stringTable[73];
            myText = Settings5.getOptionHint();
            paramValuesLabel = !"".equals(myText) && myText != null ? checkPrefix + myText + "" : "";
            dataValuesLabel = source.getValueText(PropertyRef.buildKey(optionKey, -1, -1, false, false, false, false, true));
            valid = source.getValidity(PropertyRef.buildSuffixKey(optionKey, index, -1));
        } else {
            return panel;    // return without data added !
        }

        // Validity 1 maps to okIcon, 0 to errorIcon, and any other value, including the initial
        // -1, to blankIcon.
        if (valid == 1) {
            icon = okIcon;
        } else {
            if (valid == 0) {
                icon = errorIcon;
            }
            else {
                icon = blankIcon;
            }
        }

        JLabel nextComponent = createLabel(header, true);
        panel.add(nextComponent, stringTable[156]);

        nextComponent = createLabel(paramValuesLabel, false);
        // The hint cell uses constraint entry 21, unlike the item rows, where every middle cell
        // uses entry 156.
        panel.add(nextComponent, stringTable[21]);

        nextComponent = createLabel(dataValuesLabel, false);
        panel.add(nextComponent, stringTable[156]);

        //add icon   as label, empty text
        JLabel test = createLabel("", false);
        // An icon is set only when it is not blankIcon, so the last cell stays empty for unknown
        // validity.
        if (icon != blankIcon) {
            test.setIcon(icon);
        }

        panel.add(test, stringTable[132]);

        return panel;
    }

    /**
     * Adds one row of item settings for the given key.
     *
     * @param criterion the settings key
     * @param view the view side
     * @param index the item index
     * @param content the panel to add the row to
     * @return the panel
     */
    public JPanel addItemRows(String criterion, int view, int index, JPanel content) {
        String header = null;
        String comment = null;
        String paramValuesLabel = null;
        String dataValuesLabel = null;
        ImageIcon icon = null;
        int valid = -1;
        String checkPrefix = Message.format(stringTable[57]);
        String word;

        if (criterion.equals(stringTable[168])) {
            header = this.stringTable[69];
            // The parameter text is the value read with the fourth flag true, followed by
            // separator entry 64 and the suffix from Settings5. The value cell uses the same key
            // with that flag false.
            paramValuesLabel = source.getValueText(PropertyRef.buildKey(criterion, view, index, true, false, false, false, true)) + this.stringTable[64] + Settings5.getItemSuffix() + "";
            dataValuesLabel = source.getValueText(PropertyRef.buildKey(criterion, view, index, false, false, false, false, true));
            // The comment is read under a different key (entry 4), at the same view and index.
            comment = source.getValueText(PropertyRef.buildKey(this.stringTable[4], view, index, false, false, false, false, true));
            valid = source.getValidity(PropertyRef.buildSuffixKey(criterion, view, index));
        } else if (criterion.equals(stringTable[50])) {
            header = this.stringTable[66];
            paramValuesLabel = source.getValueText(PropertyRef.buildKey(criterion, view, index, true, false, false, false, true)) + this.stringTable[64] + Settings5.getItemSuffix() + "";
            dataValuesLabel = source.getValueText(PropertyRef.buildKey(criterion, view, index, false, false, false, false, true));
            comment = source.getValueText(PropertyRef.buildKey(this.stringTable[20], view, index, false, false, false, false, true));
            valid = source.getValidity(PropertyRef.buildSuffixKey(criterion, view, index));
        } else if (criterion.equals(stringTable[141])) {
            header = Message.format(this.stringTable[163]);
            word = Settings5.getItemHint();
            // Hint text follows the same rule as in addOption: prefix plus the text when it is
            // non-empty, otherwise "".
            paramValuesLabel = !"".equals(word) && word != null ? checkPrefix + word + "" : "";
            // A single space is put in the value cell of hint-style rows instead of a stored
            // value.
            dataValuesLabel = " ";
            comment = source.getValueText(PropertyRef.buildKey(criterion, view, index, false, false, false, false, false));
            valid = source.getValidity(PropertyRef.buildSuffixKey(criterion, view, index));
        } else if (criterion.equals(stringTable[151])) {
            header = Message.format(this.stringTable[162]);
            word = Settings5.getSecondaryItemHint();
            paramValuesLabel = !"".equals(word) && word != null ? checkPrefix + word + "" : "";
            dataValuesLabel = " ";
            comment = source.getValueText(PropertyRef.buildKey(criterion, view, index, false, false, false, false, false));
            valid = source.getValidity(PropertyRef.buildSuffixKey(criterion, view, index));
        } else if (criterion.equals(stringTable[6])) {
            header = this.stringTable[102];
            // For this branch and the ones below, the hint comes from Settings5 describing one of
            // the source's settings, and the comment from the criterion's own key.
            word = Settings5.describeSecondarySetting(source.getSecondarySetting());
            paramValuesLabel = !"".equals(word) && word != null ? checkPrefix + word + "" : "";
            dataValuesLabel = " ";
            comment = source.getValueText(PropertyRef.buildKey(criterion, view, index, false, false, false, false, true));
            valid = source.getValidity(PropertyRef.buildSuffixKey(criterion, view, index));
        } else if (criterion.equals(stringTable[127])) {
            header = this.stringTable[40];
            word = Settings5.describePrimarySetting(source.getPrimarySetting());
            paramValuesLabel = !"".equals(word) && word != null ? checkPrefix + word + "" : "";
            dataValuesLabel = " ";
            comment = source.getValueText(PropertyRef.buildKey(criterion, view, index, false, false, false, false, true));
            valid = source.getValidity(PropertyRef.buildSuffixKey(criterion, view, index));
        } else if (criterion.equals(stringTable[152])) {
            header = this.stringTable[14];
            word = Settings5.describePrimarySetting(source.getPrimarySetting());
            paramValuesLabel = !"".equals(word) && word != null ? checkPrefix + word + "" : "";
            dataValuesLabel = " ";
            comment = source.getValueText(PropertyRef.buildKey(criterion, view, index, false, false, false, false, true));
            valid = source.getValidity(PropertyRef.buildSuffixKey(criterion, view, index));
        } else if (criterion.equals(stringTable[95])) {
            header = this.stringTable[63];
            word = Settings5.describeSecondarySetting(source.getSecondarySetting());
            paramValuesLabel = !"".equals(word) && word != null ? checkPrefix + word + "" : "";
            dataValuesLabel = " ";
            comment = source.getValueText(PropertyRef.buildKey(criterion, view, index, false, false, false, false, true));
            valid = source.getValidity(PropertyRef.buildSuffixKey(criterion, view, index));
        } else if (criterion.equals(stringTable[25])) {
            header = this.stringTable[145];
            word = Settings5.describePrimarySetting(source.getPrimarySetting());
            paramValuesLabel = !"".equals(word) && word != null ? checkPrefix + word + "" : "";
            dataValuesLabel = " ";
            comment = source.getValueText(PropertyRef.buildKey(criterion, view, index, false, false, false, false, true));
            valid = source.getValidity(PropertyRef.buildSuffixKey(criterion, view, index));
        } else if (criterion.equals(stringTable[52])) {
            header = this.stringTable[45];
            word = Settings5.describePrimarySetting(source.getPrimarySetting());
            paramValuesLabel = !"".equals(word) && word != null ? checkPrefix + word + "" : "";
            dataValuesLabel = " ";
            comment = source.getValueText(PropertyRef.buildKey(criterion, view, index, false, false, false, false, true));
            valid = source.getValidity(PropertyRef.buildSuffixKey(criterion, view, index));
        } else if (criterion.equals(stringTable[59])) {
            header = Message.format(this.stringTable[169]);
            word = Settings5.describePrimarySetting(source.getPrimarySetting());
            paramValuesLabel = !"".equals(word) && word != null ? checkPrefix + word + "" : "";
            dataValuesLabel = " ";
            comment = source.getValueText(PropertyRef.buildKey(criterion, view, index, false, false, false, false, true));
            valid = source.getValidity(PropertyRef.buildSuffixKey(criterion, view, index));
        } else if (criterion.equals(stringTable[18])) {
            header = this.stringTable[93];
            word = Settings5.describePrimarySetting(source.getPrimarySetting());
            paramValuesLabel = !"".equals(word) && word != null ? checkPrefix + word + "" : "";
            dataValuesLabel = " ";
            comment = source.getValueText(PropertyRef.buildKey(criterion, view, index, false, false, false, false, true));
            valid = source.getValidity(PropertyRef.buildSuffixKey(criterion, view, index));
        } else if (criterion.equals(stringTable[87])) {
            header = this.stringTable[142];
            word = Settings5.describeAttributeSetting(source.getAttributeSetting());
            paramValuesLabel = !"".equals(word) && word != null ? checkPrefix + word + "" : "";
            dataValuesLabel = " ";
            comment = source.getValueText(PropertyRef.buildKey(criterion, view, index, false, false, false, false, true));
            valid = source.getValidity(PropertyRef.buildSuffixKey(criterion, view, index));
        } else if (criterion.equals(stringTable[19])) {
            header = Message.format(this.stringTable[30]);
            word = Settings5.describeShape(source);
            paramValuesLabel = !"".equals(word) && word != null ? checkPrefix + word + "" : "";
            dataValuesLabel = " ";
            comment = source.getValueText(PropertyRef.buildKey(criterion, view, index, false, false, false, false, true));
            valid = source.getValidity(PropertyRef.buildSuffixKey(criterion, view, index));
        } else if (criterion.equals(stringTable[58])) {
            header = Message.format(this.stringTable[16]);
            word = Settings5.describeShape(source);
            paramValuesLabel = !"".equals(word) && word != null ? checkPrefix + word + "" : "";
            dataValuesLabel = " ";
            comment = source.getValueText(PropertyRef.buildKey(criterion, view, index, false, false, false, false, true));
            valid = source.getValidity(PropertyRef.buildSuffixKey(criterion, view, index));
        } else if (criterion.equals(stringTable[135])) {
            header = Message.format(this.stringTable[2]);
            word = Settings5.describeShape(source);
            paramValuesLabel = !"".equals(word) && word != null ? checkPrefix + word + "" : "";
            dataValuesLabel = " ";
            comment = source.getValueText(PropertyRef.buildKey(criterion, view, index, false, false, false, false, true));
            valid = source.getValidity(PropertyRef.buildSuffixKey(criterion, view, index));
        } else if (criterion.equals(stringTable[65])) {
            // These rows have no header text, and their comments are read under another key (entry
            // 123 here) instead of the criterion.
            header = "";
            word = Settings5.describeSecondarySetting(source.getSecondarySetting());
            paramValuesLabel = !"".equals(word) && word != null ? checkPrefix + word + "" : "";
            dataValuesLabel = " ";
            comment = source.getValueText(PropertyRef.buildKey(this.stringTable[123], view, index, false, false, false, false, true));
            valid = source.getValidity(PropertyRef.buildSuffixKey(criterion, view, index));
        } else if (criterion.equals(stringTable[167])) {
            header = "";
            word = Settings5.describePrimarySetting(source.getPrimarySetting());
            paramValuesLabel = !"".equals(word) && word != null ? checkPrefix + word + "" : "";
            dataValuesLabel = " ";
            comment = source.getValueText(PropertyRef.buildKey(this.stringTable[108], view, index, false, false, false, false, true));
            valid = source.getValidity(PropertyRef.buildSuffixKey(criterion, view, index));
        } else if (criterion.equals(stringTable[17])) {
            header = "";
            word = Settings5.describePrimarySetting(source.getPrimarySetting());
            paramValuesLabel = !"".equals(word) && word != null ? checkPrefix + word + "" : "";
            dataValuesLabel = " ";
            comment = source.getValueText(PropertyRef.buildKey(this.stringTable[154], view, index, false, false, false, false, true));
            valid = source.getValidity(PropertyRef.buildSuffixKey(criterion, view, index));
        } else if (criterion.equals(stringTable[53])) {
            header = "";
            // Like the first two branches, but the separator is entry 1 and the detail comes from
            // source.getDetail instead of Settings5.
            paramValuesLabel = source.getValueText(PropertyRef.buildKey(criterion, view, index, true, false, false, false, true)) + this.stringTable[1] + source.getDetail(criterion) + "";
            dataValuesLabel = source.getValueText(PropertyRef.buildKey(criterion, view, index, false, false, false, false, true));
            comment = source.getValueText(PropertyRef.buildKey(this.stringTable[10], view, index, false, false, false, false, true));
            valid = source.getValidity(PropertyRef.buildSuffixKey(criterion, view, index));
        } else if (criterion.equals(stringTable[28])) {
            header = "";
            paramValuesLabel = source.getValueText(PropertyRef.buildKey(criterion, view, index, true, false, false, false, true)) + this.stringTable[64] + source.getDetail(criterion) + "";
            dataValuesLabel = source.getValueText(PropertyRef.buildKey(criterion, view, index, false, false, false, false, true));
            comment = source.getValueText(PropertyRef.buildKey(this.stringTable[140], view, index, false, false, false, false, true));
            valid = source.getValidity(PropertyRef.buildSuffixKey(criterion, view, index));
        } else if (criterion.equals(stringTable[80])) {
            header = "";
            paramValuesLabel = source.getValueText(PropertyRef.buildKey(criterion, view, index, true, false, false, false, true)) + this.stringTable[64] + source.getDetail(criterion) + "";
            dataValuesLabel = source.getValueText(PropertyRef.buildKey(criterion, view, index, false, false, false, false, true));
            comment = source.getValueText(PropertyRef.buildKey(this.stringTable[148], view, index, false, false, false, false, true));
            valid = source.getValidity(PropertyRef.buildSuffixKey(criterion, view, index));
        } else if (criterion.equals(stringTable[3])) {
            header = Message.format(this.stringTable[144]);
            word = Settings5.describePrimarySetting(source.getPrimarySetting());
            paramValuesLabel = !"".equals(word) && word != null ? checkPrefix + word + "" : "";
            dataValuesLabel = " ";
            comment = source.getValueText(PropertyRef.buildKey(this.stringTable[26], view, index, false, false, false, false, true));
            valid = source.getValidity(PropertyRef.buildSuffixKey(criterion, view, index));
        }

        //Create label components!
        if (valid == 1) {
            icon = okIcon;
        } else {
            if (valid == 0) {
                icon = errorIcon;
            }
            else {
                icon = blankIcon;
            }
        }

        JLabel nextComponent = createLabel(header, true);
        // The header cell uses constraint entry 165 and the icon cell entry 139. The three middle
        // cells share entry 156.
        content.add(nextComponent, stringTable[165]);

        nextComponent = createLabel(paramValuesLabel, false);
        content.add(nextComponent, stringTable[156]);

        nextComponent = createLabel(dataValuesLabel, false);
        content.add(nextComponent, stringTable[156]);

        nextComponent = createLabel(comment, false);
        content.add(nextComponent, stringTable[156]);

        //add icon   as label, empty text
        JLabel test = createLabel("", false);
        if (icon != blankIcon) {
            test.setIcon(icon);
        }

        content.add(test, stringTable[139]);

        return content;

    }

    /**
     * Builds a centred, opaque white cell with a light grey border. The bold flag runs boldLabel,
     * which only ever adds bold.
     */
    private JLabel createLabel(String text, boolean bold) {
        JLabel nextComponent;
        nextComponent = new JLabel();
        nextComponent.setText(text);
        nextComponent.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        nextComponent.setHorizontalAlignment(SwingConstants.CENTER);
        if (bold) {
            boldLabel(nextComponent);
        }
        nextComponent.setOpaque(true);
        nextComponent.setBackground(Color.white);
        return nextComponent;
    }

    private void boldLabel(JLabel label) {
        Font bold = label.getFont();
        // ORing the style means a label that is already bold stays bold, so calling this twice has
        // no further effect.
        label.setFont(bold.deriveFont(bold.getStyle() | Font.BOLD));
    }

    /**
     * Order matters. The panel is cleared and given a new layout before the source check, so
     * setSource(null) leaves it empty, and sizeLabel is chosen before any rows need it. The status
     * icons are then set from the source's states before a builder is chosen, because the builders
     * only read those fields.
     */
    final void rebuildContent() {
        if (parent == null) {
            return;        //quiet break
        }
        this.contentPanel.removeAll();
        this.contentPanel.revalidate();
        this.contentPanel.repaint();
        // A new MigLayout is installed on every rebuild, so column and row constraints from the
        // previous content do not carry over.
        this.contentPanel.setLayout(new MigLayout(this.stringTable[51], this.stringTable[60], this.stringTable[62]));

        int view = parent.getViewSide();
        // View side 2 selects entry 23, and any other value selects entry 92.
        this.sizeLabel = (view == 2 ? this.stringTable[23] : this.stringTable[92]);

        if (source == null) {
            return;        //quiet break
        }

        String shapeType = source.getShapeType();
        // A shape not visible in this view gets blankIcon, which addIconRow shows with the default
        // grey background.
        this.visibilityIcon = (source.isVisibleIn(view)) ? okIcon : blankIcon;

        // Active state 1 selects activeIcon and then sets dataIcon from the data state: 1 gives
        // the warning icon, 0 the error icon. State 0 selects inactiveIcon. Any other value leaves
        // rowIcon and dataIcon as they were after the last rebuild.
        int fo = source.getActiveState();
        if (fo == 1) {
            this.rowIcon = activeIcon;
            if (source.getDataState() == 1) {
                dataIcon = warningIcon;
            } else if (source.getDataState() == 0) {
                dataIcon = errorIcon;
            }
        } else if (fo == 0) {
            this.rowIcon = this.inactiveIcon;
        }

        // The fill state is read for the current view. Values other than 1 and 0 keep the previous
        // stateIcon.
        fo = source.getFillState(view);
        if (fo == 1) {
            this.stateIcon = okIcon;
        } else if (fo == 0) {
            this.stateIcon = errorIcon;
        }

        // Only state 1 gives okIcon. Both 0 and any other value give errorIcon.
        fo = source.getOptionState(stringTable[42]);
        if (fo == 1) {
            this.optionIcon = okIcon;
        } else if (fo == 0) {
            this.optionIcon = errorIcon;
        } else {
            this.optionIcon = errorIcon;
        }

        // Shape types are compared exactly and case-sensitively here, unlike the case-insensitive
        // check in buildLabelPanel. The types in entries 37 and 137 share addStatusRows.
        if (shapeType.equals(stringTable[13])) {
            addGeneralRows();
        } else if (shapeType.equals(stringTable[122])) {
            addDimensionRows();
        } else if (shapeType.equals(stringTable[37]) || shapeType.equals(stringTable[137])) {
            addStatusRows();
        } else if (shapeType.equals(stringTable[99])) {
            addExtendedRows();
        } else if (shapeType.equals(stringTable[170])) {
            addAdvancedRows();
        } else {
            // An unrecognised shape type gets a single row with an empty label and a formatted
            // message.
            this.addRow("", Message.format(stringTable[22]));
        }

        // Index -1 is passed for every item row. The return value is contentPanel itself, so it is
        // not stored.
        buildLabelPanel(view, -1);

        BaseShape mlr = Settings5.getLinkedShape(source);

        // The link row and the options table are added only when Settings5 returns a FacetShape
        // whose type name equals entry 124.
        if (mlr != null && mlr instanceof FacetShape && stringTable[124].equals(mlr.getTypeName()))
        {
            // Shows the source's display value and the linked shape's display value, joined by
            // entry 43, with the ok suffix.
            this.addRow(Message.format(stringTable[35]), source.getDisplayValue()
                    + stringTable[43] + mlr.getDisplayValue(), true);
            contentPanel = this.buildOptionsPanel(contentPanel);

        }
    }

    /**
     * Six change kinds rebuild at once. Structure and matrix changes rebuild only for events that
     * report they are not adjusting, so a stream of adjusting events causes no rebuilds until a
     * non-adjusting one arrives.
     */
    @Override
    public void handle(ChangeKind2 event) {

        Change property = event.getChange();
        switch (property) {
            case SRC_LOCATOR_NAME_MODIFIED:
            case NAME_MODIFIED:
            case ITEM_GROUP_MODIFIED:
            case COMMENTS_MODIFIED:
            case HYPERLINK_MODIFIED:
            case CREATE_MODE_TERMINATED:
                rebuildContent();
                break;
            case STRUCTURE_MODIFIED:
            case MATRIX_MODIFIED:
                if (!event.isAdjusting()) {
                    rebuildContent();
                }
                break;
            // Any other change kind leaves the panel as it is.
            default:
            // not supported
        }
    }
}
