/*
 * Builds and refreshes a popup anchored to the application's button that lists one component per
 * item report and offers a combo box of the names those reports carry. The constructor sizes the
 * popup from the screen, places a scroll pane over the list box above an input row holding the
 * combo and a reset button, then calls refresh. Each refresh rebuilds the list box and the name
 * set from the application's item map, recomputes the list height and replaces the combo model.
 * The combo selection feeds back into the application tooltip that refresh filters on.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * Popup listing the item reports, with a combo box
 * holding the names of the reports
 *
 */
public class SuggestionPanel {
    /**
     * Vertical list of report components; replaced by a ScrollContent in the constructor and
     * emptied and refilled on every refresh.
     */
    Box listBox;
    /**
     * Created on the first refresh and reused afterwards, so its screen position is fixed by that
     * first call.
     */
    Popup popup;
    public JScrollPane scrollPane;
    private Box container;
    private Box inputRow;
    JComboBox<String> combo;
    /**
     * Sorted, duplicate-free names shown in the combo box; as a TreeSet it puts the empty string
     * first.
     */
    final Set<String> names;
    final BlinkingPopupPanel app;
    /**
     * Five display strings built once by the static initializer; indexes 2 and 3 are used by the
     * constructor, and 0, 1 and 4 by refresh.
     */
    private static final String[] labels;

    static {
        String[] decoded = new String[5];
        int count = 0;
        // first packed segment; every entry after the first is preceded by its length
        String packed = "";
        int length = packed.length();
        int partLength = 6;
        // Parsing starts at -1 so that the first increment lands on index 0. With a first length
        // of 6, characters 0 to 5 form the first entry, character 6 holds the next length n, and
        // the next entry spans 7 to 6+n; the loop stops once pos reaches the end.
        int pos = -1;
        while (true) {
            pos++;
            decoded[count++] = decode(packed.substring(pos, pos + partLength), 21);
            pos += partLength;
            if (pos >= length) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        // second packed segment
        packed = "";
        length = packed.length();
        // Same layout as the first segment, with a first length of 3 and seed 41; its results
        // continue in decoded after the first segment's entries.
        partLength = 3;
        pos = -1;
        while (true) {
            pos++;
            decoded[count++] = decode(packed.substring(pos, pos + partLength), 41);
            pos += partLength;
            if (pos >= length) {
                break;
            }
            partLength = packed.charAt(pos);
        }

        labels = decoded;
    }

    /**
     * Each character is XORed with the seed combined with one of seven table values, chosen by its
     * position modulo 7, and the result is interned; both packed segments use this routine with
     * different seeds.
     */
    private static String decode(String part, int seed) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 60;
                    break;
                case 4:
                    key = 53;
                    break;
                case 5:
                    key = 30;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    SuggestionPanel(BlinkingPopupPanel app) {
        this.app = app;
        this.names = new TreeSet<>();
        // Copies the current screen size into the application's shared Dimension before the popup
        // size is derived from it.
        app.screenSize.setSize(Toolkit.getDefaultToolkit().getScreenSize());
        // Width is the larger of the button width and an eighth of the screen width, and height is
        // a third of the screen height; a 1920x1080 screen and a 100-pixel button give 240x360.
        // popupSize is static, so every panel shares it.
        BlinkingPopupPanel.popupSize = new Dimension(Math.max((int)app.button.getSize().getWidth(), (int)app.screenSize.getWidth() / 8), (int)app.screenSize.getHeight() / 3);
        this.listBox = Box.createVerticalBox();
        this.listBox = new ScrollContent(this, 1);
        this.listBox.setBorder(BorderFactory.createBevelBorder(1));
        this.scrollPane = new JScrollPane(this.listBox);
        // 31 and 22 are the Swing constants for never showing a horizontal bar and always showing
        // a vertical one, so list items must fit the viewport width.
        this.scrollPane.setHorizontalScrollBarPolicy(31);
        this.scrollPane.setVerticalScrollBarPolicy(22);
        this.scrollPane.setPreferredSize(app.getPreferredSize());
        this.listBox.add(Box.createVerticalGlue());
        this.container = Box.createVerticalBox();
        this.inputRow = Box.createHorizontalBox();
        this.inputRow.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        JButton resetButton = new JButton(labels[2]);
        resetButton.addActionListener(new ResetActionListener(this));
        // The combo starts with an empty entry and one label until refresh rebuilds its model from
        // the reports' names.
        this.names.add("");
        this.names.add(labels[3]);
        String[] comboValues = new String[this.names.size()];
        this.names.toArray(comboValues);
        this.combo = new JComboBox<>(comboValues);
        // Being editable, the combo lets a name be typed as well as picked; its listener copies
        // the choice into the tooltip and refreshes.
        this.combo.setEditable(true);
        this.combo.setEditor(new BasicComboBoxEditor());
        this.combo.addActionListener(new ComboSelectionListener2(this));
        this.inputRow.add(this.combo);
        this.inputRow.add(Box.createHorizontalGlue());
        this.inputRow.add(resetButton);
        this.container.add(this.scrollPane);
        this.container.add(this.inputRow);
        // This first refresh creates and shows the popup, so the button must already be showing on
        // screen for getLocationOnScreen to work.
        this.refresh(app.tooltip);
    }

    void refresh(String filter) {
        this.listBox.removeAll();
        // when the flag is off, the first element is taken before hasNext() is asked
        boolean shouldContinue = FlagChecks.primaryFlag();

        this.names.clear();
        JFrame frame = this.app.frame;
        // Right-aligns the popup with the button: a button at x 500 with width 100 and a scroll
        // pane 240 wide give x = 360.
        int screenWidth = (int)this.app.button.getLocationOnScreen().getX() + this.app.button.getWidth() - (int)this.scrollPane.getPreferredSize().getWidth();
        // Places the popup above the button by subtracting the application's preferred height and
        // the input row height from the button's top edge.
        int screenHeight = (int)this.app.button.getLocationOnScreen().getY() - (int)this.app.getPreferredSize().getHeight() - (int)this.inputRow.getPreferredSize().getHeight();

        if (this.popup == null) {
            // Only the first call creates the popup; later calls keep its original position even
            // if the button moves.
            this.popup = PopupFactory.getSharedInstance().getPopup(this.app.button, this.container, screenWidth, screenHeight);
            this.popup.show();
        }

        List<Component> scrollPaneComponents = new ArrayList<>(this.app.itemsById.size());
        Iterator iterator = this.app.itemsById.entrySet().iterator();
        // When the flag is off, the item map must therefore hold at least one entry, or next()
        // throws NoSuchElementException.
        boolean checkNext = shouldContinue;

        while (true) {
            if (checkNext && !iterator.hasNext()) {
                break;
            }
            checkNext = true;

            Map.Entry entry = (Map.Entry)iterator.next();
            ItemReport item = (ItemReport)entry.getValue();
            // Names are collected from every report, including ones the filter leaves out, so the
            // combo offers all known names.
            this.collectNames(item);
            // An empty filter shows every report; otherwise matchesSelection tests the report's
            // names against the application's tooltip rather than against filter.
            if ("".equals(filter) || this.matchesSelection(item)) {
                // A 2-pixel strut separates items, and none precedes the first one.
                if (this.listBox.getComponentCount() > 0) {
                    this.listBox.add(Box.createVerticalStrut(2));
                }

                // The component is kept in scrollPaneComponents so that the sizing pass below can
                // fix its bounds.
                Component component = ((ItemReport)entry.getValue()).createComponent(ButtonState.LIST);
                this.listBox.add(component);
                scrollPaneComponents.add(component);
            }
        }

        // Trailing glue takes up spare height so the items stay packed at the top.
        this.listBox.add(Box.createVerticalGlue());
        int width = (int)this.scrollPane.getViewport().getExtentSize().getWidth();
        System.out.println(labels[0] + width);
        // Stores the viewport width on the LIST state, the state in which all list components are
        // created.
        ButtonState.LIST.setWidth(width);

        // A placeholder height of 100 is replaced at the end by the summed component heights.
        this.listBox.setPreferredSize(new Dimension(width, 100));
        int height = 0;

        Iterator<Component> componentIterator = scrollPaneComponents.iterator();
        // The same flag applies here, so when it is off at least one report must have been shown.
        checkNext = shouldContinue;
        while (true) {
            if (checkNext && !componentIterator.hasNext()) {
                break;
            }
            checkNext = true;

            Component component = componentIterator.next();
            component.getPreferredSize();
            // Capping each component at the viewport width and its own preferred height stops the
            // vertical box from stretching it.
            component.setMaximumSize(new Dimension(width, (int)component.getPreferredSize().getHeight()));
            // Heights accumulate: components of 30 and 40 pixels give 70, which becomes the list
            // box's preferred height; the 2-pixel struts are not included in this sum.
            height = (int)((double)height + component.getPreferredSize().getHeight());
            System.out.println(new StringBuilder(String.valueOf(width)).append(labels[1]).append(this.listBox.getWidth()).toString());
            System.out.println(height);
        }

        this.listBox.setPreferredSize(new Dimension(width, height));
        // The empty entry and a fixed label are added back alongside the collected names, and the
        // TreeSet sorts them together.
        this.names.add("");
        this.names.add(labels[4]);
        String[] comboValues = new String[this.names.size()];
        this.names.toArray(comboValues);
        // A fresh model replaces the old one, then the tooltip is selected again so the combo
        // keeps showing the current choice.
        this.combo.setModel(new DefaultComboBoxModel<>(comboValues));
        this.combo.setEditable(true);
        this.combo.setSelectedItem(this.app.tooltip);
        this.app.hovered = true;
    }

    /**
     * Adds every name of the report to the shared sorted set, so duplicates across reports
     * collapse to one entry.
     */
    private void collectNames(ItemReport item) {
        // when the flag is on, the first element is taken before hasNext() is asked
        boolean shouldProcess = FlagChecks.secondaryFlag();
        List list = item.getNames();
        Iterator iterator = list.iterator();
        // When the flag is on, the report must therefore have at least one name.
        boolean checkNext = !shouldProcess;

        while (true) {
            if (checkNext && !iterator.hasNext()) {
                return;
            }
            checkNext = true;

            String name = (String)iterator.next();
            this.names.add(name);
        }
    }

    /**
     * Returns true at the first of the report's names that equals the application's tooltip, and
     * false once the names run out; when the flag is off next() runs first, so the report must
     * have at least one name.
     */
    private boolean matchesSelection(ItemReport item) {
        boolean shouldEvaluate = FlagChecks.primaryFlag();
        Iterator iterator = item.getNames().iterator();
        boolean checkNext = shouldEvaluate;

        while (true) {
            if (checkNext && !iterator.hasNext()) {
                return false;
            }
            checkNext = true;

            String reportName = (String)iterator.next();
            if (reportName.equals(this.app.tooltip)) {
                return true;
            }
        }
    }

    private void handleSelection(String selectedName) {
    }

    /**
     * Static accessor the listeners use to reach the application from a panel.
     */
    static BlinkingPopupPanel getApp(SuggestionPanel panel) {
        return panel.app;
    }
}
