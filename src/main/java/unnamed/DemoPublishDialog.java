/*
 * A modal Swing dialog that edits a Project's name, description, date, category and demo mode, and
 * drives it through the design, compiled and published states. Edits write the form into the
 * project through transferData(true), and loads read it back through transferData(false). Every
 * state change passes through setState, which keeps the dialog's state and phase and the project's
 * state in step. Publishing locks the shared ActionRegistry and runs its publish asynchronously;
 * cleanUp afterwards restores the saved lock flag and refreshes the buttons. Many branches also
 * depend on whether SettingsDialog.getOptions() returns null.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;
import org.jdesktop.swingx.JXDatePicker;

/**
 * Text for titles, labels, layout constraints and icon names comes from the STRINGS table built in
 * the static initializer, mostly through Message.format. The integer phase and the flags ready and
 * saved together decide which buttons are enabled.
 */
public class DemoPublishDialog extends JDialog implements KeyFilter {
    public Project getProject() {
        return project;
    }

    /**
     * Runs on every field edit. It sets ready, which enables confirm and disables compile, because
     * updateEnabledState allows compile only while ready is false.
     */
    private void setReadyState() {
        ready = true;
        confirmButton.setEnabled(true);
        compileButton.setEnabled(false);
        demoButton.setEnabled(demoMode != DemoMode.DISABLED);
    }

    private static final String defaultDirName;

    private static final long serialVersionUID = 1;

    // ===== Data Model =====
    private transient Project project;

    // ===== UI Components =====
    private JTextField nameField;
    private JTextArea descriptionArea;
    private JXDatePicker datePicker;
    private JComboBox<String> categoryCombo;
    private JButton closeButton;
    private JButton confirmButton; // writes the form into the project and commits it
    private JButton compileButton; // moves the project on to its next state
    private boolean accepted = false; // returned by showAndWait
    private ProjectState state; // design, compiled or published
    private JComboBox<String> demoModeCombo;
    /**
     * The mode last computed by getDemoModeFromCombo or set through setDemoMode or a load. Any
     * value but DISABLED enables the demo button.
     */
    private DemoMode demoMode;

    // ===== Flow Control =====
    // 0: initial state/modification
    // 1: running
    // 2: run end
    private int phase = 0;
    /**
     * Shows the state's label when this project is the registry's current one, and otherwise a
     * fixed message; see setState.
     */
    private JLabel statusLabel;

    /**
     * Set by any edit and by resetToDesign, cleared by finishPublish and reset to saved on each
     * transferData refresh; it gates confirm on and compile off.
     */
    private boolean ready = false;
    /**
     * Set once validateAndPrepare is confirmed, cleared by saveAndClose and finishPublish; while
     * true, updateEnabledState keeps close disabled outside a run.
     */
    private boolean saved = false;
    private JButton demoButton;
    /**
     * The registry's lock state from before a publish, so cleanUp can put it back after the
     * publish locks the registry.
     */
    private boolean restoreFlag;

    /**
     * Indexed by fixed positions throughout the class, so its order must match the decoded order.
     */
    private static final String[] STRINGS;

    static {
        // the string table is stored as two xor-encoded blocks of length-prefixed chunks
        String[] decoded = new String[69];
        // Running slot in decoded across both blocks, so the second block's strings follow the
        // first's.
        int count = 0;
        String[] blocks = {"", ""};
        // Length of the first chunk in each block; every later chunk length is read from the
        // character that follows the previous chunk.
        char[] firstChunkLengths = {'\u0014', '\u001d'};
        int[] keys = {49, 77};
        int[] mask = {42, 48, 25, 41, 72, 99, 10};
        for (int block = 0; block < blocks.length; block++) {
            String text = blocks[block];
            int length = text.length();
            char chunkLength = firstChunkLengths[block];
            int position = -1;
            do {
                position++;
                // position has just skipped the length character (or started at 0), so the chunk
                // is the next chunkLength characters.
                char[] chars = text.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    // The key for a character is the block key xored with a seven-entry mask
                    // cycled by the character's index in its chunk.
                    chars[index] = (char) (chars[index] ^ (keys[block] ^ mask[index % 7]));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                // Moves to the length character of the next chunk; the loop ends once no
                // characters remain after the chunk.
                position += chunkLength;
                if (position < length) {
                    chunkLength = text.charAt(position);
                }
            } while (position < length);
        }
        STRINGS = decoded;
        // Folder name that selectPublishPath appends when the chosen target equals the default
        // directory.
        defaultDirName = STRINGS[22];
    }

    /**
     * Builds the form in layout order, then fills it from the project before adding listeners, so
     * loading the initial values fires no setReadyState.
     */
    public DemoPublishDialog(Window owner, Project project) {
        super(owner, Message.format(STRINGS[36], new Object[0]),
                Dialog.ModalityType.APPLICATION_MODAL);

        this.project = project;

        {
            getContentPane().setLayout(new MigLayout("", STRINGS[41], STRINGS[4]));{
                JLabel nameLabel = new JLabel(Message.format(STRINGS[46], new Object[0]));
                getContentPane().add(nameLabel, STRINGS[14]);
            }{
                nameField = new JTextField();
                getContentPane().add(nameField, STRINGS[27]);
            }{
                JLabel label = new JLabel(Message.format(STRINGS[15], new Object[0]));
                getContentPane().add(label, STRINGS[12]);
                descriptionArea = new JTextArea();
                descriptionArea.setFont(label.getFont());
                descriptionArea.setLineWrap(true);
                descriptionArea.setWrapStyleWord(true);
                JScrollPane scrollPane = new JScrollPane(descriptionArea);
                getContentPane().add(scrollPane, STRINGS[8]);
            }{
                JLabel label_1 = new JLabel(Message.format(STRINGS[51], new Object[0]));
                getContentPane().add(label_1, STRINGS[20]);
            }{
                datePicker = new JXDatePicker();
                SettingsDialog.getOptions();

                getContentPane().add(datePicker, STRINGS[37]);
            }{
                JLabel label_3 = new JLabel(Message.format(STRINGS[43], new Object[0]));
                getContentPane().add(label_3, STRINGS[17]);
            }{
                // NONE is left out of the category list, which is why getSelectedCategory and
                // setCategory shift indices by one.
                Vector<String> items = new Vector<String>(Category.values().length);
                for (Category category : Category.values()) {
                    if (category == Category.NONE)
                        continue;
                    items.add(category.getDisplayName());
                }
                categoryCombo = new JComboBox<String>(items);
                getContentPane().add(categoryCombo, STRINGS[0]);
            }{
                JLabel label = new JLabel(Message.format(STRINGS[57], new Object[0]));
                getContentPane().add(label, STRINGS[53]);
            }{
                Vector<String> items = new Vector<String>();
                items.add(Message.format(STRINGS[24], new Object[0]));
                items.add(Message.format(STRINGS[67], new Object[0]));
                items.add(Message.format(STRINGS[47], new Object[0]));
                demoModeCombo = new JComboBox<String>(items);
                getContentPane().add(demoModeCombo, STRINGS[30]);
            }{
                JLabel stateLabel = new JLabel(Message.format(STRINGS[25], new Object[0]));
                getContentPane().add(stateLabel, STRINGS[2]);
            }{
                // Starts with a fixed text; setState replaces it during transferData below.
                statusLabel = new JLabel(STRINGS[26]);
                getContentPane().add(statusLabel, STRINGS[65]);
            }{
                demoButton = new JButton(Message.format(STRINGS[44], new Object[0]));
                getContentPane().add(demoButton, STRINGS[60]);
                demoButton.addActionListener(e->{
                        validateAndPrepare();
                });
            }{
                confirmButton = new JButton();
                confirmButton.setIcon(IconLoader3.loadIcon(STRINGS[3], STRINGS[23], 12));
                getContentPane().add(confirmButton, STRINGS[42]);
            }{
                compileButton = new JButton(Message.format(STRINGS[32], new Object[0]));
                getContentPane().add(compileButton, STRINGS[52]);
            }{
                closeButton = new JButton();
                closeButton.setIcon(IconLoader3.loadIcon(STRINGS[3], STRINGS[29], 12));
                getContentPane().add(closeButton, STRINGS[10]);
            }

            this.pack();
            this.setLocationRelativeTo(owner);

            // Fills every field from the project and sets the initial state, phase and button
            // texts.
            transferData(false);
            addListeners();

            // When the ObservableNode pool exists, a new two-element array is stored through
            // SettingsDialog.setOptions.
            if (ObservableNode.getPool() != null) {
                SettingsDialog.setOptions(new ObservableNode[2]);
            }
        }
    }

    /**
     * Asks PatchModeDialog to confirm the combo's demo mode. On yes it closes the project in the
     * registry, marks the form saved, blocks window closing and resets to design; it returns the
     * answer so startPublish can stop on no.
     */
    private boolean validateAndPrepare() {
        final boolean valid =
                PatchModeDialog.confirm(SwingUtilities.getWindowAncestor(this), getDemoModeFromCombo(), false);
        if (valid) {
            closeCurrentProject();
            saved = true;
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            resetToDesign();
            updateButtons();
            updateEnabledState();
        }
        return valid;
    }

    /**
     * Wraps the single project in a one-element list for ActionRegistry.closeAll, passing false.
     */
    public static void closeProject(Project project) {
        ActionRegistry.instance().closeAll(Arrays.asList(new Project[] {project}), false);
    }

    private void closeCurrentProject() {
        closeProject(project);
    }

    /**
     * Clears the project's state and returns to design at phase 0; setting ready here keeps
     * compile disabled until another save.
     */
    private void resetToDesign() {
        ready = true;
        project.resetState();
        setState(ProjectState.DESIGN, 0);
    }

    /**
     * Every field edit routes to setReadyState; the demo-mode combo also recomputes demoMode
     * first, so the demo button follows the new choice.
     */
    private void addListeners() {
        UiStyles.addTextChangeListener(nameField, e->{
                setReadyState();
        });

        UiStyles.addTextChangeListener(descriptionArea, e->{
                setReadyState();
        });

        datePicker.addActionListener(e->{
                setReadyState();
        });

        categoryCombo.addActionListener(e->{
                setReadyState();
        });

        demoModeCombo.addActionListener(e->{
                getDemoModeFromCombo();
                setReadyState();
        });

        confirmButton.addActionListener(e->{
                saveAndClose();
        });
        compileButton.addActionListener(e->{performPrimaryAction();});
        closeButton.addActionListener(e->{hideDialog();});
    }

    /**
     * Writes the form into the project, closes it in the registry and commits it. It records the
     * current ready value in accepted for showAndWait and leaves the dialog open.
     */
    private void saveAndClose() {
        project.resetState();
        saved = false;
        transferData(true);
        closeCurrentProject();
        project.commit();
        accepted = ready;
    }

    /**
     * Chooses the action by project state. With options null, DESIGN runs startPublish, then
     * publishToDirectory and saveAsCompiled, and COMPILED runs the last two. With options present,
     * DESIGN only starts a publish and COMPILED only publishes. PUBLISHED goes back to compiled.
     */
    private void performPrimaryAction() {
        ObservableNode[] options = SettingsDialog.getOptions();

        switch (project.getState()) {
        case DESIGN:
            // Runs asynchronously; its future and a null return on cancel are ignored here.
            startPublish();
            if (options == null)
                break;
            updateEnabledState();
            return;
        case COMPILED:
            break;
        case PUBLISHED:
            saveAsCompiled();
            updateEnabledState();
            return;
        default:
            updateEnabledState();
            return;
        }
        publishToDirectory();
        if (options != null) {
            updateEnabledState();
            return;
        }
        saveAsCompiled();
        updateEnabledState();
    }

    /**
     * Outside a run the dialog is hidden, and with options present nothing else happens. During a
     * run (phase 1), or after hiding when options are null, the registry session is finished and
     * phase returns to 0.
     */
    private void hideDialog() {
        ObservableNode[] options = SettingsDialog.getOptions();

        if (phase != 1) {
            setVisible(false);
            if (options != null)
                return;
        }
        ActionRegistry.instance().finishSession();
        phase = 0;
    }

    /**
     * Sets the compile button's text and icon from phase and state. With options present, phase 1
     * takes the running text and otherwise the state's own case applies. With options null, every
     * path falls through to the default: an empty name and the icon for STRINGS[61].
     */
    private void updateButtons() {
        ObservableNode[] options = SettingsDialog.getOptions();
        final ProjectState currentState = getState();
        final String confirmText = Message.format(STRINGS[48], new Object[0]);
        final String closeText = Message.format(phase != 1 ? STRINGS[50] : STRINGS[58], new Object[0]);
        int size = 16;

        String compileName;
        ImageIcon compileIcon;
        // The label lets a case end the selection early; otherwise each case overwrites the
        // previous choice and falls through.
        chooseCompile: {
            if (phase == 1) {
                compileName = Message.format(STRINGS[54], new Object[0]);
                compileIcon = IconLoader3.loadIcon(STRINGS[33], STRINGS[18], size);
                if (options != null)
                    break chooseCompile;
            }
            switch (currentState) {
            case DESIGN:
                compileName = Message.format(STRINGS[35], new Object[0]);
                compileIcon = IconLoader3.loadIcon(STRINGS[34], STRINGS[68], size);
                if (options != null)
                    break chooseCompile;
                // fall through
            case COMPILED:
                compileName = Message.format(STRINGS[19], new Object[0]);
                compileIcon = IconLoader3.loadIcon(STRINGS[49], STRINGS[62], size);
                if (options != null)
                    break chooseCompile;
                // fall through
            case PUBLISHED:
                compileName = Message.format(STRINGS[55], new Object[0]);
                compileIcon = IconLoader3.loadIcon(STRINGS[40], STRINGS[11], size);
                if (options != null)
                    break chooseCompile;
                // fall through
            default:
                compileName = "";
                compileIcon = IconLoader3.loadIcon(STRINGS[61], "", size);
            }
        }
        compileButton.setText(compileName);
        compileButton.setIcon(compileIcon);

        confirmButton.setText(confirmText);
        closeButton.setText(closeText);

        demoButton.setIcon(IconLoader3.loadIcon(STRINGS[9], STRINGS[64], size));
    }

    /**
     * Maps the combo index back to Category.values() by adding one for the skipped NONE; index 0
     * gives values()[1].
     */
    private Category getSelectedCategory() {
        Category[] categories = Category.values();

        return categories[categoryCombo.getSelectedIndex() + 1];
    }

    private ProjectState getState() {
        return state;
    }

    /**
     * Recomputes demoMode from the combo. Index 1 gives DEMO_PATCH and index 2 gives
     * DEMO_HQ_FLATTEN, but only while options are present; with options null, both become
     * DISABLED, as does any other index.
     */
    private DemoMode getDemoModeFromCombo() {
        ObservableNode[] options = SettingsDialog.getOptions();

        final int index = demoModeCombo.getSelectedIndex();
        switch (index) {
        case 1:
            demoMode = DemoMode.DEMO_PATCH;
            if (options == null)
                break;
            return demoMode;
        case 2:
            break;
        default:
            demoMode = DemoMode.DISABLED;
            return demoMode;
        }
        demoMode = DemoMode.DEMO_HQ_FLATTEN;
        if (options != null)
            return demoMode;
        demoMode = DemoMode.DISABLED;
        return demoMode;
    }

    /**
     * A change of mode resets the ActionRegistry first. The combo then shows index 1 or 2 for
     * DEMO_PATCH or DEMO_HQ_FLATTEN when options are present, and index 0 in every other case.
     */
    private void setDemoMode(DemoMode mode) {
        ObservableNode[] options = SettingsDialog.getOptions();

        if (this.demoMode != mode) {
            ActionRegistry.instance().reset();
        }
        this.demoMode = mode;
        switch (demoMode) {
        case DEMO_PATCH:
            if (options == null)
                break;
            demoModeCombo.setSelectedIndex(1);
            return;
        case DEMO_HQ_FLATTEN:
            if (options != null) {
                demoModeCombo.setSelectedIndex(2);
                return;
            }
            break;
        default:
            demoModeCombo.setSelectedIndex(0);
            return;
        }
        demoModeCombo.setSelectedIndex(0);
    }

    @Override
    public boolean matches(KeyEvent keyEvent) {

        return true;
    }

    /**
     * setVisible blocks until the modal dialog is hidden, so the window is deregistered only after
     * it closes, and the result is whatever saveAndClose or finishPublish last left in accepted.
     */
    public boolean showAndWait() {
        AppContext4.getWindowManager().register(this);
        this.setVisible(true);
        AppContext4.getWindowManager().deregister(this);
        return accepted;
    }

    /**
     * With toModel true, the form is written into the project, returning to design if the project
     * needs a reset. With options present, it stops after refreshing the buttons. Otherwise it
     * then reloads every field, mode and state from the project, as a call with false does.
     */
    private void transferData(boolean toModel) {
        ObservableNode[] options = SettingsDialog.getOptions();
        if (toModel) {
            project.setName(nameField.getText());
            project.setDescription(descriptionArea.getText());
            project.setDate(datePicker.getDate());
            project.setCategory(getSelectedCategory());
            if (project.needsReset()) {
                setState(ProjectState.DESIGN, 0);
            }
            project.setDemoMode(getDemoModeFromCombo());
            if (options != null) {
                ready = saved;
                updateButtons();
                updateEnabledState();
                return;
            }
        }
        nameField.setText(project.getName());
        descriptionArea.setText(project.getDescription());
        datePicker.setDate(project.getDate());
        // Also writes the category back to the project; see setCategory.
        setCategory(project.getCategory());

        this.demoMode = project.getDemoMode();
        setDemoMode(demoMode);
        // Keeps the current phase, so a reload during or after a run does not change the run's
        // progress.
        setState(project.getState(), phase);
        ready = saved;

        updateButtons();
        updateEnabledState();
    }

    /**
     * Inverse of getSelectedCategory: ordinal 1 maps to combo index 0.
     */
    private void setCategory(Category category) {

        project.setCategory(category);
        categoryCombo.setSelectedIndex(category.ordinal() - 1);
    }

    /**
     * The only place that sets phase and state together, and it also pushes the state into the
     * project. The state's own label appears only when this project is the registry's current one
     * and options are present; in every other case the fixed message appears.
     */
    private void setState(ProjectState newState, int newPhase) {
        ObservableNode[] options = SettingsDialog.getOptions();

        this.phase = newPhase;
        this.state = newState;
        project.setState(newState);

        if (project == ActionRegistry.instance().current()) {
            statusLabel.setText(state.getLabel());
            if (options != null)
                return;
        }
        statusLabel.setText(Message.format(STRINGS[38], new Object[0]));
    }

    /**
     * Disables the whole dialog during a run (phase 1) and then re-enables buttons by rule.
     * Confirm needs ready. Compile needs this project to be current and ready to be false. Close
     * is enabled while running with nothing pending, or outside a run while not saved.
     */
    private void updateEnabledState() {
        boolean enable = phase != 1;
        UiStyles.setEnabledRecursive(this, enable);

        confirmButton.setEnabled(enable && ready);

        demoButton.setEnabled(enable && demoMode != DemoMode.DISABLED);
        compileButton.setEnabled(project == ActionRegistry.instance().current() && enable && !ready);
        // && binds tighter than ||, so this reads (running and nothing pending) or (not running
        // and not saved).
        boolean closeEnabled = phase == 1 && !ActionRegistry.instance().hasPending() || enable && !saved;

        closeButton.setEnabled(closeEnabled);
    }

    /**
     * Returns an already-skipped future if a run is in progress and null if the user cancels. A
     * dirty registry is prepared, finished and reset before the selection count is shown.
     */
    private CompletableFuture<Debug> startPublish() {

        if (phase == 1) {
            return CompletableFuture.supplyAsync(()->Debug.SKIPPED);
        }
        ActionRegistry fa = ActionRegistry.instance();
        if (fa.isDirty()) {
            Log.LOGGER.error(STRINGS[28]);
            fa.prepare(true, true, this);
            fa.finishSession();
            fa.resetSession();
        }
        Set<?> selection = fa.getSelection();
        int mode = JOptionPane.showConfirmDialog(this, Message.format(STRINGS[45], selection.size()),
                Message.format(STRINGS[21], 3), JOptionPane.OK_CANCEL_OPTION);
        if (mode != JOptionPane.OK_OPTION)
            return null;
        {
            // Publishing requires DEMO_HQ_FLATTEN; switching resets the registry through
            // setDemoMode and must be confirmed and saved before the run starts.
            if (!(getDemoModeFromCombo() == DemoMode.DEMO_HQ_FLATTEN)) {
                setDemoMode(DemoMode.DEMO_HQ_FLATTEN);
                if (!validateAndPrepare())
                    return null;
                saveAndClose();
            }
        }
        // Must be saved before locking, because cleanUp restores exactly this value.
        this.restoreFlag = fa.isLocked();
        {
            fa.setLocked(true);
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            // Phase 1 marks the run, which disables the dialog and makes publishToDirectory,
            // saveAsCompiled and another startPublish refuse.
            phase = 1;
            transferData(true);
            return fa.publish(null)
            .thenApplyAsync(
                    d->{
                            ObservableNode[] options = SettingsDialog.getOptions();
                            // On SUCCESS finishPublish moves to compiled at phase 2. With options
                            // null the handler still goes on to rollbackToDesign, and any other
                            // result always rolls back.
                            if (d == Debug.SUCCESS) {
                                finishPublish();
                                if (options != null)
                                    return d;
                            }
                            rollbackToDesign();

                        return d;
                    }).exceptionally(e->{

                        Log.LOGGER.error(STRINGS[31]);
                        Log.LOGGER.error(Log.stackTrace(e));
                        // Phase 2 means finishPublish already ran, so the compiled state is kept
                        // rather than rolled back.
                        if (phase < 2)
                        {
                            rollbackToDesign();
                        }
                        return Debug.SKIPPED;
                    });
        }
    }

    /**
     * Back to design at phase 0, then the shared lock and button clean-up.
     */
    private void rollbackToDesign() {
        setState(ProjectState.DESIGN, 0);
        cleanUp();
    }

    /**
     * Phase 2 ends the run and clears ready and saved, so compile and close become available
     * again. accepted is cleared, so showAndWait reports false unless a later save sets it.
     */
    private void finishPublish() {
        setState(ProjectState.COMPILED, 2);
        saved = false;
        ready = false;
        project.discardPending();
        cleanUp();
        accepted = false;

        int saveResult = JOptionPane.showConfirmDialog(this,
        Message.format(STRINGS[16], new Object[0]),
        Message.format(STRINGS[56], new Object[0]),
        JOptionPane.YES_NO_OPTION);

        if (saveResult == JOptionPane.YES_OPTION) {
            // Deferred to the event queue so the directory chooser opens after this confirm dialog
            // has closed.
            SwingUtilities.invokeLater(()->publishToDirectory());
        }
    }

    /**
     * Shared end of every run: restores the lock state saved in restoreFlag, closes the project in
     * the registry, lets the window close again, refreshes the buttons and releases the registry.
     */
    private void cleanUp() {
        ActionRegistry.instance().setLocked(restoreFlag);
        closeCurrentProject();
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        updateButtons();
        updateEnabledState();
        ActionRegistry.instance().release();
    }

    /**
     * Refuses during a run. It writes the form into the project first, and returns false when no
     * path is chosen or the path is not usable.
     */
    private boolean publishToDirectory() {
        if (phase == 1) {
            return false;
        }
        transferData(true);
        Path publishPath = selectPublishPath();
        if (publishPath == null) {
            return false;
        }
        ActionRegistry fa = ActionRegistry.instance();

        Path outputPath = fa.getOutputPath();

        try {
            if (!Environment.isPathUsable(publishPath, true)) {
                return false;
            }
            // Set before the copy so that a failed copy can drop back to compiled in the catch.
            setState(ProjectState.PUBLISHED, 2);
            // Copies the contents of the registry's output directory into the chosen directory;
            // only after a successful copy is the path committed and recorded on the project.
            FileUtils.copyDirectory(outputPath.toFile(), publishPath.toFile());
            fa.commitPath(publishPath);
            project.setPublishedPath(publishPath);
        } catch (Exception e) {
            setState(ProjectState.COMPILED, 2);
            Log.LOGGER.error(new StringBuilder(STRINGS[5]).append(outputPath).append(STRINGS[7])
                    .append(publishPath).toString());
            Log.LOGGER.error(Log.stackTrace(e));

            // On failure the project is closed in the registry and an error naming the target path
            // is shown; the log line names both the source and the target.
            closeCurrentProject();
            JOptionPane.showMessageDialog(null, new StringBuilder(STRINGS[1]).append(publishPath).toString(), "", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Refreshes for the published state, then offers to open the target path.
        updateButtons();
        Object[] params = {STRINGS[59], STRINGS[66], publishPath};
        String confirmMsg = Message.format(STRINGS[6], params);
        int result = JOptionPane.showConfirmDialog(null, confirmMsg, "", JOptionPane.YES_NO_OPTION,
                JOptionPane.INFORMATION_MESSAGE);
        if (result == JOptionPane.YES_OPTION) {
            Annotation.open(publishPath);
        }
        return true;
    }

    /**
     * Refuses during a run; otherwise it marks the project compiled at phase 2 and writes the form
     * into it.
     */
    private boolean saveAsCompiled() {
        if (phase == 1) {
            return false;
        }
        setState(ProjectState.COMPILED, 2);
        transferData(true);
        return true;
    }

    /**
     * Returns null when the project has no source files, no config is available, the chooser is
     * cancelled, or the final path is not an existing directory.
     */
    public Path selectPublishPath() {
        List<?> files = project.getSourceFiles();
        if (files.isEmpty()) {
            return null;
        }
        Config2 appConfig = (Config2) AppContext5.getApp().getConfig();
        if (appConfig == null) {
            Log.LOGGER.error(STRINGS[39]);
            return null;
        }
        Path savedPath = appConfig.getStartDirectory();
        Path defaultDirectory = appConfig.getDefaultDirectory();
        // An empty saved start directory falls back to the default directory as the chooser's
        // starting point.
        if (CollectionUtils.isEmptyPath(savedPath)) {
            savedPath = defaultDirectory;
        }
        Path fileOrNull = CustomFileChooser.chooseFile(Message.format(STRINGS[63], new Object[0]), savedPath, this);

        if (fileOrNull == null) {
            return null;
        }
        Path path;
        // The target is the chosen folder plus the project name; if resolving the name throws, a
        // fixed name from STRINGS is used instead.
        try {
            path = fileOrNull.resolve(project.getName());
        } catch (Exception e) {
            Log.LOGGER.error(Log.stackTrace(e));
            path = fileOrNull.resolve(STRINGS[13]);
        }

        final Path finalPath;
        Path dir = path;
        // A target equal to the default directory gets defaultDirName appended, so the output goes
        // into a subfolder and not into the default directory itself.
        if (path.equals(defaultDirectory)) {
            try {
                finalPath = dir.resolve(defaultDirName);
            } catch (Exception e) {

                Log.LOGGER.error(Log.stackTrace(e));
                return null;
            }
        } else
            finalPath = dir;

        Path normPath = PathResolver.normalize(finalPath);
        return !Environment.isDirectory(normPath) ? null :
        normPath;
    }

}
