/*
 * A list entry for a status display that shows a title, wrapped text, a progress bar and an
 * optional details button in a MigLayout panel. After each visible change it tells its owning
 * ItemFactory to refresh. The constructor builds the panel, hands itself to the owner to get the
 * main button's listener, and starts the elapsed-time clock. Details go into a SectionFile2 that
 * is created when the first one is added; that first detail also adds a button that opens a dialog
 * listing the entries. A keyword list is kept for callers through getItems, and deactivation asks
 * the owner to remove the entry.
 */
package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class NotificationPanel implements ListItem {

    /**
     * setTitle cuts longer titles to MAX_LABEL_LENGTH - 1 characters, so a 70-character title is
     * shown as its first 64.
     */
    public static final int MAX_LABEL_LENGTH = 65;

    @NotNull2
    private ItemFactory owner;
    /**
     * Keywords for this entry. The constructor seeds it with one label. Being a List, it keeps
     * duplicates, and removeItem drops only the first match.
     */
    private List<String> items = new ArrayList<>();
    /**
     * Epoch milliseconds set by resetStartTime; getElapsedTime measures from this value.
     */
    protected long startTime;
    private JButton button;
    /**
     * Null until ensureActionButton first runs from addDetail, and never cleared afterwards.
     */
    @Nullable
    private JButton actionButton;
    private JPanel panel = new JPanel();
    private JLabel titleLabel;
    private JTextArea textArea;
    /**
     * Null until the first addDetail and again after clearDetail.
     */
    @Nullable
    private SectionFile2 note;
    @NotNull2
    private final ProgressPanel progressBar;
    private static final ItemKind style;
    /**
     * Negative means no position has been assigned; getIndex reports any negative value as -1.
     */
    private int index = -1;

    /**
     * Label and layout strings read by fixed position in the constructor, createView and
     * ensureActionButton; filled once by the static initializer.
     */
    private static final String[] labels;

    // decodes the obfuscated string table, stored in two blocks with different seeds
    static {
        String[] decoded = new String[14];
        int count = 0;
        String data = "";
        int length = data.length();
        char chunk = '\u0019';
        int pos = -1;
        int seed = 42;
        boolean secondBlock = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunk).toCharArray();
            int n = 0;
            do {
                int key;
                switch (n % 7) {
                    case 0:
                        key = 69;
                        break;

                    case 1:
                        key = 52;
                        break;

                    case 2:
                        key = 87;
                        break;

                    case 3:
                        key = 58;
                        break;

                    case 4:
                        key = 51;
                        break;

                    case 5:
                        key = 69;
                        break;

                    default:
                        key = 59;
                        break;

                }
                chars[n] = (char) (chars[n] ^ (seed ^ key));
                n++;
            } while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunk) < length) {
                chunk = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            data = "";
            length = data.length();
            chunk = '\u001a';
            pos = -1;
            seed = 120;
        }
        labels = decoded;
        // Every instance reports the same progress-bar kind from getStyle.
        style = ItemKind.PROGRESSBAR;
    }

    public ItemFactory getOwner() {
        return owner;
    }

    @Override
    @Nullable
    public SectionFile2 getNote() {
        return note;
    }

    /**
     * The final progressBar must be assigned here. resetStartTime runs last, so elapsed time is
     * counted from the end of construction.
     */
    public NotificationPanel(ItemFactory prs) {

        final String[] str = labels;
        titleLabel = new JLabel(str[3]);
        this.owner = prs;
        items.add(str[4]);

        Box box = Box.createHorizontalBox();
        box.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        box.add(this.titleLabel);
        panel.setBorder(BorderFactory.createBevelBorder(0));
        textArea = new JTextArea();
        textArea.setLineWrap(true);
        textArea.setMinimumSize(new Dimension(300, 0));
        textArea.setWrapStyleWord(true);
        textArea.setText(str[7]);
        textArea.setOpaque(false);
        progressBar = new ProgressPanel();

        panel.setLayout(new MigLayout("", str[12], str[13]));
        panel.add(box, str[0]);
        button = new JButton();
        panel.add(button, str[2]);
        // The owner builds the button's listener with this panel as its argument, so a click can
        // act on this exact entry.
        button.addActionListener(prs.createListener(this));
        panel.add(textArea, str[10]);
        panel.add(progressBar, str[1]);
        this.resetStartTime();
    }

    @Override
    public void setIndex(int i) {
        index = i;
    }

    @Override
    public int getIndex() {

        return index < 0 ? -1 : index;
    }

    @Override
    public String getTitle() {
        return titleLabel.getText();
    }

    @Override
    public ContentType2 getStyle() {
        return style;
    }

    @Override
    public void setText4(@Nullable String text) {

        // Null becomes empty text so the area never receives null.
        if (text == null) {
            text = "";
        }
        textArea.setText(text);
        this.notifyOwner();
    }

    @Override
    public void setTitle(String title) {

        // The title must not be null, because its length is read before anything else.
        if (title.length() > MAX_LABEL_LENGTH) {
            title = title.substring(0, MAX_LABEL_LENGTH - 1);
        }

        titleLabel.setText(title);

        this.notifyOwner();
    }

    @Override
    public boolean setProgress(@Nullable Float value) {

        int k[] = SelectorPanel.getCache();
        
        // Null is rejected without touching the bar or the owner. A negative value hides the bar
        // but stores the value as given. A value of 100 or more hides the bar and stores exactly
        // 100, so 150 becomes 100. A value such as 42.5 shows the bar at that value. Each accepted
        // value refreshes the owner and returns true.
        if (value == null) {

            return false;
        } else if (value < 0) {

            this.progressBar.setVisible(false);
            this.progressBar.setProgress(value);
        } else if (value >= 100) {

            this.progressBar.setVisible(false);
            this.progressBar.setProgress(100);

        } else {
            this.progressBar.setVisible(true);
            this.progressBar.setProgress(value);
        }

        notifyOwner();
        return true;
    }

    @Override
    public float getProgressRatio() {
        return this.progressBar.getProgress();
    }

    @Override
    public void hide() {

        // After the default hide, the progress bar is always hidden. The details button is shown
        // only when a note exists and is not empty.
        ListItem.super.hide();
        this.progressBar.setVisible(false);
        if (this.actionButton != null && this.getNote() != null) {
            this.actionButton.setVisible(!this.getNote().isEmpty());

        }
    }

    @Override
    public JPanel createView(ButtonState buttonType) {

        final int ia[] = SelectorPanel.getCache();

        // LIST gives an icon-only button with a 16-pixel icon, and HOVER clears both text and
        // icon. Any other state leaves the button as it was.
        switch (buttonType) {

            case LIST:
                this.getButton().setText("");
                this.getButton().setIcon(
                        IconLoader3.loadIcon(labels[6], labels[8], 16));
                break;
            case HOVER:
                this.getButton().setText("");
                this.getButton().setIcon(null);
                break;
        }

        this.panel.setBorder(new CompoundBorder(
                BorderFactory.createBevelBorder(0),
                BorderFactory.createEmptyBorder(1, 5, 0, 5)));

        this.panel.getPreferredSize();

        // The width stays two pixels under the state's width and the height is capped at the
        // preferred height, so a stretching parent layout cannot grow the panel.
        this.panel.setMaximumSize(new Dimension(
                buttonType.getWidth() - 2,
                (int) this.panel.getPreferredSize().getHeight()));
        this.panel.setAlignmentX(Component.LEFT_ALIGNMENT);

        return this.panel;
    }

    @Override
    public void notifyOwner() {
        this.owner.refresh();
    }

    @Override
    public AbstractButton getButton() {
        return this.button;
    }

    @Override
    public List<String> getItems() {
        return this.items;
    }

    @Override
    public void addItem(String k) {
        this.items.add(k);
    }

    @Override
    public void addItems(String[] those) {

        Collections.addAll(this.items, those);
    }

    @Override
    public void removeItem(String k) {
        this.items.remove(k);
    }

    @Override
    public void removeItems(String[] those) {

        int ia[] = SelectorPanel.getCache();

        for (String k : those) {
            this.items.remove(k);

        }
    }

    public ProgressPanel getProgressBar() {

        return progressBar;
    }

    @Override
    public void requestRemove() {
        this.owner.remove(this);
    }

    /** An item that is no longer active leaves the status bar. */
    @Override
    public void setActive(boolean active) {
        // setActive(true) does nothing; only deactivation matters.
        if (!active) {
            requestRemove();
        }
    }

    @Override
    public void addDetail(String key, String value) {

        // The first detail creates both the note and the button. After clearDetail the existing
        // hidden button is reused, and it stays hidden until hide() sets its visibility from the
        // note.
        if (this.note == null) {
            this.note = new SectionFile2();
            this.ensureActionButton();
        }

        this.note.addValue(key, value);

        this.ensureActionButton();
    }

    /**
     * Returns true only when this call created the button, so the button is added to the panel
     * once.
     */
    protected boolean ensureActionButton() {

        if (this.actionButton != null) {
            return false;
        }

        final String[] filds = NotificationPanel.labels;
        this.actionButton = new JButton(filds[5]);

        panel.add(this.actionButton, filds[9]);

        // The dialog reads the title and the note entries when the button is clicked, not when the
        // button is created.
        this.actionButton.addActionListener((e) -> {
            (new CopyableMessageDialog(
                    AppContext2.getInstance().getFrame(), filds[11],
                    this.titleLabel.getText(), this.note.dumpEntries()))
                    .setVisible(true);
        });

        return true;
    }

    @Override
    public void clearDetail() {

        // Discards all details at once. The button is only hidden, not taken out of the panel.
        this.note = null;

        if (this.actionButton != null) {
            this.actionButton.setVisible(false);
        }
    }

    @Override
    public final void resetStartTime() {
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public long getStartTime() {
        return this.startTime;
    }

    @Override
    public long getElapsedTime() {

        // Milliseconds since the last reset; a reset at time 1000 read at 4500 gives 3500.
        return System.currentTimeMillis() - this.startTime;
    }
}
