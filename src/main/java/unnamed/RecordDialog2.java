/*
 * Shows a Swing dialog that records from a device chosen in a combo box to a file, using a
 * ScreenRecorder driven by record, pause and finish toggle buttons. The constructor builds the
 * layout, fills the device map from the application's viewers and proposes a path under the
 * current project's directory, then shows the dialog. Each button action ends in applyState, the
 * one place that sets button enablement and selection for the current RecordState. The recorder's
 * progress callback updates the level meter and, at 100, returns the dialog to READY through
 * REINITIALIZING. Every label, layout constraint and icon name is read from stringTable, which the
 * static initializer fills.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class RecordDialog2 extends JDialog {
    private static final String EMPTY = "";
    protected static final String FORMAT_NAME;
    /**
     * Set in the static initializer; startRecorder compares it, ignoring case, with the extension
     * of a path that does not exist yet.
     */
    protected static final String FORMAT_EXTENSION;
    /**
     * Appended to the base name when a new path has a different extension.
     */
    protected static final String FORMAT_SUFFIX;
    /**
     * Holds 49 entries filled in decoding order; the UI reads it by fixed index, so each index
     * must keep matching its place in the decoded sequence.
     */
    private static final String[] stringTable;
    private final JPanel contentPanel = new JPanel();
    private PathChooserPanel fileField;
    private JComboBox<String> deviceCombo;
    /**
     * Set only after startRecorder runs while no recorder exists, and cleared only by a successful
     * finishRecorder; while it is set, startRecorder creates no second recorder.
     */
    private ScreenRecorder recorder;
    private final ButtonGroup modeGroup = new ButtonGroup();
    /**
     * The three mode buttons share modeGroup, so selecting one deselects the others.
     */
    private AbstractButton finishButton = new JButton();
    private AbstractButton pauseButton = new JToggleButton();
    private AbstractButton recordButton = new JToggleButton();
    /**
     * applyState(null) re-renders this state without changing it.
     */
    private RecordState state = RecordState.READY;
    /**
     * Keyed by viewer name, so a later viewer with a repeated name replaces the earlier one; the
     * combo lists these keys in HashMap order.
     */
    private Map<String, DebugFlags> devicesByName = new HashMap<>();
    private Cancellation levelMeter = new Cancellation();
    private static String[] decodedStrings;

    public static String[] getDecodedStrings() {
        return decodedStrings;
    }

    public static void setDecodedStrings(String[] strings) {
        decodedStrings = strings;
    }

    /**
     * Shows the dialog before returning. deviceCombo and fileField must exist before
     * applyState(null) runs, because the READY branch enables them.
     */
    public RecordDialog2(Window parent) {
        super(parent);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(new Dimension(650, 530));
        if (parent != null) {
            setLocationRelativeTo(parent);
        }
        getContentPane().setLayout(new MigLayout("", stringTable[25], stringTable[16]));
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel, stringTable[12]);
        contentPanel.setLayout(new MigLayout("", stringTable[41], stringTable[9]));
        addWindowFocusListener(new FocusRefresher(this));
        JPanel devicePanel = new JPanel();
        devicePanel.setBorder(new TitledBorder(null, stringTable[43], TitledBorder.LEADING, TitledBorder.TOP, null, null));
        contentPanel.add(devicePanel, stringTable[21]);
        devicePanel.setLayout(new MigLayout("", stringTable[10], stringTable[38]));
        devicePanel.add(new JLabel(stringTable[46]), stringTable[22]);
        for (DebugFlags viewer : AppContext3.getInstance().getViewers().toArray(new DebugFlags[0])) {
            devicesByName.put(viewer.getName(), viewer);
        }
        DefaultComboBoxModel<String> model = new DefaultComboBoxModel<>(devicesByName.keySet().toArray(new String[0]));
        deviceCombo = new JComboBox<>(model);
        // With no active recorder the choice only changes the combo; startRecorder reads it again
        // when recording begins.
        deviceCombo.addActionListener(l -> selectDevice(devicesByName.get(deviceCombo.getSelectedItem())));
        devicePanel.add(deviceCombo, stringTable[15]);
        Project project = AppContext5.getInstance().getCurrentProject();
        String defaultPath = SystemInfo.getInstance().getProjectDirectory(project).resolve(stringTable[8]).toString();
        fileField = new PathChooserPanel(this, null, null, stringTable[33], defaultPath, stringTable[37], false, false, true);
        fileField.setTitle(stringTable[30]);
        fileField.setPathFromString(defaultPath);
        contentPanel.add(fileField, stringTable[47]);
        JPanel kodiLabelPanel = new JPanel();
        kodiLabelPanel.setLayout(new MigLayout("", stringTable[19], stringTable[14]));
        levelMeter.setText(stringTable[29]);
        levelMeter.setComponentsVisible(false);
        levelMeter.setProgressValue(0);
        kodiLabelPanel.add(levelMeter, stringTable[21]);
        contentPanel.add(kodiLabelPanel, stringTable[36]);
        JPanel buttonPanel = new JPanel();
        ((FlowLayout) buttonPanel.getLayout()).setVgap(0);
        ((FlowLayout) buttonPanel.getLayout()).setHgap(0);
        contentPanel.add(buttonPanel, stringTable[40]);
        JPanel panel_1 = new JPanel();
        panel_1.setBorder(new TitledBorder(null, stringTable[4], TitledBorder.LEADING, TitledBorder.TOP, null, null));
        buttonPanel.add(panel_1);
        modeGroup.add(recordButton);
        recordButton.setBounds(new Rectangle(2, 2, 2, 2));
        panel_1.add(recordButton);
        recordButton.setPreferredSize(new Dimension(100, 100));
        recordButton.setToolTipText(stringTable[5]);
        recordButton.setIcon(IconLoader.loadIcon(stringTable[13], stringTable[20], 100));
        recordButton.setSelectedIcon(IconLoader.loadIcon(stringTable[32], stringTable[3], 100));
        recordButton.addActionListener(l -> startRecording());
        modeGroup.add(pauseButton);
        pauseButton.setBounds(new Rectangle(2, 2, 2, 2));
        panel_1.add(pauseButton);
        pauseButton.setPreferredSize(new Dimension(100, 100));
        pauseButton.setToolTipText(stringTable[39]);
        pauseButton.setIcon(IconLoader.loadIcon(stringTable[32], stringTable[27], 100));
        pauseButton.setSelectedIcon(IconLoader.loadIcon(stringTable[32], stringTable[45], 100));
        pauseButton.addActionListener(l -> pauseRecording());
        modeGroup.add(finishButton);
        finishButton.setBounds(new Rectangle(2, 2, 2, 2));
        panel_1.add(finishButton);
        finishButton.setPreferredSize(new Dimension(100, 100));
        finishButton.setToolTipText(stringTable[17]);
        finishButton.setIcon(IconLoader.loadIcon(stringTable[32], stringTable[1], 100));
        finishButton.setPressedIcon(IconLoader.loadIcon(stringTable[32], stringTable[44], 100));
        finishButton.addActionListener(l -> finishRecording());
        JPanel buttonPane = new JPanel();
        getContentPane().add(buttonPane, stringTable[31]);
        buttonPane.setLayout(new MigLayout("", stringTable[7], stringTable[26]));
        JButton cancelButton = new JButton(stringTable[6]);
        cancelButton.setActionCommand(stringTable[11]);
        cancelButton.addActionListener(l -> closeDialog());
        buttonPane.add(cancelButton, stringTable[48]);
        // Renders the READY state the field starts with.
        applyState(null);
        setVisible(true);
    }

    /**
     * Does nothing when idle; otherwise replaces the recorder's client only when equals on the
     * current client reports a different device.
     */
    private void selectDevice(DebugFlags vv) {
        if (recorder == null) {
            return;
        }
        if (!recorder.getClient().equals(vv)) {
            recorder.setClient(vv);
        }
    }

    /**
     * Null keeps the current state so callers can just refresh the controls. The pause button is
     * hidden on every call, whatever the state.
     */
    void applyState(RecordState newState) {
        if (newState != null) {
            state = newState;
        }
        pauseButton.setVisible(false);
        switch (state) {
            case REINITIALIZING:
                levelMeter.setProgressValue(0);
                levelMeter.setComponentsVisible(false);
                recordButton.setEnabled(false);
                pauseButton.setEnabled(false);
                finishButton.setEnabled(false);
                recordButton.setSelected(false);
                pauseButton.setSelected(false);
                finishButton.setSelected(false);
                // REINITIALIZING is transient: after clearing the meter and buttons it recurses
                // into READY, which re-enables the device list, path field and record button, so
                // state ends as READY.
                applyState(RecordState.READY);
                break;
            case READY:
                deviceCombo.setEnabled(true);
                fileField.setEnabled(true);
                recordButton.setEnabled(true);
                pauseButton.setEnabled(false);
                finishButton.setEnabled(false);
                recordButton.setSelected(false);
                pauseButton.setSelected(false);
                finishButton.setSelected(false);
                break;
            case PAUSED:
                recordButton.setEnabled(true);
                pauseButton.setEnabled(false);
                finishButton.setEnabled(true);
                recordButton.setSelected(false);
                pauseButton.setSelected(true);
                finishButton.setSelected(false);
                break;
            case RECORDING:
                recordButton.setEnabled(true);
                // Keeps the recording look if the button is later disabled; FINALIZING switches
                // this back to the normal icon.
                recordButton.setDisabledIcon(recordButton.getSelectedIcon());
                pauseButton.setEnabled(true);
                finishButton.setEnabled(true);
                recordButton.setSelected(true);
                pauseButton.setSelected(false);
                finishButton.setSelected(false);
                fileField.setEnabled(false);
                break;
            case FINALIZING:
                levelMeter.setVisible(true);
                levelMeter.setLabelVisible(true);
                // Disables the grouped buttons and the device list; the path field stays disabled
                // from the RECORDING state.
                setControlsEnabled(false);
                recordButton.setDisabledIcon(recordButton.getIcon());
                recordButton.setSelected(false);
                pauseButton.setSelected(false);
                finishButton.setSelected(false);
                break;
            default:
                Log.LOGGER.error(stringTable[24]);
                break;
        }
        revalidate();
        repaint();
    }

    private void startRecording() {
        // On failure the group selection is cleared so the record toggle is not left pressed.
        if (startRecorder()) {
            applyState(RecordState.RECORDING);
        } else {
            modeGroup.clearSelection();
        }
    }

    /**
     * Resolves the output path first, then starts a new recorder with it. Returns false when the
     * path has no extension, when a recorder already exists, or when the recorder's own start
     * fails.
     */
    private boolean startRecorder() {
        File baseFile;
        Path p = fileField.getPath();
        if (p.toFile().isDirectory()) {
            // Pick the first free numbered file name inside the directory
            int i = 0;
            String counter = "";
            do {
                // The counter is empty on the first pass, so the unnumbered name is tried before
                // 1, 2 and so on; the loop stops at the first name that does not exist.
                baseFile = new File(p.toString() + stringTable[35] + counter + stringTable[2].toLowerCase());
                i++;
                counter = String.valueOf(i);
            } while (baseFile.exists());
            p = Paths.get(baseFile.toString());
        } else if (p.toFile().exists()) {
            // Pick the first free numbered variant of the existing file name
            int i = 0;
            String counter = "";
            do {
                // Same numbering as the directory case, but the candidates keep the existing
                // file's directory and base name.
                baseFile = new File(FilenameUtils.getFullPath(p.toString()) +
                        FilenameUtils.getBaseName(p.toString()) + counter + stringTable[23]);
                i++;
                counter = String.valueOf(i);
            } while (baseFile.exists());
            p = Paths.get(baseFile.toString());
        } else if (!FilenameUtils.getExtension(p.toString()).equalsIgnoreCase(FORMAT_EXTENSION)) {
            if (EMPTY.equals(FilenameUtils.getExtension(p.toString()))) {
                // A path with no extension is refused with an error dialog and nothing starts.
                JOptionPane.showMessageDialog(this, stringTable[0], stringTable[18], JOptionPane.ERROR_MESSAGE);
                return false;
            } else {
                // Any other extension is replaced: directory and base name are kept and
                // FORMAT_SUFFIX is appended.
                p = Paths.get(FilenameUtils.getFullPath(p.toString()) + FilenameUtils.getBaseName(p.toString()) + FORMAT_SUFFIX);
            }
        }
        // Called with the recorder's progress; at 100 or more the dialog goes through
        // REINITIALIZING to READY so a new recording can begin.
        Consumer<Float> progressCallback = progress -> {
            levelMeter.setProgress(progress);
            if (progress >= 100.0f) {
                applyState(RecordState.REINITIALIZING);
            }
        };
        // An existing recorder means one is already running, so the call reports failure.
        if (recorder == null) {
            recorder = new ScreenRecorder(devicesByName.get(deviceCombo.getSelectedItem().toString()), progressCallback);
            return recorder.startRecording(p);
        }
        return false;
    }

    private void finishRecording() {
        // Clears the group before stopping so no toggle stays selected; FINALIZING is applied only
        // when the stop succeeds.
        modeGroup.clearSelection();
        if (finishRecorder()) {
            applyState(RecordState.FINALIZING);
        }
    }

    /**
     * Requires a recorder. After a successful stop the reference is dropped so the next start
     * builds a fresh one; after a failed stop it is kept.
     */
    private boolean finishRecorder() {
        if (recorder.stopRecording()) {
            recorder = null;
            return true;
        }
        return false;
    }

    private void pauseRecording() {
        // Switches the controls to the paused layout; the result of resume is not used.
        applyState(RecordState.PAUSED);
        resume();
    }

    private boolean resume() {
        // Returns false and has no other effect.
        return false;
    }

    /**
     * Resets the state field without re-rendering the controls and stops any running recorder, but
     * keeps the recorder reference. The dialog is hidden, not disposed.
     */
    private void closeDialog() {
        state = RecordState.READY;
        if (recorder != null) {
            recorder.stopRecording();
        }
        this.setVisible(false);
    }

    private void setControlsEnabled(boolean enabled) {
        // Only the grouped buttons and the device combo are changed; the path field keeps its
        // current enablement.
        for (final Enumeration<AbstractButton> e = modeGroup.getElements(); e.hasMoreElements(); ) {
            final AbstractButton ab = e.nextElement();
            ab.setEnabled(enabled);
        }
        deviceCombo.setEnabled(enabled);
    }

    // Decodes the string table from two length-prefixed encoded blocks
    static {
        // The first chunk length is known in advance. After each chunk the next char in the data
        // gives the length of the following chunk, and decoded strings fill the table in order.
        // When the first block runs out, the loop switches to the second block with its own start
        // length and key, and it stops after that block.
        String[] table = new String[49];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 'O';
        int key = 15;
        boolean lastBlock = false;
        int pos = -1;
        while (true) {
            // Skips the length char, or moves from -1 to 0 on a block's first chunk, before the
            // chunk is read.
            pos++;
            table[count++] = decode(data.substring(pos, pos + chunkLength), key);
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0019';
            key = 9;
            pos = -1;
            lastBlock = true;
        }
        // The format constants depend on the table, so they can only be assigned after decoding
        // ends.
        stringTable = table;
        FORMAT_EXTENSION = table[42];
        FORMAT_NAME = table[34];
        FORMAT_SUFFIX = table[28];
    }

    /**
     * Each char is XORed with the key combined with a mask picked by position modulo 7; for
     * example, index 8 gives 8 % 7 = 1 and so uses mask 111, like index 1. Interning lets equal
     * decoded strings share one instance.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 95;
                    break;
                case 1:
                    mask = 111;
                    break;
                case 2:
                    mask = 125;
                    break;
                case 3:
                    mask = 2;
                    break;
                case 4:
                    mask = 71;
                    break;
                case 5:
                    mask = 126;
                    break;
                default:
                    mask = 103;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
