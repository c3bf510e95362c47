/*
 * Shows a modal settings dialog for an overlay style tied to a DemoMode. When the user applies it,
 * the dialog pushes the style into the shared ActionRegistry and refreshes the application
 * context. The constructor builds every control into one MigLayout grid, then applySettings copies
 * a stored OverlayStyle into the controls, and applyChanges later reads the controls back into
 * that same settings object. The static confirm method creates the dialog, blocks in showDialog
 * until it is hidden, and treats a result of 0 as acceptance. Labels, layout constraints and
 * number formats all come from the strings table that the static initializer fills.
 */
package unnamed;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class PatchModeDialog extends JDialog {
    private static final long serialVersionUID = 1;

    /**
     * Text table read by fixed index throughout the class; the static initializer fills it once,
     * before any constructor runs.
     */
    private static final String[] strings;
    private final ButtonGroup modeGroup;
    /**
     * Starts at 2 and is set to 0 only by the apply button; showDialog returns it, and confirm
     * accepts only 0.
     */
    private int result;
    private DemoMode mode;
    private JSlider intensitySlider;
    private JRadioButton noneRadio;
    private JRadioButton blendRadio;
    private JRadioButton flattenRadio;
    private JRadioButton augmentRadio;
    private JTextField percentField;
    private JLabel percentLabel;
    private JTextField alphaField;
    private JLabel alphaLabel;
    private RangeSlider2 rangeR;
    private RangeSlider2 rangeS;
    private RangeSlider2 rangeT;
    private JSlider strengthSlider;
    private JTextArea infoArea;
    private JLabel sliderLabel;
    /**
     * The style being edited. applySettings replaces it, while applyChanges and the colour
     * chooser's OK listener change it in place.
     */
    private OverlayStyle settings;
    private JColorChooser colorChooser;
    private JButton primaryColorButton;
    private JButton secondaryColorButton;
    /**
     * Set to 0 by the primary colour button and 1 by the secondary one before the shared chooser
     * opens, so the OK listener knows which colour to write.
     */
    private int colorTarget;
    /**
     * 0 means idle; updateEnabled also tests for 1 and 2 to gate the apply and cancel buttons.
     */
    private int state;
    private JButton applyButton;
    private JButton cancelButton;
    private JButton resetButton;
    private String applyText;
    private String cancelText;
    private ActionRegistry session;

    public PatchModeDialog(Window owner, DemoMode mode) {
        super(owner, mode.getDisplayName() + Message.format(strings[43]), ModalityType.APPLICATION_MODAL);
        this.settings = null;
        this.state = 0;
        this.modeGroup = new ButtonGroup();
        this.result = 2;
        this.mode = DemoMode.VIRTUAL;
        this.mode = mode;
        this.session = ActionRegistry.getInstance();
        this.applyText = Message.format(strings[83]);
        this.cancelText = Message.format(strings[65]);
        this.colorChooser = new JColorChooser();
        this.colorChooser.setPreviewPanel(new JPanel());
        // MigLayout takes layout, column and row constraints in that order; the column and row
        // specs come from the table.
        this.getContentPane().setLayout(new MigLayout("", strings[45], strings[51]));
        this.initInfoArea();
        this.initTopRow();
        this.initNameFields();
        this.initModeRadios();
        this.initColorButtons();
        this.initRangeS();
        this.initRangeT();
        this.initStrengthSlider();
        this.initRangeR();
        this.initActionButtons();
        this.pack();
        this.setLocationRelativeTo(owner);
        // Runs only after every init method, because it writes into all the controls. It loads the
        // style that PathResolver resolves for the mode, wrapped in a new OverlayStyle.
        this.applySettings(new OverlayStyle(PathResolver.getInstance().resolve(this.mode)));
        // Runs after applySettings, so when describeImageSize returns non-null text it replaces
        // the match count that refreshCount just wrote.
        this.refreshInfo();
        // Must come last because it touches the buttons created in initActionButtons.
        this.updateEnabled();
    }

    private void initTopRow() {
        String tip = Message.format(strings[50]);
        (this.sliderLabel = new JLabel(Message.format(strings[1]) + "")).setToolTipText(tip);
        this.getContentPane().add(this.sliderLabel, strings[35]);
        (this.intensitySlider = new JSlider(1, 128)).setToolTipText(tip);
        // The slider model clamps 0 to the minimum, so the slider shows 1 until applySettings sets
        // the stored fade-out.
        this.intensitySlider.setValue(0);
        this.getContentPane().add(this.intensitySlider, strings[21]);
        // Tick labels show the integer value followed by a suffix from the table.
        FormPanels.applySliderUiWithLabels(this.intensitySlider, v -> new StringBuilder().append(v).append(strings[40]).toString());
        // The listener gets the dialog itself, so slider moves can reach it.
        this.intensitySlider.addChangeListener(new SliderRefreshListener(this));
    }

    private void initNameFields() {
        String tip = Message.format(strings[7]);
        (this.percentLabel = new JLabel(Message.format(strings[19]) + strings[11])).setToolTipText(tip);
        this.getContentPane().add(this.percentLabel, strings[68]);
        (this.percentField = new JTextField()).setToolTipText(tip);
        this.percentField.setColumns(10);
        this.getContentPane().add(this.percentField, strings[55]);
        tip = Message.format(strings[73]);
        (this.alphaLabel = new JLabel(Message.format(strings[42]) + strings[22])).setToolTipText(tip);
        this.getContentPane().add(this.alphaLabel, strings[52]);
        (this.alphaField = new JTextField()).setToolTipText(tip);
        this.alphaField.setColumns(10);
        this.getContentPane().add(this.alphaField, strings[54]);
    }

    private void initModeRadios() {
        JLabel label = new JLabel(Message.format(strings[62]) + "");
        this.getContentPane().add(label, strings[53]);
        (this.noneRadio = new JRadioButton(Message.format(strings[9]))).setToolTipText(Message.format(strings[34]));
        // The shared ButtonGroup keeps the four radios mutually exclusive. Each listener reruns
        // updateFieldStates so the dependent fields follow the selection.
        this.modeGroup.add(this.noneRadio);
        this.noneRadio.addActionListener(event -> this.updateFieldStates());
        this.getContentPane().add(this.noneRadio, strings[3]);
        (this.blendRadio = new JRadioButton(Message.format(strings[4]))).setToolTipText(Message.format(strings[70]));
        this.modeGroup.add(this.blendRadio);
        this.blendRadio.addActionListener(event -> this.updateFieldStates());
        this.getContentPane().add(this.blendRadio, strings[25]);
        (this.flattenRadio = new JRadioButton(Message.format(strings[57]))).setToolTipText(Message.format(strings[79]));
        this.modeGroup.add(this.flattenRadio);
        this.flattenRadio.addActionListener(event -> this.updateFieldStates());
        this.getContentPane().add(this.flattenRadio, strings[48]);
        (this.augmentRadio = new JRadioButton(Message.format(strings[8]))).setToolTipText(Message.format(strings[26]));
        this.modeGroup.add(this.augmentRadio);
        this.augmentRadio.addActionListener(event -> this.updateFieldStates());
        this.getContentPane().add(this.augmentRadio, strings[48]);
    }

    private void initColorButtons() {
        JLabel label = new JLabel(Message.format(strings[23]) + "");
        this.getContentPane().add(label, strings[18]);
        // One OK listener serves both chooser dialogs; colorTarget picks fill (0) or stroke (1).
        ActionListener okListener = event -> {
            ObservableNode[] options = SettingsDialog.getOptions();
            Color c = this.colorChooser.getColor();
            if (c != null) {
                // The alpha is raised to at least 1, so a chosen alpha of 0 is stored as 1 while
                // 200 stays 200.
                int alpha = Math.max(1, ImageOps.getAlpha(c));
                c = new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
                if (this.colorTarget == 0) {
                    this.settings.setFillColor(c);
                    this.primaryColorButton.setBackground(c);
                    if (options != null) {
                        return;
                    }
                }
                this.settings.setStrokeColor(c);
                this.secondaryColorButton.setBackground(c);
            }
        };
        (this.primaryColorButton = new JButton(Message.format(strings[13]))).setToolTipText(Message.format(strings[24]));
        this.primaryColorButton.addActionListener(event -> {
            this.colorTarget = 0;
            // The chooser dialog is modal, so setVisible blocks. No cancel listener is given, and
            // only the OK listener writes to settings, so cancelling leaves the style unchanged.
            JDialog dlg = JColorChooser.createDialog(this, strings[29], true, this.colorChooser, okListener, null);
            dlg.setVisible(true);
        });
        this.getContentPane().add(this.primaryColorButton, strings[37]);
        (this.secondaryColorButton = new JButton(Message.format(strings[44]))).setToolTipText(Message.format(strings[38]));
        this.secondaryColorButton.addActionListener(event -> {
            this.colorTarget = 1;
            JDialog dlg = JColorChooser.createDialog(this, strings[30], true, this.colorChooser, okListener, null);
            dlg.setVisible(true);
        });
        this.getContentPane().add(this.secondaryColorButton, strings[66]);
        UiStyles.resetDefaultForeground();
    }

    private void initRangeS() {
        String tip = Message.format(strings[2]);
        JLabel label = new JLabel(Message.format(strings[31]) + "");
        label.setToolTipText(tip);
        this.getContentPane().add(label, strings[46]);
        // The literals are the floats 0.1f and 4.1f widened to double, giving a range of 0.1 to
        // 4.1 in 0.1 steps.
        this.rangeS = new RangeSlider2(0.10000000149011612, 4.099999904632568, 0.10000000149011612);
        this.rangeS.setToolTipText(tip);
        this.getContentPane().add(this.rangeS, strings[72]);
        // The slider's value converter turns a position into a double, and a table format turns
        // that into the tick text.
        FormPanels.applySliderUiWithLabels(this.rangeS, this.rangeS.getValueConverter().andThen(v -> String.format(strings[6], v)));
    }

    private void initRangeT() {
        String tip = Message.format(strings[20]);
        JLabel label = new JLabel(Message.format(strings[69]) + "");
        label.setToolTipText(tip);
        this.getContentPane().add(label, strings[27]);
        // Same scheme as rangeS, but the upper bound is 6.1f widened to double.
        this.rangeT = new RangeSlider2(0.10000000149011612, 6.099999904632568, 0.10000000149011612);
        this.rangeT.setToolTipText(tip);
        this.getContentPane().add(this.rangeT, strings[59]);
        FormPanels.applySliderUiWithLabels(this.rangeT, this.rangeT.getValueConverter().andThen(v -> String.format(strings[12], v)));
    }

    private void initStrengthSlider() {
        String tip = Message.format(strings[76]);
        JLabel label = new JLabel(Message.format(strings[67]) + "");
        label.setToolTipText(tip);
        this.getContentPane().add(label, strings[75]);
        (this.strengthSlider = new JSlider(1, 2)).setToolTipText(tip);
        this.strengthSlider.setValue(1);
        this.getContentPane().add(this.strengthSlider, strings[61]);
        FormPanels.applySliderUiWithLabels(this.strengthSlider, v -> "" + v);
    }

    private void initRangeR() {
        String tip = Message.format(strings[5]);
        JLabel label = new JLabel(Message.format(strings[49]) + "");
        label.setToolTipText(tip);
        this.getContentPane().add(label, strings[39]);
        // Opacity runs from -1.0 to 1.0 in 0.1 steps.
        this.rangeR = new RangeSlider2(-1.0, 1.0, 0.1);
        this.rangeR.setToolTipText(tip);
        Hashtable<Integer, JLabel> labels = new Hashtable<>();
        labels.put(0, new JLabel(Message.format(strings[15])));
        // Key 20 equals the step count (1.0 - (-1.0)) / 0.1 = 20, and key 0 is the lowest
        // position.
        labels.put(20, new JLabel(Message.format(strings[0])));
        this.rangeR.setLabelTable(labels);
        this.rangeR.setPaintLabels(true);
        this.getContentPane().add(this.rangeR, strings[78]);
        FormPanels.applySliderUiWithLabels(this.rangeR, this.rangeR.getValueConverter().andThen(v -> String.format(strings[77], v)));
    }

    private void initInfoArea() {
        this.infoArea = new JTextArea();
        // Wraps at word boundaries rather than mid-word, and the area is read-only because it only
        // displays status text.
        this.infoArea.setWrapStyleWord(true);
        this.infoArea.setLineWrap(true);
        this.infoArea.setEditable(false);
        this.getContentPane().add(this.infoArea, strings[28]);
    }

    private void initActionButtons() {
        this.resetButton = new JButton(Message.format(strings[41]));
        this.resetButton.addActionListener(event -> this.resetSettings());
        this.getContentPane().add(this.resetButton, strings[32]);
        this.applyButton = new JButton(this.applyText);
        this.applyButton.setIcon(IconLoader3.loadIcon(strings[82], strings[81], 12));
        // Flow: copy the controls into settings and confirm. On failure or refusal the dialog
        // stays open. Otherwise it saves using the session's demo-save flag, marks the result as
        // 0, and hides.
        this.applyButton.addActionListener(event -> {
            boolean ok = this.applyChanges();
            if (!ok) {
                return;
            }
            saveSettings(this.settings, this.session.shouldSaveDemo());
            this.updateEnabled();
            if (ok) {
                this.result = 0;
                // Hiding a modal dialog returns control from setVisible in showDialog, which then
                // reports the result.
                this.setVisible(false);
            }
        });
        this.getContentPane().add(this.applyButton, strings[64]);
        this.cancelButton = new JButton(this.cancelText);
        this.cancelButton.setIcon(IconLoader3.loadIcon(strings[56], strings[17], 12));
        // The button disables itself at once. It hides the dialog unless the mode is
        // DEMO_HQ_FLATTEN while state is 1; in that case it asks the registry to cancel instead.
        this.cancelButton.addActionListener(event -> {
            ObservableNode[] options = SettingsDialog.getOptions();
            this.cancelButton.setText(Message.format(strings[74]));
            this.cancelButton.setEnabled(false);
            if (this.mode != DemoMode.DEMO_HQ_FLATTEN || this.state != 1) {
                this.setVisible(false);
                if (options != null) {
                    return;
                }
            }
            ActionRegistry.getInstance().requestCancel();
        });
        this.getContentPane().add(this.cancelButton, strings[58]);
    }

    private void refreshInfo() {
        ImageSize selectedSize = this.session.getImageSize();
        if (selectedSize == null) {
            // Message type 2 is WARNING_MESSAGE. Execution continues afterwards with the null
            // size.
            JOptionPane.showMessageDialog(null, Message.format(strings[80]), "", 2);
        }
        String text = ActionRegistry.describeImageSize(selectedSize);
        if (text != null) {
            // Extra notes are appended only for the ORIG size in DEMO_PATCH mode.
            if (selectedSize == ImageSize.ORIG && this.mode == DemoMode.DEMO_PATCH) {
                text += Message.format(strings[10]) + Message.format(strings[60]) + Message.format(strings[14]);
            }
            this.infoArea.setText(text);
            UiStyles.setForegroundFor(this.infoArea, 2);
        }
    }

    private void updateEnabled() {
        boolean idle = this.state == 0;
        // Everything is enabled or disabled first, then individual controls are overridden.
        // Swapping this order would undo those overrides.
        UiStyles.setEnabledRecursive(this, idle);
        this.applyButton.setEnabled(this.state != 1);
        this.resetButton.setEnabled(idle);
        // Cancel stays disabled once a cancel has been requested, or while state is 2.
        this.cancelButton.setEnabled(!ActionRegistry.getInstance().isCancelRequested() && this.state != 2);
        if (idle) {
            this.updateFieldStates();
        }
        // In VIRTUAL mode the intensity slider and its label are disabled.
        boolean isDemo = this.mode != DemoMode.VIRTUAL;
        this.sliderLabel.setEnabled(isDemo);
        this.intensitySlider.setEnabled(isDemo);
        // The opacity slider follows the static registry flag rather than the dialog state.
        this.rangeR.setEnabled(!ActionRegistry.opacityLocked);
    }

    /**
     * Passing null makes applySettings build a fresh OverlayStyle for the mode, which drops every
     * unapplied edit.
     */
    private void resetSettings() {
        this.applySettings(null);
    }

    private void applySettings(OverlayStyle style) {
        ObservableNode[] options = SettingsDialog.getOptions();
        this.settings = ((style == null) ? new OverlayStyle(this.mode) : style);
        // Clearing first means a shape outside 0 to 3 leaves no radio selected.
        this.modeGroup.clearSelection();
        switch (this.settings.getShape()) {
            case 0:
                this.noneRadio.setSelected(true);
                if (options != null) {
                    break;
                }
            case 1:
                this.blendRadio.setSelected(true);
                if (options != null) {
                    break;
                }
            case 2:
                this.flattenRadio.setSelected(true);
                if (options != null) {
                    break;
                }
            case 3:
                this.augmentRadio.setSelected(true);
                break;
        }
        // Must follow the radio selection, because the enabled fields depend on it.
        this.updateFieldStates();
        this.primaryColorButton.setBackground(this.settings.getFillColor());
        this.secondaryColorButton.setBackground(this.settings.getStrokeColor());
        // The radii are formatted into text fields that applyChanges parses back with range
        // checks.
        this.percentField.setText(String.format(strings[36], this.settings.getInnerRadius()));
        this.alphaField.setText(String.format(strings[16], this.settings.getOuterRadius()));
        this.rangeR.setDoubleValue(this.settings.getOpacity());
        this.rangeS.setDoubleValue(this.settings.getSpeed());
        this.rangeT.setDoubleValue(this.settings.getLifetime());
        this.strengthSlider.setValue(this.settings.getFadeIn());
        this.intensitySlider.setValue(this.settings.getFadeOut());
        // Recomputes the match count for the intensity value just loaded.
        this.refreshCount();
    }

    final void refreshCount() {
        ObservableNode[] options = SettingsDialog.getOptions();
        // Only DEMO_PATCH and DEMO_HQ_FLATTEN show a match count; other modes return untouched.
        if (this.mode != DemoMode.DEMO_PATCH && this.mode != DemoMode.DEMO_HQ_FLATTEN) {
            return;
        }

        float randomIntensity = this.intensitySlider.getValue();
        // The intensity slider value, widened to float, is passed to collectMatches, and only the
        // size of the returned collection is used.
        int count = this.session.collectMatches(null, randomIntensity).size();
        int err = 0;
        if (count <= 0) {
            // Colour code 2 marks an empty result in DEMO_PATCH and 3 in DEMO_HQ_FLATTEN; 0 is the
            // normal colour.
            err = ((this.mode == DemoMode.DEMO_PATCH) ? 2 : 3);
            if (options == null) {
                err = 0;
            }
        }

        UiStyles.setForegroundFor(this.sliderLabel, err);
        UiStyles.setForegroundFor(this.infoArea, err);
        // The text is the count followed by a suffix from the table.
        this.infoArea.setText("" + count + Message.format(strings[33]));
    }

    private void updateFieldStates() {
        // With "none" selected, the secondary colour and the first field are disabled; the second
        // field is enabled only for the blend shape.
        this.secondaryColorButton.setEnabled(!this.noneRadio.isSelected());
        this.percentField.setEnabled(!this.noneRadio.isSelected());
        this.percentLabel.setEnabled(!this.noneRadio.isSelected());
        this.alphaField.setEnabled(this.blendRadio.isSelected());
        this.alphaLabel.setEnabled(this.blendRadio.isSelected());
    }

    public boolean applyChanges() {
        ObservableNode[] options = SettingsDialog.getOptions();
        // Maps the selected radio to shape bytes 0 to 3 in the same order applySettings reads
        // them.
        shape: {
            if (this.noneRadio.isSelected()) {
                this.settings.setShape((byte) 0);
                if (options != null) {
                    break shape;
                }
            }
            if (this.blendRadio.isSelected()) {
                this.settings.setShape((byte) 1);
                if (options != null) {
                    break shape;
                }
            }

            if (this.flattenRadio.isSelected()) {
                this.settings.setShape((byte) 2);
                if (options != null) {
                    break shape;
                }
            }
            if (this.augmentRadio.isSelected()) {
                this.settings.setShape((byte) 3);
            }
        }

        try {
            // The first value must parse within 0 to 100 and the second within 0 to 1. For
            // example, "150" throws, which beeps, logs and returns false. The shape, and the first
            // value if it parsed, are already written to settings by then.
            this.settings.setInnerRadius(NumberParser.parseInRange(this.percentField.getText(), 0.0, 100.0).floatValue());
            this.settings.setOuterRadius(NumberParser.parseInRange(this.alphaField.getText(), 0.0, 1.0).floatValue());
        } catch (Exception error0) {
            Toolkit.getDefaultToolkit().beep();
            Log.logger.error(Log.formatException(error0));
            return false;
        }
        // Slider doubles are narrowed to float, and integer sliders to byte, for storage.
        this.settings.setOpacity((float) this.rangeR.getDoubleValue());
        this.settings.setSpeed((float) this.rangeS.getDoubleValue());
        this.settings.setLifetime((float) this.rangeT.getDoubleValue());
        this.settings.setFadeIn((byte) this.strengthSlider.getValue());
        // The byte cast keeps the low 8 bits, so an intensity of 128 is stored as -128 while 1 to
        // 127 are unchanged.
        this.settings.setFadeOut((byte) this.intensitySlider.getValue());
        ActionRegistry.getInstance();
        Window parent = SwingUtilities.getWindowAncestor(this);
        // Option type 0 is YES_NO_OPTION and message type 1 is INFORMATION_MESSAGE; the prompt is
        // parented to the window holding this dialog.
        int res = JOptionPane.showConfirmDialog(parent, Message.format(strings[63]), Message.format(strings[71]), 0, 1);
        // Only NO_OPTION (1) rejects. YES (0), or closing the prompt (-1), counts as confirmed.
        if (res == 1) {
            return false;
        }
        return true;
    }

    public OverlayStyle getSettings() {
        return this.settings;
    }

    /**
     * Blocks until the modal dialog is hidden, then returns 0 if applied and 2 otherwise.
     */
    public int showDialog() {
        this.setVisible(true);
        return this.result;
    }

    /**
     * Opens the dialog of the demo mode over the main window for the project at the path; once it is applied, the
     * projects take the mode.
     */
    public static boolean show(java.nio.file.Path path, java.util.List<? extends Project> projects, DemoMode mode) {
        AppContext2 application = AppContext2.getInstance();
        Log.logger.debug(path + ": " + mode);
        // With no application context the dialog opens without an owner window.
        if (!confirm(application == null ? null : application.getMainWindow(), mode, false)) {
            return false;
        }
        // The mode is set on each project only after the dialog is confirmed.
        for (Project project : projects) {
            project.setDemoMode(mode);
        }
        return true;
    }

    public static boolean confirm(Window parent, DemoMode mode, boolean save) {
        ObservableNode[] options = SettingsDialog.getOptions();
        switch (mode) {
            // VIRTUAL, DEMO_PATCH and DEMO_HQ_FLATTEN are the accepted modes; the default branch
            // logs the mode and returns false.
            case VIRTUAL:
            case DEMO_PATCH:
            case DEMO_HQ_FLATTEN:
                if (options != null) {
                    break;
                }
            default:
                Log.logger.error(strings[47] + mode);
                return false;
        }
        PatchModeDialog dialog = new PatchModeDialog(parent, mode);
        if (dialog.showDialog() == 0) {
            OverlayStyle style = dialog.getSettings();
            // beginUpdate precedes a second save with saveDemo false; the apply button has already
            // saved once with the session's flag.
            ActionRegistry.getInstance().beginUpdate();
            saveSettings(style, false);
            return true;
        }
        return false;
    }

    private static void saveSettings(OverlayStyle settings, boolean saveDemo) {
        // The registry receives the style first, then the application context refreshes to show
        // it.
        ActionRegistry.getInstance().applyStyle(settings, saveDemo);
        AppContext2.getInstance().refresh();
    }

    // Decodes the string table: length-prefixed chunks, each XOR-masked with a key and a 7-entry table.
    static {
        // Holds 84 entries, filled in order by count.
        String[] decoded = new String[84];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        // Only the first chunk's length comes from a literal; every later length is read from the
        // blob character right after the previous chunk.
        char chunkLength = '%';
        int pos = -1;
        int key = 49;
        boolean secondBlob = false;
        while (true) {
            // pos starts at -1, so this increment puts the first chunk at index 0 and afterwards
            // steps past each length character.
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 78;
                        break;
                    case 2:
                        mask = 23;
                        break;
                    case 3:
                        mask = 113;
                        break;
                    case 4:
                        mask = 101;
                        break;
                    case 5:
                        mask = 119;
                        break;
                    default:
                        mask = 109;
                        break;
                }
                // Each character is XORed with the pass key combined with the mask chosen by the
                // character's position modulo 7.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            // A length character remains, so the next chunk is decoded from the same blob.
            if (pos < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            if (secondBlob) {
                break;
            }
            // After the first blob runs out, a single second pass starts with its own blob, key 52
            // and an initial chunk length of 16.
            blob = "";
            blobLength = blob.length();
            chunkLength = '\u0010';
            pos = -1;
            key = 52;
            secondBlob = true;
        }
        // The field is assigned only once every entry is decoded.
        strings = decoded;
    }
}
