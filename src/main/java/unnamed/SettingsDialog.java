/*
 * Builds a tabbed Swing settings dialog whose sliders, radio buttons, check boxes and combo boxes
 * mirror the display settings of the table in the project's active editor, along with several
 * static option values. Data moves in two directions. loadSettings and syncControls copy stored
 * values into the controls. Control listeners call pushSettings, which walks project, editor
 * panel, node editor, map editor and table down to the display settings, and then lets
 * writeSettings turn slider positions into metres and flags and refresh the views showing that
 * table. The instance flag updating keeps the two directions from feeding back into each other.
 * Some tabs are built only when feature flags allow, and the overlay tab keeps its sliders in step
 * with static OptionsManager fields. All labels and layout constraints come from a static string
 * table built at class loading, which also sets the static options array that many branches test.
 */
package unnamed;

import annotations.NotNull2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Objects;
import java.util.Optional;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

/**
 * Implements KeyFilter so key events are accepted only while the dialog is the active window.
 * While shown, the dialog is registered with the project settings. It unregisters when hidden or
 * disposed.
 */
public class SettingsDialog extends JDialog implements KeyFilter {

    /** Saved selected tab, persists within a session. */
    private static int lastTabIndex = 0;

    private static final long serialVersionUID = 1L;

    /** Project of this dialog. */
    @NotNull2
    private PanelContext project;

    private JPanel    contentPane;
    private JTabbedPane tabbedPane;

    /**
     * Content of the first tab; it holds the titled group panel with the mode controls and the
     * limits panel below it.
     */
    private JPanel displayPanel;
    /**
     * The three mode buttons share one ButtonGroup. The selected one decides which options panel
     * is visible and how writeSettings sets the visible, locked and enabled flags of the table's
     * display settings.
     */
    private JRadioButton firstModeButton;
    private JRadioButton secondModeButton;
    private JRadioButton thirdModeButton;
    /**
     * Created in the constructor before initGeneralTab, which lays the mode buttons out inside it.
     */
    private JPanel radioPanel;
    /**
     * Visible only while the second mode is selected; see updateVisibility.
     */
    private JPanel secondOptionsPanel;
    private JPanel groupPanel;
    private JPanel limitsPanel;
    private JPanel checkPanel;
    private JPanel mapPanel;
    /**
     * Visible only while the first mode is selected; see updateVisibility.
     */
    private JPanel firstOptionsPanel;
    private FontFamilyComboBox fontBox;
    private JCheckBox checkTwo;
    private JCheckBox checkOne;

    /**
     * Two entries; the selected index goes to setMode in writeSettings and is read back from the
     * active editor's buffer settings in syncControls.
     */
    private JComboBox<Object> indexCombo;
    /**
     * Width in centimetres, 20 to 250, written to setScale in metres.
     */
    private JSlider widthSlider;
    private JSlider ratioSlider;
    private JSlider offsetSlider;
    private JSlider marginSlider;
    private JSlider stepSlider;
    private JSlider spacingSlider;
    private JSlider pitchSlider;
    private JSlider decimetreSlider;
    private JSlider metreSlider;
    private JSlider sliderC;
    private JSlider sliderD;
    private JSlider sliderE;

    /**
     * Package-private, unlike most of the sliders; scaleSlider and alphaSlider show stored
     * fractions as percent in the range 1 to 100.
     */
    JSlider scaleSlider;
    private JSlider scaleSliderTwo;
    private JSlider scaleSliderThree;
    JSlider alphaSlider;
    /**
     * Both limit sliders get their upper bound from OptionsManager when the tab is built, and
     * loadSettings clamps stored values to the same bounds.
     */
    JSlider minLimitSlider;
    JSlider maxLimitSlider;

    /** Prevent slider events to trigger themselves. */
    private boolean updating = false;

    /** Closes the dialog on escape. */
    private ActionListener escapeListener = e -> dispose();

    /**
     * Stays null unless the PoC tab is built; hideOverlayMenu checks for that.
     */
    private OverlayMenu overlayMenu;

    private JLabel hintLabel;

    /**
     * Adjust minimum dialog size.
     *
     * @see java.awt.Component#doLayout()
     */
    @Override
    public void doLayout() {
        // Reapplied on every layout pass, so the user cannot shrink the dialog below 430 by 450,
        // although the constructor starts it at 437 by 500.
        setMinimumSize(new Dimension(430, 450));
        super.doLayout();
    }

    /**
     * Access to the settings of the project.
     *
     * @return Settings instance.
     */
    @NotNull2
    private AppContext2 getSettings() {
        // Read through the project on every call rather than cached, so the dialog uses whatever
        // settings object the project currently returns.
        return project.getSettings();
    }

    /**
     * Create settings dialog.
     *
     * @param parentFrame The dialog's parent window or {@code null}
     * @param proj The project context
     */
    public SettingsDialog(JFrame parentFrame, @NotNull2 PanelContext proj) {
        super(parentFrame);
        String[] strings = SettingsDialog.strings;
        // Checked before the try block, so a null project throws to the caller instead of being
        // logged.
        project = Objects.requireNonNull(proj, strings[131]);

        // Excluding the dialog from toolkit-modal blocking keeps it usable while a modal dialog is
        // open elsewhere.
        setModalExclusionType(Dialog.ModalExclusionType.TOOLKIT_EXCLUDE);

        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // Escape anywhere in the focused window runs escapeListener, which calls dispose and so
        // also unregisters the dialog from the settings.
        getRootPane().registerKeyboardAction(escapeListener, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Any failure while building controls is only logged, so a dialog may be returned with
        // some tabs or controls not created.
        try {
            setSize(437, 500);
            setLocationRelativeTo(proj.getFrame());

            setTitle(SwingMessage.lookup(strings[9]));
            setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
            setResizable(true);

            contentPane = new JPanel();
            contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
            contentPane.setLayout(new BorderLayout(0, 0));
            setContentPane(contentPane);

            tabbedPane = new JTabbedPane(javax.swing.JTabbedPane.TOP);
            tabbedPane.setBorder(null);

            contentPane.add(tabbedPane, strings[147]);

            // The mode buttons are created before initGeneralTab because that method adds them to
            // radioPanel and attaches their action listeners.
            firstModeButton = new JRadioButton(SwingMessage.lookup(strings[4]));
            secondModeButton = new JRadioButton(SwingMessage.lookup(strings[143]));
            thirdModeButton = new JRadioButton(SwingMessage.lookup(strings[80]));
            radioPanel = new JPanel();
            radioPanel.setBorder(null);

            // Tabs are added in call order, and the indices used by selectPage, selectTab and
            // lastTabIndex refer to that order; the conditional tabs below shift the position of
            // the map tab.
            initGeneralTab();
            initDisplayTab();

            // Touch-screen builds leave out the view, cloud, object and PoC tabs; each of those
            // tabs also checks flags of its own.
            if (!FeatureFlags.TOUCH_SCREEN.isEnabled()) {
                initViewTab();
                initCloudTab();
                initObjectTab();
                initPocTab();
            }

            initMapTab();

            // Added only after every tab exists, so selection changes caused while adding tabs are
            // not recorded in lastTabIndex.
            tabbedPane.addChangeListener(this::onTabChanged);

            // updateVisibility also reselects lastTabIndex, so a new dialog opens on the tab used
            // last in this session. syncControls then fills the controls while updating is set.
            updateVisibility();
            syncControls();

        // Log failure, if constructor failed.
        } catch (Exception ex) {
            // Logged at error level through Log.describe; construction then returns normally.
            Log.logger.error(Log.describe(ex));
        }
    }

    /**
     * Create a color chooser without preview panel and with some of its chooser panels removed.
     *
     * @return Color chooser instance
     */
    public static JColorChooser createColorChooser() {
        JColorChooser chooser = new JColorChooser();
        // An empty panel replaces the default preview, so no preview area is shown.
        chooser.setPreviewPanel(new JPanel());

        // Removes each panel whose display name equals one of five table entries. The hash switch
        // only narrows the candidates, and the equals check makes removal need an exact name
        // match.
        for (AbstractColorChooserPanel panel: chooser.getChooserPanels()) {
            String displayName = panel.getDisplayName();

            switch (displayName.hashCode()) {
                case 2072828:
                    if (displayName.equals(strings[52])) {
                        chooser.removeChooserPanel(panel);
                    }
                    break;
                case 71841:
                    if (displayName.equals(strings[159])) {
                        chooser.removeChooserPanel(panel);
                    }
                    break;
                case 71851:
                    if (displayName.equals(strings[169])) {
                        chooser.removeChooserPanel(panel);
                    }
                    break;
                case 83373:
                    if (displayName.equals(strings[37])) {
                        chooser.removeChooserPanel(panel);
                    }
                    break;
                case 83383:
                    if (displayName.equals(strings[54])) {
                        chooser.removeChooserPanel(panel);
                    }
                    break;
                default:
                    break;
            }
        }

        return chooser;
    }

    /**
     * Create and configure General tab.
     */
    private void initGeneralTab() {
        // Local alias of the static table; each tab builder reads its labels, tooltips and
        // MigLayout constraints from it.
        String[] strings = SettingsDialog.strings;

        displayPanel = new JPanel();
        displayPanel.setBorder(null);
        tabbedPane.addTab(SwingMessage.lookup(strings[116]), null, displayPanel, null);
        displayPanel.setLayout(new MigLayout(strings[18], strings[101], strings[12]));

        groupPanel = new JPanel();
        groupPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), SwingMessage.lookup(strings[123]), TitledBorder.LEADING, TitledBorder.TOP, null));
        displayPanel.add(groupPanel, strings[167]);
        groupPanel.setLayout(new MigLayout("", strings[53], strings[66]));

        // firstModeButton starts selected only until syncControls picks the mode that matches the
        // active table's settings.
        groupPanel.add(radioPanel, strings[84]);
        ButtonGroup group = new ButtonGroup();
        radioPanel.setLayout(new MigLayout(strings[31], strings[144], strings[3]));
        radioPanel.add(firstModeButton, strings[24]);
        firstModeButton.setSelected(true);
        group.add(firstModeButton);
        radioPanel.add(secondModeButton, strings[81]);
        group.add(secondModeButton);
        radioPanel.add(thirdModeButton, strings[67]);
        group.add(thirdModeButton);

        firstOptionsPanel = new JPanel();
        groupPanel.add(firstOptionsPanel, strings[113]);
        firstOptionsPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        firstOptionsPanel.setLayout(new MigLayout("", strings[170], strings[94]));

        JLabel label = new JLabel(SwingMessage.lookup(strings[118]));
        firstOptionsPanel.add(label, strings[106]);
        label.setToolTipText(SwingMessage.lookup(strings[5]));

        // Labelled in centimetres; writeSettings converts to metres for setScale, e.g. 150 gives
        // 1.5, and syncControls rounds the stored metres back to centimetres.
        widthSlider = new JSlider(20, 250);
        widthSlider.addChangeListener(new ViewerRefreshListener(this));
        FormPanels.applySliderUiWithLabels(widthSlider, val -> new Amount<>(LengthUnit.CENTIMETER, val).format(0));
        firstOptionsPanel.add(widthSlider, strings[154]);
        JLabel label_1 = new JLabel(SwingMessage.lookup(strings[139]));
        firstOptionsPanel.add(label_1, strings[45]);
        label_1.setToolTipText(SwingMessage.lookup(strings[48]));
        // Hundredths from 0 to 30: writeSettings sets thickness to 0.01 times the value, e.g. 12
        // gives 0.12, and syncControls maps back through metres to centimetres, the same factor of
        // 100.
        ratioSlider = new JSlider(0, 30);
        ratioSlider.addChangeListener(new ViewerRefreshListener4(this));
        FormPanels.applySliderUiWithLabels(ratioSlider, val -> val + strings[93]);
        firstOptionsPanel.add(ratioSlider, strings[160]);

        JLabel indexLabel = new JLabel(SwingMessage.lookup(strings[69]));
        firstOptionsPanel.add(indexLabel, strings[38]);
        indexCombo = new JComboBox<>();
        firstOptionsPanel.add(indexCombo, strings[86]);
        indexCombo.addItem(SwingMessage.lookup(strings[85]));
        indexCombo.addItem(SwingMessage.lookup(strings[32]));
        // Fires on every selection, including those made by syncControls; pushSettings returns at
        // once in that case because updating is set.
        indexCombo.addActionListener(e -> pushSettings());

        checkPanel = new JPanel();
        groupPanel.add(checkPanel, strings[121]);
        checkPanel.setBorder(null);
        checkPanel.setLayout(new MigLayout("", strings[88], strings[44]));

        JCheckBox checkBuffer = new JCheckBox(SwingMessage.lookup(strings[63]));
        checkBuffer.setEnabled(false);
        checkPanel.add(checkBuffer, strings[136]);

        JCheckBox checkView = new JCheckBox(SwingMessage.lookup(strings[77]));
        checkView.setEnabled(true);
        // Bound directly to WalkViewPanel's static metric flag; writeSettings and syncControls
        // never read or set this box.
        checkView.setSelected(WalkViewPanel.isMetricEnabled());
        checkPanel.add(checkView, strings[60]);
        checkView.addActionListener(e -> WalkViewPanel.setMetricEnabled(checkView.isSelected()));

        JLabel graphPitchLabel = new JLabel(SwingMessage.lookup(strings[108]));
        graphPitchLabel.setToolTipText(SwingMessage.lookup(strings[16]));
        checkPanel.add(graphPitchLabel, strings[140]);

        // Decimetres from 10 to 300, labelled in metres as the value times 0.1, e.g. 25 shows 2.5
        // m. writeSettings converts to metres for setSize.
        decimetreSlider = new JSlider(10, 300);
        decimetreSlider.addChangeListener(new ViewerRefreshListener5(this));
        FormPanels.applySliderUiWithLabels(decimetreSlider, val -> new Amount<>(LengthUnit.METRE, val * 0.1f).format(1));
        checkPanel.add(decimetreSlider, strings[10]);

        JLabel heightLabel = new JLabel(SwingMessage.lookup(strings[74]));
        heightLabel.setToolTipText(SwingMessage.lookup(strings[172]));
        checkPanel.add(heightLabel, strings[151]);

        // Whole metres from 0 to 40. writeSettings passes the value unchanged as the font size,
        // and syncControls rounds the stored size back to a whole number.
        metreSlider = new JSlider(0, 40);
        metreSlider.addChangeListener(new StateChangeListener(this));
        FormPanels.applySliderUiWithLabels(metreSlider, val -> new Amount<>(LengthUnit.METRE, val).format(1));
        checkPanel.add(metreSlider, strings[58]);

        secondOptionsPanel = new JPanel();
        secondOptionsPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        groupPanel.add(secondOptionsPanel, strings[132]);
        secondOptionsPanel.setLayout(new MigLayout("", strings[155], strings[135]));

        JLabel label_3 = new JLabel(SwingMessage.lookup(strings[11]));
        label_3.setToolTipText(SwingMessage.lookup(strings[109]));
        secondOptionsPanel.add(label_3, strings[49]);

        fontBox = new FontFamilyComboBox();
        fontBox.setEditable(false);
        fontBox.setFontName(strings[164]);
        fontBox.setSelectedIndex(0);
        fontBox.setFont(new Font(strings[39], Font.BOLD, 12));
        // The selected font name is written to setLabel in writeSettings; each selection also
        // pushes the settings.
        fontBox.addActionListener(e -> pushSettings());
        secondOptionsPanel.add(fontBox, strings[141]);

        // checkOne and checkTwo combine into the layer value in writeSettings: checkOne adds 1 and
        // checkTwo adds 2.
        checkOne = new JCheckBox(SwingMessage.lookup(strings[46]));
        checkOne.addChangeListener(new CheckOneListener(this));
        secondOptionsPanel.add(checkOne, strings[62]);

        checkTwo = new JCheckBox(SwingMessage.lookup(strings[104]));
        checkTwo.setHorizontalAlignment(SwingConstants.TRAILING);
        checkTwo.addChangeListener(new FlagCheckListener(this));
        secondOptionsPanel.add(checkTwo, strings[90]);

        JCheckBox checkSpan = new JCheckBox(SwingMessage.lookup(strings[87]));
        secondOptionsPanel.add(checkSpan, strings[71]);
        checkSpan.setVisible(false);

        JLabel label_5 = new JLabel(SwingMessage.lookup(strings[127]));
        label_5.setToolTipText(SwingMessage.lookup(strings[148]));
        secondOptionsPanel.add(label_5, strings[102]);

        // Steps of 10 cm from 1 to 100, labelled 10 to 1000 cm. writeSettings stores the distance
        // in metres, e.g. 7 gives 70 cm, which is 0.7, and syncControls divides the centimetre
        // value by 10.
        spacingSlider = new JSlider(1, 100);
        spacingSlider.addChangeListener(new SizeSliderListener(this));
        FormPanels.applySliderUiWithLabels(spacingSlider, val -> new Amount<>(LengthUnit.CENTIMETER, 10 * val).format(0));
        secondOptionsPanel.add(spacingSlider, strings[82]);

        // A plain count from 1 to 30, passed unchanged to setSpacing and read back with an int
        // cast.
        pitchSlider = new JSlider(1, 30);
        pitchSlider.addChangeListener(new RowsSliderListener(this));
        FormPanels.applySliderUiWithLabels(pitchSlider, val -> val + strings[26]);
        secondOptionsPanel.add(pitchSlider, strings[23]);

        JSlider spanSlider = new JSlider(1, 10);
        FormPanels.applySliderUi(spanSlider);
        secondOptionsPanel.add(spanSlider, strings[156]);
        spanSlider.setVisible(false);

        // Add action listener to buttons to sync with screen immediately.
        thirdModeButton.addActionListener(e -> { updateVisibility(); pushSettings(); });
        secondModeButton.addActionListener(e -> { updateVisibility(); pushSettings(); });
        // Each mode button first switches which options panel is visible, then pushes the new mode
        // to the active table's settings.
        firstModeButton.addActionListener(e -> { updateVisibility(); pushSettings(); });

        limitsPanel = new JPanel();
        limitsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), SwingMessage.lookup(strings[64]), TitledBorder.LEADING, TitledBorder.TOP, null));
        displayPanel.add(limitsPanel, strings[17]);
        limitsPanel.setLayout(new MigLayout("", strings[15], strings[171]));

        JLabel l2 = new JLabel(SwingMessage.lookup(strings[2]));
        l2.setToolTipText(SwingMessage.lookup(strings[55]));
        limitsPanel.add(l2, strings[102]);

        JLabel label_6 = new JLabel(SwingMessage.lookup(strings[56]));
        label_6.setHorizontalAlignment(SwingConstants.LEFT);
        limitsPanel.add(label_6, strings[120]);

        label_6.setToolTipText(SwingMessage.lookup(strings[8]));
        // Shares the width slider's range of 20 to 250 cm; writeSettings stores it as the Y offset
        // in metres, e.g. 120 gives 1.2.
        offsetSlider = new JSlider(20, 250);
        FormPanels.applySliderUiWithLabels(offsetSlider, val -> new Amount<>(LengthUnit.CENTIMETER, val).format(0));
        limitsPanel.add(offsetSlider, strings[161]);
        offsetSlider.addChangeListener(new HeightSliderListener(this));

        // Values 1 to 10 are treated as centimetres for the X offset, e.g. 4 gives 0.04 m.
        marginSlider = new JSlider(1, 10);
        FormPanels.applySliderUi(marginSlider);
        limitsPanel.add(marginSlider, strings[105]);
        marginSlider.addChangeListener(new ViewerValueListener(this));

        JLabel lblStep = new JLabel(SwingMessage.lookup(strings[6]));
        lblStep.setToolTipText(SwingMessage.lookup(strings[125]));
        limitsPanel.add(lblStep, strings[49]);

        // Each step stands for 200 cm: writeSettings sets height to the value times 2 m, e.g. 3
        // gives 6 m, and syncControls divides the centimetre value by 200.
        stepSlider = new JSlider(1, 10);
        FormPanels.applySliderUi(stepSlider);
        stepSlider.addChangeListener(new ViewerValueListener2(this));
        limitsPanel.add(stepSlider, strings[89]);

        // These bounds only hold until the tabbed pane lays the panel out.
        displayPanel.setBounds( 0, 0, 425, 500 );
    }

    /**
     * Create and configure Display tab.
     */
    private void initDisplayTab() {
        JPanel displayTab = new JPanel();
        String[] strings = SettingsDialog.strings;
        tabbedPane.addTab(SwingMessage.lookup(strings[124]), null, displayTab, null);
        displayTab.setLayout(new MigLayout(strings[91], strings[99], strings[35]));
        displayTab.add(new JPanel(), strings[27]);

        JPanel histogramPanel = new JPanel();
        histogramPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), SwingMessage.lookup(strings[149]), TitledBorder.LEADING, TitledBorder.TOP, null));
        displayTab.add(histogramPanel, strings[157]);
        histogramPanel.setLayout(new MigLayout("", strings[117], strings[168]));

        JLabel colorLabel = new JLabel(SwingMessage.lookup(strings[92]));
        colorLabel.setToolTipText(SwingMessage.lookup(strings[134]));
        histogramPanel.add(colorLabel, strings[102]);
        JLabel label_6 = new JLabel(SwingMessage.lookup(strings[152]));
        label_6.setToolTipText(SwingMessage.lookup(strings[165]));
        label_6.setHorizontalAlignment(SwingConstants.LEFT);
        histogramPanel.add(label_6, strings[120]);

        // Upper bounds come from OptionsManager when the tab is built; loadSettings clamps stored
        // values to the same limits with Math.min.
        minLimitSlider = new JSlider(1, OptionsManager.getActiveMaxWidth());
        FormPanels.applySliderUiWithLabels(minLimitSlider, val -> new Amount<>(LengthUnit.METRE, val).format(0));
        minLimitSlider.addChangeListener(new ViewerScaleListener(this));
        histogramPanel.add(minLimitSlider, strings[161]);

        maxLimitSlider = new JSlider(1, OptionsManager.getActiveMaxHeight());
        FormPanels.applySliderUiWithLabels(maxLimitSlider, val -> new Amount<>(LengthUnit.METRE, val).format(0));
        maxLimitSlider.addChangeListener(new ViewerRefreshListener2(this));
        histogramPanel.add(maxLimitSlider, strings[166]);

        JPanel gridPanel = new JPanel();
        displayTab.add(gridPanel, strings[126]);
        gridPanel.setLayout(new MigLayout("", strings[72], strings[112]));

        // The local-area mode starts at DEFAULT; the stored property is read only when the
        // settings have a property map.
        PropertyMap sm = getSettings().getProperties();
        LocalAreaMode localAreaMode = LocalAreaMode.DEFAULT;

        if (sm != null) {
            localAreaMode = DebugFlags.toLocalAreaMode(sm.getPropertyOrDefault((Object) strings[33], LocalAreaMode.DEFAULT.toString()));
        }

        // Site modes need a site that has local areas; with no site, siteLocalAreasAvailable stays
        // false.
        Catalog catalog = AppContext3.getInstance().getCatalog();
        boolean siteLocalAreasAvailable = false;

        if (catalog.getSite() != null) {
            siteLocalAreasAvailable = catalog.getSite().hasLocalAreas();
        }

        // A stored site mode cannot be shown without site local areas, so it falls back to
        // DEFAULT.
        if (!siteLocalAreasAvailable
                && (localAreaMode == LocalAreaMode.DISPLAY_ATTACHED_SITE_LOCAL_AREAS
                    || localAreaMode == LocalAreaMode.DISPLAY_NEAREST_SITE_LOCAL_AREAS)) {
            localAreaMode = LocalAreaMode.DEFAULT;
        }

        JLabel lblMod1 = new JLabel(SwingMessage.lookup(strings[40]));
        gridPanel.add(lblMod1, strings[114]);

        // The label text is swapped for another entry when the site has no local areas.
        if (!siteLocalAreasAvailable) {
            lblMod1.setText(SwingMessage.lookup(strings[158]));
        }
        String[] options = SettingsDialog.strings;
        // The buttons are stored in the order that localAreaMode.getIndex() minus one refers to.
        JRadioButton[] buttons = new JRadioButton[4];

        JRadioButton rdbLocalAreas = new JRadioButton(SwingMessage.lookup(options[28]));
        gridPanel.add(rdbLocalAreas, options[145]);
        rdbLocalAreas.setEnabled(true);
        buttons[0] = rdbLocalAreas;
        JRadioButton rdbGlobalAreas = new JRadioButton(SwingMessage.lookup(options[95]));
        gridPanel.add(rdbGlobalAreas, options[1]);
        rdbGlobalAreas.setEnabled(true);
        buttons[1] = rdbGlobalAreas;

        JRadioButton aperture = new JRadioButton(SwingMessage.lookup(options[68]));
        gridPanel.add(aperture, options[14]);
        // The two site buttons below are enabled only when the site has local areas.
        aperture.setEnabled(siteLocalAreasAvailable);
        buttons[2] = aperture;

        JRadioButton rdbGlobalSiteAreas = new JRadioButton(SwingMessage.lookup(options[41]));
        gridPanel.add(rdbGlobalSiteAreas, options[150]);
        rdbGlobalSiteAreas.setEnabled(siteLocalAreasAvailable);
        buttons[3] = rdbGlobalSiteAreas;

        ButtonGroup gridTypeGroup = new ButtonGroup();
        gridTypeGroup.add(rdbLocalAreas);
        gridTypeGroup.add(rdbGlobalAreas);
        gridTypeGroup.add(aperture);
        gridTypeGroup.add(rdbGlobalSiteAreas);

        // Indices start at 1 for the first button, e.g. an index of 3 selects buttons[2]; an index
        // of 0 or less leaves the group without a selection.
        if (localAreaMode.getIndex() > 0) {
            buttons[localAreaMode.getIndex() - 1].setSelected(true);
        }

        // Kept hidden. With a null layout, each child is placed by its own setBounds call, so
        // moving or resizing one child means adjusting its neighbours' bounds by hand.
        JPanel modifiedPanel = new JPanel();
        modifiedPanel.setLayout(null);
        modifiedPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), SwingMessage.lookup(strings[162]), TitledBorder.LEADING, TitledBorder.TOP, null));

        displayTab.add(modifiedPanel, strings[146]);
        modifiedPanel.setVisible(false);

        JLabel label_4 = new JLabel(SwingMessage.lookup(strings[137]));
        label_4.setToolTipText(SwingMessage.lookup(strings[29]));
        label_4.setBounds(10, 77, 64, 14);
        modifiedPanel.add(label_4);

        FontFamilyComboBox cmbLabelFont = new FontFamilyComboBox();
        cmbLabelFont.setSelectedIndex(0);
        cmbLabelFont.setFontName(strings[57]);
        cmbLabelFont.setFont(new Font(strings[111], Font.BOLD, 12));
        cmbLabelFont.setEditable(false);
        cmbLabelFont.setBounds(10, 20, 218, 20);
        modifiedPanel.add(cmbLabelFont);

        JCheckBox chkLabels = new JCheckBox(SwingMessage.lookup(strings[97]));
        chkLabels.setBounds(253, 20, 58, 23);
        modifiedPanel.add(chkLabels);

        JCheckBox chkVisible = new JCheckBox(SwingMessage.lookup(strings[115]));
        chkVisible.setHorizontalAlignment(SwingConstants.TRAILING);
        chkVisible.setBounds(313, 20, 70, 23);
        modifiedPanel.add(chkVisible);

        JLabel label_5 = new JLabel(SwingMessage.lookup(strings[51]));
        label_5.setToolTipText(SwingMessage.lookup(strings[103]));
        label_5.setBounds(10, 54, 55, 14);
        modifiedPanel.add(label_5);

        sliderC = new JSlider(1, 100);
        sliderC.setBounds(70, 51, 330, 20);
        FormPanels.applySliderUi(sliderC);
        modifiedPanel.add(sliderC);

        sliderD = new JSlider(1, 30);
        sliderD.setBounds(70, 74, 330, 20);
        FormPanels.applySliderUi(sliderD);
        modifiedPanel.add(sliderD);

        sliderE = new JSlider(1, 10);
        sliderE.setBounds(70, 97, 330, 20);
        FormPanels.applySliderUi(sliderE);
        modifiedPanel.add(sliderE);

        JLabel lblNewLabel_1 = new JLabel(SwingMessage.lookup(strings[79]));
        lblNewLabel_1.setToolTipText(SwingMessage.lookup(strings[50]));
        lblNewLabel_1.setBounds(10, 100, 64, 14);
        modifiedPanel.add(lblNewLabel_1);

        JSlider sliderF = new JSlider(1, 100);
        sliderF.setBounds(70, 120, 330, 20);
        modifiedPanel.add(sliderF);
        FormPanels.applySliderUi(sliderF);

        JLabel lblNewLabel = new JLabel(SwingMessage.lookup(strings[128]));
        lblNewLabel.setBounds(10, 123, 64, 14);
        modifiedPanel.add(lblNewLabel);
        lblNewLabel.setToolTipText(SwingMessage.lookup(strings[34]));

        // Also uses a null layout: alphaSlider sits at y 27, above scaleSlider at y 50.
        JPanel panel_2 = new JPanel();
        panel_2.setLayout(null);
        panel_2.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), SwingMessage.lookup(strings[30]), TitledBorder.LEADING, TitledBorder.TOP, null));

        displayTab.add(panel_2, strings[142]);

        JLabel lblNewLabel_3 = new JLabel(SwingMessage.lookup(strings[59]));
        lblNewLabel_3.setToolTipText(SwingMessage.lookup(strings[19]));
        lblNewLabel_3.setHorizontalAlignment(SwingConstants.LEFT);
        lblNewLabel_3.setBounds(10, 53, 58, 14);
        panel_2.add(lblNewLabel_3);

        // scaleSlider and alphaSlider show stored fractions as percent; loadSettings sets both
        // while updating is set.
        scaleSlider = new JSlider(1, 100);
        scaleSlider.setBounds(70, 50, 330, 20);
        FormPanels.applySliderUi(scaleSlider);
        panel_2.add(scaleSlider);
        scaleSlider.addChangeListener(new ScaleSliderListener(this));

        // scaleSliderTwo and scaleSliderThree are created disabled, and their final
        // setVisible(false) leaves both hidden.
        scaleSliderTwo = new JSlider(1, 10);
        scaleSliderTwo.setEnabled(false);
        scaleSliderTwo.setVisible(true);
        scaleSliderTwo.setBounds(70, 73, 330, 20);
        FormPanels.applySliderUi(scaleSliderTwo);
        panel_2.add(scaleSliderTwo);
        scaleSliderTwo.setVisible(false);

        scaleSliderThree = new JSlider(1, 10);
        scaleSliderThree.setEnabled(false);
        scaleSliderThree.setVisible(true);
        scaleSliderThree.setBounds(70, 96, 330, 20);
        FormPanels.applySliderUi(scaleSliderThree);
        panel_2.add(scaleSliderThree);
        scaleSliderThree.setVisible(false);

        JLabel alphaLabel = new JLabel(SwingMessage.lookup(strings[96]));
        alphaLabel.setToolTipText(SwingMessage.lookup(strings[21]));
        alphaLabel.setHorizontalAlignment(SwingConstants.LEFT);
        alphaLabel.setBounds(10, 30, 58, 14);
        panel_2.add(alphaLabel);

        alphaSlider = new JSlider(1, 100);
        alphaSlider.setVisible(true);
        FormPanels.applySliderUi(alphaSlider);
        alphaSlider.setBounds(70, 27, 330, 20);
        alphaSlider.addChangeListener(new AlphaSliderListener(this));
        panel_2.add(alphaSlider);

    }

    /**
     * Create and configure 3D visualization tab if supported by system.
     */
    private void initViewTab() {
        // No 3D tab is added when the view flag is inactive or when the configured detail level
        // falls within VERY_LOW.
        if (!FeatureFlags.view3D.isActive() || Detail.VERY_LOW.includes(getSettings().getDetail())) {
            return;
        }

        Preview3DPanel panel3d = new Preview3DPanel(project);
        tabbedPane.addTab(SwingMessage.lookup(SettingsDialog.strings[20]), null, panel3d, null);
    }

    /**
     * Create and configure map tab.
     */
    private void initMapTab() {
        mapPanel = createMapPanel();
        tabbedPane.addTab(SwingMessage.lookup(SettingsDialog.strings[130]), null, mapPanel, null);
    }

    /**
     * Create and configure cloud tab if enabled.
     */
    private void initCloudTab() {

        // The cloud tab is built when either of the two flags is enabled.
        if (!FeatureFlags.DEMOL_VIEW.isEnabled()
                && !FeatureFlags.CloudSegmentation.isEnabled()) {

            return;
        }

        // A failure is logged and only this tab is missing; the constructor goes on with the
        // remaining tabs.
        try {
            SimulationPanel panel = new SimulationPanel();
            // The title comes straight from the table, without SwingMessage.lookup.
            tabbedPane.addTab( SettingsDialog.strings[13], null, wrapInScroll(panel), null);

        // Log failure, if the panel could not be created.
        } catch (Exception e) {
            Log.logger.error(Log.describe(e));
        }
    }

    /**
     * Create and configure object tab if enabled.
     */
    private void initObjectTab() {

        // Any one of the three flags is enough for the object tab.
        if (!FeatureFlags.anyEnabled(
                FeatureFlags.ObjectConstruction,
                FeatureFlags.DebugMode,
                FeatureFlags.AutoDetection
        )) {
            return;
        }

        try {
            Class<?> settingsModel = Config4.class;
            // The view is generated from the Config4 class; when the factory returns null, the tab
            // is still added but stays empty.
            JComponent settingsView = PanelFactory.createComponent(settingsModel);

            JPanel main = new JPanel();
            main.setLayout(new MigLayout(SettingsDialog.strings[122], SettingsDialog.strings[107], SettingsDialog.strings[70]));
            if (settingsView != null) {
                main.add(settingsView);
            }

            tabbedPane.addTab(SettingsDialog.strings[98], null, main, null);

        // Log failure, if the panel could not be created.
        } catch (Exception e) {
            Log.logger.error(Log.describe(e));
        }
    }

    /**
     * Create and configure PoC tab if supported by the system.
     */
    private void initPocTab() {

        // The PoC tab needs either the PoC flag or the debug flag.
        if (!FeatureFlags.POCFeatures .isEnabled()
                && !FeatureFlags.DebugMode         .isEnabled()
        ) {
            return;
        }

        // Kept in a field so hideOverlayMenu can close it later.
        overlayMenu = createOverlayMenu();

        tabbedPane.addTab(SwingMessage.lookup(SettingsDialog.strings[42]), null,  overlayMenu, null);
    }

    /**
     * Create and configure details settings tab.
     */
    private void initDetailsTab() {
        SettingsPanel3 settingsPanel = new SettingsPanel3();
        tabbedPane.addTab(SwingMessage.lookup(SettingsDialog.strings[22]), null, wrapInScroll(settingsPanel), null);
    }

    /**
     * Remember tab on selection change.
     * @param e Change event
     */
    /** Opens the tab at the index (when there is one). */
    public void selectPage(int index) {
        // Does nothing for an index outside the current tab count, or when called before the
        // tabbed pane exists.
        if (tabbedPane != null && index >= 0 && index < tabbedPane.getTabCount()) {
            tabbedPane.setSelectedIndex(index);
        }
    }

    /**
     * Stores the selection in the static lastTabIndex so later dialogs reopen on it, and validates
     * the newly shown component. When no tab is selected, the index stored is -1 and nothing is
     * validated.
     */
    private void onTabChanged(ChangeEvent e) {
        Component selected = tabbedPane.getSelectedComponent();
        lastTabIndex = tabbedPane.getSelectedIndex();

        if (selected != null) {
            selected.validate();
        }
    }
    /**
     * Wrap component into a scroll pane.
     */
    private JScrollPane wrapInScroll(Component panel) {
        // Horizontal scrolling is switched off, so only vertical scrolling is offered, and only
        // when the content is taller than the tab.
        JScrollPane scrollPane = new JScrollPane(panel);
        scrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        return scrollPane;
    }

    /**
     * Create and configure overlay sketches menu.
     */
    private OverlayMenu createOverlayMenu() {
        // Holds the last buffer or histogram choice and is handed to MenuSyncListener.
        // overlayOpenSync reads its state field, where null means no choice is stored.
        ModeState modeState = new ModeState(this);
        String[] options = SettingsDialog.strings;

            // These two sliders edit a 0 to 255 range that starts from the stored brightness
            // limits; in buffer mode, overlayButtonStateHandler loads the contrast limits into
            // them instead.
            SliderField minSlider = new SliderField(SwingMessage.lookup(options[119]), 0, 255,  OptionsManager.brightnessLow   );
            SliderField maxSlider = new SliderField(SwingMessage.lookup(options[76]), 0, 255,  OptionsManager.brightnessHigh  );

            // Reset the state of all entries so the view gets updated.
            Runnable sliderSync = () -> {
                // Every entry of the settings' debug flags is cast to DebugFlags and marked out of
                // date, so that list must hold only DebugFlags.
                for (Object entry: getSettings().getDebugFlags()) {
                    ((DebugFlags) entry).setUpToDate(false);
                }
            };

            // Two radio menu items in one ButtonGroup pick buffer or histogram mode; the selected
            // item decides which static OptionsManager fields the sliders read and write.
            JRadioButtonMenuItem rbtnBuffer = new JRadioButtonMenuItem(SwingMessage.lookup(options[73]));
            JRadioButtonMenuItem rbtnHistogram = new JRadioButtonMenuItem(SwingMessage.lookup(options[138]));

            ButtonGroup argGroup = new ButtonGroup();
            argGroup.add(rbtnBuffer);
            argGroup.add(rbtnHistogram);

            // Store the brightness range for the selected mode.
            ActionListener setscaleButtonAction = x -> {
                // Buffer mode stores the range as contrast limits, and also as brightness limits
                // when getOptions() is null; histogram mode stores only brightness limits. The
                // refresh is handed to MouseDispatcher.scheduleOrUpdate rather than running
                // sliderSync at once.
                ObservableNode[] opts = getOptions();

                if (rbtnBuffer.isSelected()) {
                    OptionsManager.contrastLow = minSlider.getCurrentValue();
                    OptionsManager.contrastHigh = maxSlider.getCurrentValue();

                    if (opts == null) {
                        OptionsManager.brightnessLow = minSlider.getCurrentValue();
                        OptionsManager.brightnessHigh = maxSlider.getCurrentValue();
                    }

                } else {
                    OptionsManager.brightnessLow = minSlider.getCurrentValue();
                    OptionsManager.brightnessHigh = maxSlider.getCurrentValue();
                }

                // Update view:
                MouseDispatcher.scheduleOrUpdate(sliderSync, 500_000_000L, 50L);
            };

            minSlider.setEnabled(true);
            maxSlider.setEnabled(true);

            minSlider.addActionListener(setscaleButtonAction);
            maxSlider.addActionListener(setscaleButtonAction);

            // The three lower sliders work on a scale from -100 to 100. OptionsManager's
            // scaleToInt, gainToInt and ratioToInt map the stored floats onto that scale, and the
            // matching FromInt methods map them back in sliderEvent.
            int brightness = OptionsManager.scaleToInt(OptionsManager.gammaValue);
            SliderField brightnessSlider = new SliderField(
                    SwingMessage.lookup(options[7]), -100, 100, brightness);

            int value = OptionsManager.gainToInt(OptionsManager.zoomValue);
            SliderField contrastSlider = new SliderField(SwingMessage.lookup(options[153]), -100, 100, value);

            int valueW3 = OptionsManager.ratioToInt(OptionsManager.rotationValue);
            SliderField settingsSlider = new SliderField(SwingMessage.lookup(options[0]), -100, 100, valueW3);

            // Update sliders from the stored values of the selected mode.
            ChangeListener overlayButtonStateHandler = x -> {
                // In buffer mode the sliders show gamma, zoom, rotation and the contrast range;
                // the range sliders are disabled and rotation is enabled. With getOptions()
                // non-null the handler ends here. Otherwise it continues into the histogram path,
                // which overwrites these values.
                ObservableNode[] opts = getOptions();

                if (rbtnBuffer.isSelected()) {
                    brightnessSlider.setValue(OptionsManager.scaleToInt(OptionsManager.gammaValue));
                    contrastSlider.setValue(OptionsManager.gainToInt(OptionsManager.zoomValue));
                    settingsSlider.setValue(OptionsManager.ratioToInt(OptionsManager.rotationValue));

                    minSlider.setValue(OptionsManager.contrastLow);
                    maxSlider.setValue(OptionsManager.contrastHigh);

                    minSlider.setEnabled(false);
                    maxSlider.setEnabled(false);
                    settingsSlider.setEnabled(true);

                    if (opts != null) {
                        return;
                    }
                }

                // Histogram path: gain, pan, rotation and the brightness range are loaded, the
                // range sliders are enabled and rotation is disabled.
                brightnessSlider.setValue(OptionsManager.scaleToInt(OptionsManager.gainValue));
                contrastSlider.setValue(OptionsManager.gainToInt(OptionsManager.panValue));
                settingsSlider.setValue(OptionsManager.ratioToInt(OptionsManager.rotationValue));

                minSlider.setValue(OptionsManager.brightnessLow);
                maxSlider.setValue(OptionsManager.brightnessHigh);

                minSlider.setEnabled(true);
                maxSlider.setEnabled(true);

                settingsSlider.setEnabled(false);
            };

            // Select the mode from the stored state or the active window, then update the sliders.
            Runnable overlayOpenSync = () -> {
                // The stored mode counts only when getOptions() is non-null. Otherwise, or when
                // nothing is stored, the active PovWindow decides, and any channel type other than
                // GRAY means buffer mode. With neither source, buffer stays false and histogram
                // mode is chosen.
                ObservableNode[] opts = getOptions();
                boolean buffer = false;
                boolean stateKnown = false;

                if (modeState.state != null) {
                    buffer = modeState.state;
                    stateKnown = opts != null;
                }

                if (!stateKnown) {
                    PovWindow promptPanel = PovWindow.findActive();
                    if (promptPanel != null) {
                        buffer = promptPanel.getImageFormat().getChannelType() != ChannelType.GRAY;
                    }
                }

                // Changing the selection fires rbtnBuffer's change listener, which is
                // overlayButtonStateHandler. With getOptions() non-null, the direct call below is
                // therefore skipped.
                if (rbtnBuffer.isSelected() != buffer) {
                    rbtnBuffer.setSelected(buffer);
                    rbtnHistogram.setSelected(!buffer);

                    if (opts != null) {
                        return;
                    }
                }

                // Null is passed as the event because the handler never reads it.
                overlayButtonStateHandler.stateChanged(null);
            };

            // Overlay menu with listeners that keep sliders and mode buttons in sync.
            OverlayMenu canvas = new OverlayMenu(this, SwingConstants.VERTICAL, overlayOpenSync);
            // Both listeners receive the two sync routines; the component listener also gets the
            // mode items and modeState.
            canvas.addFocusListener(new FocusSyncListener(this, sliderSync, overlayOpenSync));

            canvas.addComponentListener(new MenuSyncListener(this, sliderSync, overlayOpenSync, rbtnBuffer, rbtnHistogram, modeState));

            // Store slider values for the selected mode and refresh.
            ActionListener sliderEvent = e -> {
                // Slider positions are mapped back to floats. Buffer mode stores gamma, zoom and
                // rotation, and copies gamma and zoom to gain and pan when getOptions() is null.
                // Histogram mode stores only gain and pan and leaves rotation unchanged. Unlike
                // the range sliders, this path runs sliderSync right away.
                float gamma = OptionsManager.scaleFromInt(brightnessSlider.getCurrentValue().intValue());
                float zoom = OptionsManager.gainFromInt(contrastSlider.getCurrentValue().intValue());
                ObservableNode[] opts = getOptions();
                float rotation = OptionsManager.ratioFromInt(settingsSlider.getCurrentValue().intValue());

                ObservableNode[] localOpts = opts;

                if (rbtnBuffer.isSelected()) {
                    OptionsManager.gammaValue = gamma;
                    OptionsManager.zoomValue = zoom;
                    OptionsManager.rotationValue = rotation;

                    if (localOpts == null) {
                        OptionsManager.gainValue = gamma;
                        OptionsManager.panValue = zoom;
                    }

                } else {
                    OptionsManager.gainValue = gamma;
                    OptionsManager.panValue = zoom;
                }

                // Update view:
                sliderSync.run();
            };

            // Update sliders when the mode changes.
            rbtnBuffer.addChangeListener(overlayButtonStateHandler);

            brightnessSlider.addActionListener(sliderEvent);
            contrastSlider.addActionListener(sliderEvent);
            settingsSlider.addActionListener(sliderEvent);

            // Rows are added in this order to the menu, which is built with
            // SwingConstants.VERTICAL: mode items, range sliders, separator, the two scale
            // sliders, rotation slider, separator, reset button.
            Box row1 = Box.createHorizontalBox();
            row1.add(rbtnBuffer);
            row1.add(rbtnHistogram);
            canvas.add(row1);

            Box row2 = Box.createHorizontalBox();
            row2.add(minSlider);
            row2.add(maxSlider);
            canvas.add(row2);

            canvas.add(new JSeparator(SwingConstants.HORIZONTAL));

            Box row4 = Box.createHorizontalBox();
            row4.add(brightnessSlider);
            row4.add(contrastSlider);
            canvas.add(row4);

            canvas.add(settingsSlider);

            // Lets the rotation slider grow to the dialog's maximum width while keeping its own
            // maximum height.
            settingsSlider.setMaximumSize(new Dimension(this.getMaximumSize().width, settingsSlider.getMaximumSize().height));

            canvas.add(new JSeparator(SwingConstants.HORIZONTAL));

            JButton btnReset = new JButton(options[133]);
            btnReset.addActionListener(e -> {
                // Restores the OptionsManager defaults, marks the views out of date, and then
                // reruns overlayOpenSync so the mode and the sliders show the restored values.
                OptionsManager.restoreDefaults();

                // Update view:
                sliderSync.run();
                overlayOpenSync.run();
            });

            canvas.add(btnReset);

        return canvas;
    }

    /**
     * Hide overlay menu if initialized and showing.
     */
    public void hideOverlayMenu() {

        // overlayMenu is null when the PoC tab was not built, so this method can be called in any
        // configuration.
        if (overlayMenu != null && overlayMenu.isVisible()) {
            overlayMenu.closeMenu();
        }
    }

    /**
     * Create and configure map tab.
     */
    private JPanel createMapPanel() {
        // The map tab is a SettingsPanel bound to the same project as the dialog.
        return new SettingsPanel(project);
    }

    /**
     * Select tab with given panel index.
     * @param tabIndex Panel index
     */
    public void selectTab(int tabIndex) {

        // Only the upper bound is checked. The selected component is invalidated so it is laid out
        // again on the next validation.
        if (tabIndex < tabbedPane.getTabCount()) {
            tabbedPane.setSelectedIndex(tabIndex);
            tabbedPane.getSelectedComponent().invalidate();
        }
    }

    /**
     * Update visibility of the option panels.
     */
    private void updateVisibility() {
        // The first mode shows the first options panel, the second mode shows the second, and the
        // third hides both. With getOptions() non-null, done stops the later checks after a match.
        // Only one button of the group can be selected in any case.
        ObservableNode[] options = getOptions();
        boolean done = false;

        if (firstModeButton.isSelected()) {
            firstOptionsPanel.setVisible(true);
            secondOptionsPanel.setVisible(false);

            done = options != null;
        }

        if (!done && secondModeButton.isSelected()) {
            firstOptionsPanel.setVisible(false);
            secondOptionsPanel.setVisible(true);

            done = options != null;
        }

        if (!done && thirdModeButton.isSelected()) {
            firstOptionsPanel.setVisible(false);
            secondOptionsPanel.setVisible(false);
        }

        // Revalidating the panels and the dialog makes the layout take up the visibility changes.
        firstOptionsPanel.revalidate();
        secondOptionsPanel.revalidate();
        groupPanel.revalidate();

        // Runs on every mode change as well, resetting the tab to lastTabIndex; onTabChanged keeps
        // that index current, so the visible tab normally stays the same.
        tabbedPane.setSelectedIndex(lastTabIndex);

        revalidate();
    }

    /**
     * Always returns {@code false}.
     * @return {@code false}
     */
    public static boolean isDisabled(String[] args) {
        return false;
    }

    /**
     * Apply selected scale to settings.
     * @param scale Scale value
     * @param store Flag passed on to the settings
     */
    void applyScale(double scale, boolean store) {

        // The guard stops settings callbacks raised by this change from applying it again. A value
        // that arrives while another apply is running is dropped, not queued.
        if (!updating) {
            updating = true;

            getSettings().applyScale(scale, store);

            updating = false;
        }
    }

    /**
     * Apply selected distance to settings.
     * @param height Distance value
     * @param store Flag passed on to the settings
     */
    final void applyDistance(double height, boolean store) {

        // Same guard as applyScale: a distance arriving during another apply is dropped.
        if (!updating) {
            updating = true;

            getSettings().applyDistance(height, store);

            updating = false;
        }
    }

    /**
     * Apply selected offset to settings.
     * @param offset Offset value
     * @param store Flag passed on to the settings
     */
    final void applyOffset(double offset, boolean store) {

        // Same guard as applyScale: an offset arriving during another apply is dropped.
        if (!updating) {
            updating = true;

            getSettings().applyOffset(offset, store);

            updating = false;
        }
    }

    /**
     * Pass scale change on to the settings.
     * @param scale Scale value
     * @param applyAll Flag passed on to the settings
     */
    final void updateScale(double scale, boolean applyAll) {

        // Checks the guard but does not set it, so calls made from inside the settings update are
        // not blocked.
        if (!updating) {
            getSettings().updateScale(scale, applyAll);
        }
    }

    /**
     * Push display settings to bound project on change.
     */
    final void pushSettings() {

        // Prevent event forwarding if updating value.
        if (updating) {
            // Skipped while syncControls or loadSettings copies values in, so loading never writes
            // values back.
            return;
        }

        // The main view may still be null.
        if (project == null) {
            return;
        }

        NodeHtmlEditor map;

        // Each link from editor panel down to display settings may be missing; any null ends the
        // push with no change.
        EditorPanel mapView = project.getEditorPanel();
        map = mapView != null ? mapView.getNodeEditor() : null;

        // No map or view editor is selected.
        if (map == null) {
            return;
        }

        MapEditor editor = map.getEditor();

        // No editor is open.
        if (editor == null) {
            return;
        }

        ExportableTable table = editor.getTable();

        // No table is shown.
        if (table == null) {
            return;
        }

        DisplaySettings settings = table.getDisplaySettings();

        // No settings are set.
        if (settings == null) {
            return;
        }

        // Gets the table as well as its settings, although writeSettings only uses the settings
        // and refreshViews looks the table up again.
        writeSettings(table, settings);
    }

    /**
     * Write the control values into the display settings.
     * @param table Table to target
     * @param settings Display settings instance
     */
    private void writeSettings(ExportableTable table, DisplaySettings settings) {
        // The updating check is repeated here because writeSettings can be reached only after
        // pushSettings' own checks, yet the guard still decides.
        ObservableNode[] options = getOptions();

        // Prevent event forwarding if updating value.
        if (updating) {
            return;
        }

        // Any exception while writing is only logged at debug level, so the settings can be left
        // partly updated.
        try {
            Object visual = null;

            if (settings != null) {

                // Sync flags with the selected mode button.
                boolean next = true;

                // Maps mode to flags: the first mode gives visible and unlocked, the second hidden
                // and locked, the third hidden and unlocked, and each disables the settings. After
                // a branch runs, next is cleared and the later branches are skipped, except when
                // the settings were enabled and getOptions() is null.
                if (firstModeButton.isSelected()) {
                    if (!settings.getVisible()) {
                        settings.setVisible(true);
                    }

                    if (settings.getLocked()) {
                        settings.setLocked(false);
                    }

                    next = false;

                    if (settings.getEnabled()) {
                        settings.setEnabled(false);

                        next = options == null;
                    }
                }

                if (next) {
                    if (secondModeButton.isSelected()) {
                        if (settings.getVisible()) {
                            settings.setVisible(false);
                        }

                        if (!settings.getLocked()) {
                            settings.setLocked(true);
                        }

                        next = false;

                        if (settings.getEnabled()) {
                            settings.setEnabled(false);

                            next = options == null;
                        }
                    }

                    if (next) {
                        if (settings.getVisible()) {
                            settings.setVisible(false);
                        }

                        if (settings.getLocked()) {
                            settings.setLocked(false);
                        }

                        if (settings.getEnabled()) {
                            settings.setEnabled(false);
                        }
                    }
                }

                // Apply display properties.
                settings.setMode(indexCombo.getSelectedIndex());

                // Each slider is converted to metres, e.g. width 150 cm gives scale 1.5, decimetre
                // slider 25 gives size 2.5, and spacing 7 gives 70 cm, which is a distance of 0.7.
                float size = this.widthSlider.getValue();
                float conversion = new Amount(LengthUnit.CENTIMETER, size).to(LengthUnit.METRE).floatValue();

                settings.setScale(conversion);
                settings.setThickness(0.01f * ratioSlider.getValue());

                float len = this.decimetreSlider.getValue();
                float tmp = new Amount(LengthUnit.DECIMETER, len).to(LengthUnit.METRE).floatValue();
                settings.setSize(tmp);

                float tagSize = this.metreSlider.getValue();
                settings.setFontSize(new Amount(LengthUnit.METRE, tagSize).floatValue());

                float offset = 10 * spacingSlider.getValue();
                float offsetConversion = new Amount(LengthUnit.CENTIMETER, offset).to(LengthUnit.METRE).floatValue();
                settings.setDistance(offsetConversion);
                settings.setSpacing(this.pitchSlider.getValue());

                float h = this.offsetSlider.getValue();
                // Alpha is set to 1 on every write; no control on this tab feeds it.
                settings.setAlpha(1.0f);
                settings.setOffsetY(new Amount(LengthUnit.CENTIMETER, h).to(LengthUnit.METRE).floatValue());

                float z = this.marginSlider.getValue();
                settings.setOffsetX(new Amount(LengthUnit.CENTIMETER, z).to(LengthUnit.METRE).floatValue());

                // The step slider counts units of 200 cm, e.g. 3 gives 600 cm, which is a height
                // of 6.
                float zScale = this.stepSlider.getValue() * 200;
                settings.setHeight(new Amount(LengthUnit.CENTIMETER, zScale).to(LengthUnit.METRE).floatValue());

                settings.setLabel((String) fontBox.getSelectedFontName() );

                // Bit flags: checkOne adds 1 and checkTwo adds 2, so both checked give 3 and
                // neither gives 0.
                int layer = 0;

                if (checkOne.isSelected()) {
                    layer = layer + 1;
                }

                if (checkTwo.isSelected()) {
                    layer = layer + 2;
                }

                settings.setLayer(layer);

                // Refresh views showing this table.
                refreshViews();
            }

        // Log on error:
        } catch (Exception e) {
            Log.logger.debug(Log.describe(e));
        }
    }

    /**
     * Refresh the active view and all views showing the same table.
     */
    private void refreshViews() {

        // Refreshes only when the map editor is the node editor's current view. It then also
        // refreshes the view of each debug flag's zoom panel that shows the same table instance,
        // compared by identity.
        if (project == null) {
            return;
        }

        NodeHtmlEditor map;

        EditorPanel mapView = project.getEditorPanel();
        map = mapView != null ? mapView.getNodeEditor() : null;

        if (map == null) {
            return;
        }

        MapEditor editor = map.getEditor();
        ExportableTable table = editor.getTable();

        // No table is loaded.
        if (table == null) {
            return;
        }

        // Refresh table views:
        if (editor == map.getView()) {

            editor.refresh();

            // Entries without a zoom panel are skipped.
            for (Object entry: getSettings().getDebugFlags()) {
                ZoomPanel bw;

                bw = ((DebugFlags) entry).getZoomPanel();

                // Process visible charts:
                if (bw != null) {
                    editor = bw.getView();

                    // Update view showing the same table:
                    if (editor.getTable() == table) {
                        editor.refresh();
                    }
                }
            }
        }
    }

    /**
     * Compute default step size based on the table's image dimensions.
     * @param table Table to target
     */
    public int computeStep(ExportableTable table) {
        // Aims at about 1000 pixels split into 70 steps, so with no image or no source the step is
        // 1000 / 70 = 14.
        final float targetPixels = 1_000;

        ObservableNode[] options = getOptions();
        float size = targetPixels;

        // Resize step to fit approximate number of steps.
        if (table.hasImage()) {

            // If no source exists, skip step size change.
            if (table.getSource() != null) {
                String filename = table.getSource();
                // Reads only the image dimensions, from the source file resolved against the
                // table's directory.
                Dimension dimension = ImageOps.readDimension(table.getDirectory().resolve(filename).toFile());

                // Landscape and square images use the width. Portrait images use the height when
                // getOptions() is non-null and the width otherwise.
                if (dimension.height > dimension.width) {
                    size = dimension.height;

                    if (options == null) {
                        size = dimension.width;
                    }

                } else {
                    size = dimension.width;
                }
            }
        }

        // E.g. an image 3000 wide and 2000 high gives 3000 / 70 = 42, and 7000 pixels give 100
        // after the cap; images under 70 pixels give a step of 0.
        int step = (int) (size / 70);

        if (step > 100) {
            step = 100;
        }

        return step;
    }

    /**
     * Compute the step size for the given operation.
     * @param operation Operation name
     * @param step Base step size
     */
    public int scaleByKey(String operation, int step) {
        ObservableNode[] options = getOptions();
        // Integer halving, e.g. a step of 9 gives 4.
        int half = step / 2;
        int result;

        // Five operation names use half the step and one uses three times it, e.g. 9 gives 27; any
        // other name keeps the step.
        if (operation.equals(strings[47])
                || operation.equals(strings[100])
                || operation.equals(strings[78])
                || operation.equals(strings[129])
                || operation.equals(strings[110])) {
            result = half;
        } else if (operation.equals(strings[25])) {
            result = step * 3;
        } else {
            result = step;
        }

        // When getOptions() is null, the step is returned unchanged whatever the operation.
        return options != null ? result : step;
    }

    /**
     * Update GUI fields with values from settings.
     */
    public void loadSettings() {

        // updating stays set for the whole block, so listener callbacks fired by setValue do not
        // write back; the finally clause clears it even when a property fails.
        try {
            // Prevent event forwarding if updating value.
            updating = true;

            PropertyMap storage;

            storage = getSettings().getProperties();
            String[] keys = SettingsDialog.strings;
            // Each property is cast to Double. A missing or differently typed value throws, the
            // rest of the block is skipped and the error is logged at debug level.
            double aspectRatio = (Double) storage.getProperty(keys[61]);
            getSettings().applyAspectRatio(aspectRatio, false);

            // Convert fraction to percent.
            storage = getSettings().getProperties();
            // Fractions become percent, truncated by the int cast, e.g. 0.35 gives 35.
            double percent = (Double) storage.getProperty( keys[43]) * 100.0;
            scaleSlider.setValue((int) percent);

            // Convert fraction to percent.
            storage = getSettings().getProperties();
            percent = (Double)  storage.getProperty(keys[75]) * 100.0;
            alphaSlider.setValue((int) percent);

            // Check capacity limit.
            storage = getSettings().getProperties();
            // Clamped to the slider's upper bound, e.g. a stored 500 with a limit of 300 sets 300.
            double maximum = Math.min((Double) storage.getProperty(keys[36]), OptionsManager.getActiveMaxHeight());
            maxLimitSlider.setValue((int) maximum);

            // Check capacity limit.
            storage = getSettings().getProperties();
            double minimum = Math.min((Double) storage.getProperty(keys[163]), OptionsManager.getActiveMaxWidth());
            minLimitSlider.setValue((int) minimum);

            // Log on error:
        } catch (Exception e) {
            Log.logger.debug(Log.describe(e));

        } finally {
            updating = false;
        }

        // Update other controls from display settings.
        syncControls();
    }

    /**
     * Unregister from settings before disposing.
     */
    @Override
    public void dispose() {
        // Escape, the window's close button and direct calls all end here, so the dialog
        // unregisters from the settings on every one of these paths.
        getSettings().unregister(this);

        super.dispose();
    }

    /**
     * Toggle visibility of this frame.
     * @param b Visibility of this frame
     */
    @Override
    public void setVisible(boolean b) {
        // Showing first copies stored values into the controls and then registers with the
        // settings; when getOptions() is null, the registration is undone at once. Hiding always
        // unregisters.
        ObservableNode[] section = getOptions();

        if (b) {

            // Apply settings before the dialog turns visible:
            loadSettings();

            getSettings().register(this);

            if (section == null) {
                getSettings().unregister(this);
            }

        } else {
            getSettings().unregister(this);
        }

        super.setVisible(b);
    }

    /**
     * Update controls from display settings.
     */
    private void syncControls() {

        // Prevent event forwarding if updating value.
        if (updating) {
            // Returns when a load is already running. Otherwise it sets updating for its whole
            // run, so callbacks that reach pushSettings or the apply methods return without
            // writing.
            return;
        }

        updating = true;

        try {
            int index = 0;

            // The buffer index is 0 when the settings have no active editor or that editor has no
            // buffer settings.
            NodeHtmlEditor activeTab = this.getSettings().getActiveEditor();
            if (activeTab != null && activeTab.getEditor().getBufferSettings() != null) {
                index = activeTab.getEditor().getBufferSettings().getIndex();
            }

            // Update buffer selection:
            this.indexCombo.setSelectedIndex(index);

            // Update values from settings.
            float scale = DisplaySettings.getInstance().getScale();
            // The sliders are filled from the shared DisplaySettings instance, not from the active
            // table's settings used below for the mode, e.g. scale 1.5 m gives 150. Values outside
            // a slider's range are clamped by the slider model.
            int metres = Math.round(new Amount(LengthUnit.METRE, scale ).to(LengthUnit.CENTIMETER).floatValue());
            widthSlider.setValue(metres);

            float thFraction = DisplaySettings.getInstance().getThickness();
            int percent = Math.round(new Amount(LengthUnit.METRE, thFraction).to(LengthUnit.CENTIMETER).floatValue());
            ratioSlider.setValue(percent);

            float height = DisplaySettings.getInstance().getSize();
            int m = Math.round(new Amount(LengthUnit.METRE, height).to(LengthUnit.DECIMETER).floatValue());
            decimetreSlider.setValue(m);

            float size = DisplaySettings.getInstance().getFontSize();
            int k = Math.round(new Amount(LengthUnit.METRE, size).floatValue());
            metreSlider.setValue(k);

            float yLocation = DisplaySettings.getInstance().getOffsetY();
            int offset = Math.round(new Amount(LengthUnit.METRE, yLocation).to(LengthUnit.CENTIMETER ).floatValue() );
            offsetSlider.setValue(offset);

            float xLocation = DisplaySettings.getInstance().getOffsetX();
            int margin = Math.round(new Amount(LengthUnit.METRE, xLocation).to(LengthUnit.CENTIMETER).floatValue());
            marginSlider.setValue(margin);


            float z = DisplaySettings.getInstance().getHeight();
            int range = Math.round(new Amount(LengthUnit.METRE, z).to(LengthUnit.CENTIMETER  ).floatValue());
            // Height in centimetres divided by 200 with integer division, e.g. 6 m gives 600 and
            // then 3; 0.5 m gives 50 and then 0, which the slider model raises to its minimum of
            // 1.
            stepSlider.setValue(range / 200);

            float max = DisplaySettings.getInstance().getDistance();
            int step = Math.round(new Amount(LengthUnit.METRE, max).to(LengthUnit.CENTIMETER).floatValue());
            // Distance in centimetres divided by 10, e.g. 0.7 m gives 70 and then 7.
            spacingSlider.setValue(step / 10);

            float min = DisplaySettings.getInstance().getSpacing();
            pitchSlider.setValue((int) min);

            // Select the mode button matching the current settings.
            currentSettings().ifPresent(settings -> {
                // With getOptions() non-null the first match wins: visible selects the first mode,
                // otherwise locked selects the second, otherwise the third.
                ObservableNode[] aSection = getOptions();
                boolean visible = settings.getVisible();

                boolean locked = settings.getLocked();

                if (visible) {
                    firstModeButton.setSelected(true);

                    if (aSection != null) {
                        return;
                    }
                }

                if (locked) {
                    secondModeButton.setSelected(true);

                    if (aSection != null) {
                        return;
                    }
                }

                thirdModeButton.setSelected(true);
            });

        } finally {
            // Cleared in finally, so an exception while reading settings still leaves later pushes
            // working.
            updating = false;
        }
    }

    /**
     * Get display settings of the active table, if any.
     * @return Optional settings instance
     */
    private Optional<DisplaySettings> currentSettings() {
        // Any null along the chain gives an empty Optional, so callers need no separate null
        // checks.
        return Optional.ofNullable(project.getEditorPanel()).map(EditorPanel::getNodeEditor).map(NodeHtmlEditor::getEditor).map(MapEditor::getTable).map(ExportableTable::getDisplaySettings);
    }

    /**
     * Accept key events while this dialog is active.
     *
     * @param e Keyboard event
     * @return Whether this dialog is active
     */
    @Override
    public boolean matches(KeyEvent e) {
        // Key events pass this filter only while this dialog is the active window.
        return isActive();
    }

    /**
     * Static, so it is shared by every dialog; many branches in this class behave differently when
     * it is null.
     */
    private static ObservableNode[] options;
    /**
     * Any caller can replace the array, including with null, which changes those branches for all
     * dialogs at once.
     */
    public static void setOptions(ObservableNode[] arr) {
        options = arr;
    }
    public static ObservableNode[] getOptions() {
        return options;
    }

    /** Decoded string table. */
    private static final String[] strings = decodeStrings();
    /**
     * Fills the 173-entry table used for every label, tooltip and layout constraint in this class.
     * It also sets options to a two-element array, so getOptions() is non-null from class loading
     * until setOptions is called again.
     */
    private static String[] decodeStrings() {
        String[] s = new String[173];
        // Position of the next entry to fill; it grows by one for each chunk read.
        int index = 0;
        setOptions(new ObservableNode[2]);

        String data = "";
        int dataLength = ""
                .length();
        // Only the first chunk length is fixed here; each later length is read from the character
        // that follows the previous chunk.
        int chunkLength = '\n';
        // Starts at -1 because the loop increments it before reading.
        int offset = -1;
        int key = 36;
        boolean lastPart = false;

        while (true) {
            offset++;
            // Each chunk is copied into a char array so it can be changed in place.
            char[] buffer = data.substring(offset, offset + chunkLength).toCharArray();

            int j = 0;
            do {
                int m;
                // Each character is XORed with the key combined with one of seven mask values,
                // chosen by the character's position in the chunk modulo 7.
                switch (j % 7) {
                    case 0: m = 0x64; break;
                    case 1: m = 0x21; break;
                    case 2: m = 0x65; break;
                    case 3: m = 0xd; break;
                    case 4: m = 0x32; break;
                    case 5: m = 0x7f; break;
                    default: m = 0x36;
                }

                buffer[j] ^= (char) (key ^ m);
                j++;
            } while (j < buffer.length);

            // Interned, so equal entries share one instance.
            s[index++] = new String(buffer).intern();

            // Each chunk is followed by the length of the next one.
            offset += chunkLength;
            // While data remains, the character right after the chunk gives the next chunk length.
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }

            // Returns once the second part is used up. The end of the first part instead switches
            // to the second data part, resetting the offset, the first chunk length and the key.
            if (lastPart) {
                return s;
            }

            // The second part of the data uses another key.
            data = "";
            dataLength = ""
                    .length();
            chunkLength = '\u0012';
            offset = -1;
            key = 40;
            lastPart = true;
        }
    }
}
