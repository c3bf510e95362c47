/*
 * A modal Swing dialog for choosing a page from the workspace's page table under a base path shown
 * in a read-only text field. The constructor builds the layout, wires the buttons, the Escape key
 * and the table listeners, and then calls showDialog. showDialog restores the saved path and row
 * style, loads the path into the workspace if it changed, and blocks while the dialog is visible.
 * Selection changes in the table call refreshInfo, which updates the info labels and the accepted
 * flag. The dialog closes through confirmAndClose (OK) or closeWithPrompt (Cancel or Escape), and
 * both save the style and preferences first.
 */
package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Also acts as a PropertyChangeListener on the page table, a StateListener whose callback does
 * nothing, and a KeyFilter that accepts every key event.
 */
public class PathChooserDialog extends JDialog
        implements PropertyChangeListener, StateListener, KeyFilter {

    private static final long serialVersionUID = 1L;

    /**
     * Bound to Escape in the constructor, so Escape takes the same path as the Cancel button,
     * including the confirm prompt when dirty is set.
     */
    ActionListener escapeListener = (ActionEvent e) -> {
        closeWithPrompt();
    };
    

    /**
     * Shows the discard prompt in closeWithPrompt only while true; showDialog, loadSettings and
     * both close methods reset it to false.
     */
    private boolean dirty = false;

    private final AppContext2 workspace;
    private final ResourceLocator2 context;
    private final AppSettings preferences;

    private JLabel messageLabel;
    private JLabel titleLabel;
    private JLabel subtitleLabel;


    private JRadioButton compactRadio;
    private JRadioButton mediumRadio;
    private JRadioButton largeRadio;

    /**
     * Path last loaded into the workspace; refreshPath skips reloading when the field's text
     * equals it.
     */
    @NotNull2
    private Path lastPath = Environment.DEFAULT_PATH;

    protected FilteredTreeTableModel  rowModel = null;

    /**
     * Page taken from the workspace by refreshInfo; callers read it through getSelected after the
     * modal dialog returns.
     */
    private PageNode selected = null;

    /**
     * Set by confirmAndClose and by refreshInfo when a page is selected, and cleared by
     * showDialog, closeWithPrompt and any exception in refreshInfo.
     */
    private boolean accepted = false;

    private SearchFilterPanel statusPanel = null;

    private JPanel tablePanel = null;

    private final ButtonGroup radioGroup = new ButtonGroup();

    private JTextField pathField;


    @Nullable
    private ViewContext viewContext;


    /**
     * viewContext may be null; hasContext then hides the OK button and picks the other Cancel
     * label with no icon.
     */
    public PathChooserDialog(
            @Nullable final Window window,
            @NotNull2  final AppContext2 workspace,
            @NotNull2  final AppSettings preferences,
            @NotNull2 final ResourceLocator2 resourceLocator,
            @Nullable ViewContext viewContext) {

        // APPLICATION_MODAL makes setVisible(true) in showDialog block until the dialog is hidden
        // or disposed.
        super(window, ModalityType.APPLICATION_MODAL);

        this.context          = Objects.requireNonNull(resourceLocator);
        this.workspace        = Objects.requireNonNull(workspace);
        this.preferences      = Objects.requireNonNull(preferences);
        this.viewContext      = viewContext;

        setIconImage(
                Toolkit.getDefaultToolkit()
                        .getImage(PathChooserDialog.class.getResource(strings[2])));


        setTitle(SwingMessage.lookup(strings[17]));

        addWindowListener(new WindowCloser(this));

        final KeyStroke escapeKeyStroke =
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child component has focus.
        rootPane.registerKeyboardAction(escapeListener, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        // The row model is read from the workspace here; the page table itself is fetched again
        // from the workspace each time it is needed.
        rowModel = workspace.getRowModel();

        // Any exception while building or showing is only logged, so the dialog can be left
        // part-built with no error reaching the caller.
        try {
            setBounds(100, 100, 700, 600);
            getContentPane().setLayout(new MigLayout(strings[52], strings[21], strings[53]));
            {
                JPanel panel = new JPanel();
                getContentPane().add(panel, strings[8]);
                panel.setLayout(new MigLayout(strings[10], strings[48], strings[40]));
                {
                    pathField = new JTextField();
                    pathField.setEditable(false);
                    panel.add(pathField, strings[65]);
                }
                {
                    JButton selectButton = new JButton();
                    selectButton.setIcon(IconLoader3.loadIcon(strings[56], strings[57], 24));
                    selectButton.setMaximumSize(new Dimension(30, 30));
                    // Reads the path from the field when clicked, not at build time, so it passes
                    // whatever path restoreSelection last wrote.
                    selectButton.addActionListener((ActionEvent e) -> {
                        Path root = this.getCurrentPath();
                        Annotation.open(root);
                    });
                    selectButton.setToolTipText(Message.format(strings[0]));
                    panel.add(selectButton, strings[31]);
                }
            }

            {
                JPanel panel = new JPanel();
                panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
                getContentPane().add(panel, strings[38]);
                panel.setLayout(new MigLayout("", strings[66], strings[63]));
                {
                    JPanel panel_1 = new JPanel();
                    panel.add(panel_1, strings[24]);
                    panel_1.setLayout(new MigLayout(strings[10], strings[54], strings[37]));
                    {
                        // The filter panel shares the workspace model and page table; both close
                        // methods call reset on it.
                        statusPanel = new SearchFilterPanel(this.workspace,this.workspace.getModel() );
                        statusPanel.setTable(this.workspace.getPageTable());
                        panel_1.add(statusPanel, strings[50]);
                    }

                }
               {
                	
					tablePanel = new JPanel();
                    panel.add(tablePanel, strings[25]);
                    tablePanel.setLayout(new MigLayout(strings[10], strings[16], strings[11]));
                    {
                        // The workspace's own page table goes into the scroll pane, so row height,
                        // listeners and selection changes made here act on that shared table.
                        JScrollPane scrollPane = new JScrollPane(this.workspace.getPageTable());
                        this.workspace.getPageTable().setHorizontalScrollEnabled(true);
                        tablePanel.add(scrollPane, strings[24]);
                    }
                }
                {
                    // DoubleClickListener receives this dialog so that a double click on a row can
                    // act on it.
                    this.workspace.getPageTable().addMouseListener(new DoubleClickListener(this));
                }

                {
                    JPanel infoPanel = new JPanel();
                    infoPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
                    panel.add(infoPanel, strings[67]);
                    infoPanel.setLayout(new MigLayout(strings[10], strings[11], strings[46]));
                    {
                        titleLabel = new JLabel(strings[43]);
                        titleLabel.setFont(new Font(strings[51], Font.BOLD, 11));
                        infoPanel.add(titleLabel, strings[62]);
                    }
                    {
                        subtitleLabel = new JLabel(strings[42]);
                        subtitleLabel.setFont(new Font(strings[58], Font.ITALIC, 10));
                        infoPanel.add(subtitleLabel, strings[28]);
                    }
                    {
                        messageLabel = new JLabel(Message.format(strings[33]));
                        messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
                        infoPanel.add(messageLabel, strings[13]);
                    }
                    {
                        JPanel buttonPanel = new JPanel();
                        infoPanel.add(buttonPanel, strings[39]);
                        buttonPanel.setLayout(new MigLayout(strings[64], strings[6], strings[23]));
                        {
                            // The label text depends on whether a view context was given; only
                            // with one does Cancel also get an icon.
                            String cancelString = hasContext()?strings[15]:strings[1];
                            JButton cancelButton =
                                    new JButton(Message.format(cancelString));
                            if (hasContext())
                                cancelButton.setIcon(
                                        new ImageIcon(PathChooserDialog.class.getResource(strings[18])));
                            buttonPanel.add(cancelButton, strings[3]);
                            cancelButton.addActionListener((ActionEvent e) -> {
                                closeWithPrompt();
                            });
                            cancelButton.setActionCommand(strings[5]);
                        }

                        // Without a view context there is no OK button, so confirmAndClose cannot
                        // run from this dialog and Cancel or Escape is the only way out.
                        if (hasContext()){
                            JButton okButton = new JButton(Message.format(strings[4]));
                            okButton.setIcon(new ImageIcon(PathChooserDialog.class.getResource(strings[27])));
                            buttonPanel.add(okButton, strings[7]);
                            okButton.addActionListener((ActionEvent e) -> {
                                confirmAndClose();
                            });
                            okButton.setActionCommand(strings[49]);
                            // As the default button, OK also fires on Enter.
                            getRootPane().setDefaultButton(okButton);
                        }
                    }
                }
                {
                    JPanel stylePanel = new JPanel();
                    panel.add(stylePanel, strings[14]);
                    stylePanel.setLayout(new MigLayout(strings[45], strings[44], strings[60]));
                    {
                        JLabel layoutLabel = new JLabel(SwingMessage.lookup(strings[22]));
                        stylePanel.add(layoutLabel, strings[29]);
                    }
                     // Each radio button calls applyRowHeight on click, so the table's row height
                     // follows the choice at once, before anything is saved.
                     compactRadio = new JRadioButton(SwingMessage.lookup(strings[19]));
                    compactRadio.addActionListener((ActionEvent e) -> {
                        applyRowHeight();
                    });

                    // Compact is selected by default; restoreSelection in loadSettings then
                    // replaces it with the saved style.
                    compactRadio.setSelected(true);
                    radioGroup.add(compactRadio);
                    stylePanel.add(compactRadio, strings[30]);
                    mediumRadio = new JRadioButton(SwingMessage.lookup(strings[12]));
                    mediumRadio.addActionListener((ActionEvent e) -> {
                        applyRowHeight();
                    });
                    radioGroup.add(mediumRadio);
                    stylePanel.add(mediumRadio, strings[9]);
                    largeRadio = new JRadioButton(SwingMessage.lookup(strings[32]));
                    largeRadio.addActionListener((ActionEvent e) -> {
                        applyRowHeight();
                    });
                    radioGroup.add(largeRadio);
                    stylePanel.add(largeRadio, strings[20]);
                }
            }
        
            // Registers for table property changes so that refreshInfo runs when the table
            // changes.
            if( this.workspace.getPageTable() != null)
            	this.workspace.getPageTable().addPropertyChangeListener(this);

            
            // Runs the whole modal session from the constructor, so the dialog has already closed
            // when the constructor returns.
            showDialog();

        } catch (Exception e) {

            Log.LOGGER.error(strings[59] + e.getMessage());
        }
    }

    /**
     * A non-null view context turns on the OK button, the default button and the Cancel icon.
     */
    final boolean hasContext(){
        return viewContext!=null;
    }
    /**
     * Resets the flags, applies saved settings, loads the path and shows the dialog; the order
     * matters because refreshPath reads the text that loadSettings writes.
     */
    protected final void showDialog() {

        try {

            dirty = false;
            this.accepted = false;

            loadSettings();

            refreshPath();

            setLocationRelativeTo(getParent());
            // Registered before showing; dispose unregisters, so every close path that disposes
            // keeps the registration balanced.
            AppContext4.getInstance().register(this);
            setVisible(true);
            tablePanel.requestFocus();
        } catch (Exception e) {
            Log.LOGGER.error(strings[59] + e.getMessage());
        }
    }

    public boolean isAccepted() {
        return accepted;
    }

    public PageNode getSelected() {
        return selected;
    }

    @NotNull2
    protected Path getCurrentPath (){

      return Paths.get(pathField.getText());
    }

    private boolean setPathText(@Nullable String text) {
        if ( text == null ) return false;
        pathField.setText(text);
        return true;
    }

    /**
     * Returns true without reloading when the field equals lastPath, true after loading an
     * existing file or directory, and false when the path does not exist.
     */
    public boolean refreshPath() {

        Path current = getCurrentPath();
        // Paths.get on an empty field gives an empty path, which only matches lastPath if that is
        // empty too.
        if (current.equals(this.lastPath))
            return true;

        File root = current.toFile();
        if (root.exists()) {

            return loadPath(root.toPath());
        }
        return false;
    }



    /**
     * Shows the wait cursor while the workspace loads; the result is always true.
     */
    public boolean loadPath(Path path) {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        this.workspace.load(path);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        return true;
    }

    /**
     * Exceptions from restoring or applying settings are logged, so the dialog still opens with
     * its defaults.
     */
    private void loadSettings() {
        try {
            dirty = false;
            restoreSelection();
            applyRowHeight();
        } catch (Exception e) {
            Log.LOGGER.error(strings[26] + e.getMessage());
        }
	    return;
    }

    /**
     * Maps the selected radio button to a style value, with medium as the fallback when neither
     * compact nor large is selected.
     */
    private String readStyleChoice() {
        final String style ;

        style = (compactRadio.isSelected()) ? PathChooserDialog.strings[61] :
                largeRadio.isSelected() ? PathChooserDialog.strings[35] :
                        PathChooserDialog.strings[36];

        return style;
    }
    
    

    private void saveStyle() {
        String style = readStyleChoice();
        preferences.setStyle(style);
    }

    /**
     * Base extents are 16 compact, 20 medium and 26 large, and the row height is the extent plus
     * half of it with integer division: 16+8=24, 20+10=30, 26+13=39.
     */
    private void applyRowHeight() {
        int extent = 20;
        extent =  (compactRadio.isSelected()) ? 16 :
                        (largeRadio.isSelected()) ? 26 : 20;
        this.workspace.getPageTable().setRowHeight( extent + extent/2);
    }

    /**
     * The saved path depends on the current color scale from AppContext5. A null path leaves the
     * field unchanged (setPathText returns false), and any stored style that matches neither
     * compact nor large value selects medium.
     */
    private void restoreSelection() {
        final ColorScale colorScale = AppContext5.getInstance().getColorScale();
	    final String activePath = preferences.getPathString(colorScale);
        setPathText(activePath);

	    final String selectedStyle = preferences.getStyle();

        if (selectedStyle.equals(strings[47]))
            compactRadio.setSelected(true);
        else if (selectedStyle.equals(strings[55]))
            largeRadio.setSelected(true);
        else mediumRadio.setSelected(true);
        return;
    }
    
    /**
     * Unregisters from AppContext4 before the Swing dispose, matching the register call in
     * showDialog.
     */
    @Override
    public void dispose() {
        AppContext4.getInstance().unregister(this);
        super.dispose();
    }
    
    /**
     * Accepts every key event, with no filtering.
     */
    @Override
    public boolean matches(KeyEvent evt) {
        return true;
    }
    /**
     * Commits the dialog: sets accepted, stores the chosen style and saves the preferences for the
     * current color scale before disposing.
     */
    final void confirmAndClose() {
        dirty = false;
        this.accepted = true;
        String selectedStyle = readStyleChoice();
        preferences.setStyle(selectedStyle);
        ColorScale colorScale = AppContext5.getInstance().getColorScale();
        preferences.save(colorScale);
        dispose();
        // These steps run after dispose, so the filter reset, workspace refresh and label update
        // happen while the dialog is closed; refreshInfo may set accepted again and clears it on
        // an exception.
        this.statusPanel.reset();
        this.workspace.refresh();
        refreshInfo();
        return;
    }

    /**
     * Cancel path used by the Cancel button and Escape; it still saves the style and preferences
     * but leaves accepted false.
     */
    final void closeWithPrompt() {
        int n;

        // Staying 0 when not dirty means no prompt and the dialog closes at once; 0 is
        // JOptionPane.OK_OPTION, so only OK in the prompt continues.
        n = 0;

        if (dirty) {
            n = JOptionPane.showConfirmDialog(this, SwingMessage.lookup(strings[34]),
                    SwingMessage.lookup(strings[41]), JOptionPane.OK_CANCEL_OPTION);
        }

        // Cancel (2) or closing the prompt (-1) keeps the dialog open, and DO_NOTHING_ON_CLOSE
        // stops the window close from disposing it.
        if (n != 0) {
            setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            return;
        }
        this.workspace.refresh();
        dirty = false;
        this.accepted = false;
        saveStyle();
        ColorScale colorScale = AppContext5.getInstance().getColorScale();
        preferences.save(colorScale);
        this.statusPanel.reset();
        // DISPOSE_ON_CLOSE before dispose so that a later window-close action also disposes.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dispose();
    }

    /**
     * Triggered by table property changes and by confirmAndClose; it reads the base path from the
     * preferences and the selected page from the workspace.
     */
    private void refreshInfo() {
        try {
            ColorScale colorScale = AppContext5.getInstance().getColorScale();
            Path path = this.preferences.getPath(colorScale);
            // Adopts the saved base path as lastPath only when lastPath is empty, so an existing
            // value stays in place.
            if (CollectionUtils.isEmpty(this.lastPath)) {
                this.lastPath = path;
            }
            this.selected = this.workspace.getSelectedPage();
            // All three info labels are shown only while a page is selected and hidden otherwise,
            // so no text from an earlier selection stays visible.
            boolean a1 = (this.selected != null);
            this.titleLabel.setVisible(a1);
            this.subtitleLabel.setVisible(a1);
            this.messageLabel.setVisible(a1);
            if (a1) {
                Path node = this.selected.getPath();
                // The subtitle shows the page's own path and its tooltip shows that path resolved
                // against the base; for example, base "docs" and node "a/b" give "docs/a/b" (or
                // just "a/b" if the node path is absolute).
                Path resolved = path.resolve(node);
                String unified = resolved.toString();
                this.titleLabel.setText(this.selected.getKey());
                this.subtitleLabel.setText(node.toString());
                this.subtitleLabel.setToolTipText(unified);
                this.messageLabel.setText("");
                this.messageLabel.setIcon(this.selected.getIcon());
                this.messageLabel.setToolTipText(unified);
                // A selected page marks the dialog accepted, even before OK is pressed.
                this.accepted = true;
            }
        } catch (Exception e) {
            // Failures are logged only at debug level, and accepted is cleared so a caller does
            // not use a half-read selection.
            Log.LOGGER.debug(Log.stackTraceOf(e));
            this.accepted = false;
        }
    }

    /**
     * Any property change on the page table refreshes the info panel, whatever the property name.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        refreshInfo();
    }

    /**
     * State events are accepted and ignored.
     */
    @Override
    public void onStateChanged(StateEvent event) {}
    
    /**
     * Filled once by the static initializer; UI text, resource names and layout constraints are
     * read from it by index.
     */
    private static final String[] strings;

    // Decodes the string table: each part is XOR-ed with a seed and a 7-entry key
    static {
        // Holds 68 entries; each decoded chunk fills the next slot in order.
        String[] array = new String[68];
        int index = 0;
        String data = "";
        int length = data.length();
        // delta is the length of the current chunk; the first chunk of each pass has 37
        // characters.
        int delta = 37;
        int index2 = -1;
        int key = 37;
        boolean lastData = false;

        while (true) {
            ++index2;
            // index2 was moved one past the length character, so this reads the chunk that follows
            // it.
            char[] part = data.substring(index2, index2 + delta).toCharArray();

            int cx = 0;
            do {
                int end;
                // The mask for each character is the pass key XOR one of seven constants, picked
                // by position modulo 7.
                switch (cx % 7) {
                    case 0:
                        end = 110;
                        break;
                    case 1:
                        end = 51;
                        break;
                    case 2:
                        end = 5;
                        break;
                    case 3:
                        end = 36;
                        break;
                    case 4:
                        end = 103;
                        break;
                    case 5:
                        end = 36;
                        break;
                    default:
                        end = 32;
                        break;
                }
                part[cx] = (char) (part[cx] ^ (key ^ end));
                ++cx;
            } while (cx < part.length);

            array[index++] = new String(part).intern();
            // After the chunk, index2 points at the character that holds the next chunk's length,
            // if one is left.
            index2 += delta;
            if (index2 < length) {
                delta = data.charAt(index2);
                continue;
            }
            // The loop makes two passes: when the first data runs out, the fields are reset with
            // key 74 and the loop ends once the second pass is used up.
            if (lastData) {
                break;
            }
            data = "";
            length = data.length();
            delta = 37;
            index2 = -1;
            key = 74;
            lastData = true;
        }
        strings = array;
    }

}
