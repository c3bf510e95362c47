/*
 * A modal Swing dialog that saves a FileEntry3 record for a Group2 source into the settings'
 * working directory, or validates or discards it. The constructors resolve any existing record
 * from the source, read the validation mode and process from the file watcher, then buildUi lays
 * out the panels and refreshFields fills in the name, version, status and path. The save button
 * runs save(), which finds or creates the record, updates it, checks the input, builds a status
 * note and passes it all to FileImporter2.runImport; acceptResult then stores the outcome.
 * showAndGetResult shows the dialog and returns the result string that save, cancel or discard
 * set. Labels, icons and layout constraints come from the STRINGS table that the static
 * initializer fills.
 */
package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Objects;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class RecordDialog extends JDialog implements KeyFilter {
    private static final long serialVersionUID = 1L;

    private AppSettings settings;
    
    /**
     * Registered for the Escape key in the constructor, so Escape behaves like the cancel button,
     * including the dirty-check prompt.
     */
    ActionListener escapeListener = e -> cancel();
	
	/**
	 * cancel asks for confirmation only while this is true; refreshFields resets it to false.
	 */
	private boolean dirty = false;
	
	private @NotNull2 AppContext2 context;
	private JButton saveButton;
	private JTextField pathField;
	private JTextField nameField;
	/**
	 * Group the record belongs to; refreshFields, save, createRecord, updateRecord and the discard
	 * paths all dereference it.
	 */
	private Group2 source;

    private JTextField statusField;

    private JTextField versionField;

    /**
     * Stays empty until save (through acceptResult), cancel or a successful discard sets it;
     * showAndGetResult returns it once the modal dialog closes.
     */
    private String result = "";

    private JTextArea notesArea;
    /**
     * Set from the source's FILE_NAME attribute in refreshFields; while it is empty, validateInput
     * passes at once.
     */
    private String baseName= "";
    private JButton discardButton;
    private JButton confirmButton;
    private final ButtonGroup modeGroup = new ButtonGroup();
    /**
     * Read from the file watcher in the constructor; the switch in buildUi uses it to decide which
     * radio buttons are enabled and selected.
     */
    private ValidationMode validationMode = ValidationMode.DEFAULT;
    private StorageType manager;
    private ValidationActions store;
    /**
     * True while the pending radio button is selected; save ORs it with readOnly before passing it
     * to runImport.
     */
    private boolean pending;
    private boolean readOnly = false;
    /**
     * Null when the source has no matching property or no file is found for it; save replaces it
     * with the record found under the typed name or a new one.
     */
    private @Nullable FileEntry3 currentRecord;

    /**
     * The record is resolved before buildUi because buildUi attaches the notes listener only when
     * a record exists, and refreshFields reads it.
     */
    public RecordDialog(Frame parent, AppSettings settings, AppContext2 context, Group2 source) {
        this(settings,context,false);
		this.source=source;
        currentRecord=recordFor(source);
		buildUi(parent);
	}

    /**
     * Passes only settings, context and readOnly on; this constructor builds no UI itself, and
     * buildUi is public for that step.
     */
    public RecordDialog(Frame parent, AppSettings settings, AppContext2 context, FileEntry3 record, boolean readOnly) {
        this(settings,context,readOnly);
    }

    private RecordDialog(AppSettings settings, AppContext2 context, boolean readOnly) {
        // Application-modal against the main window, so it blocks input to every other window of
        // the application while shown.
        super(context.getMainWindow(), Dialog.ModalityType.APPLICATION_MODAL);
        setIconImage(Toolkit.getDefaultToolkit().getImage(RecordDialog.class.getResource(STRINGS[78])));
    	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.context=Objects.requireNonNull(context);
        this.settings=settings;
        manager=AppContext2.getFileWatcher();
        validationMode= manager.getValidationMode();
        store=manager.getValidationProcess();


        this.readOnly = readOnly;
    	KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW makes Escape fire wherever the focus is inside the dialog, not
		// only on the root pane.
		rootPane.registerKeyboardAction(escapeListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
    	setTitle(SwingMessage.lookup(STRINGS[42]));
		addWindowListener(new WindowCloseHandler(this));
    	addComponentListener(new NoOpVisibilityListener(this));
    }



    /**
     * Returns null for a null source or a missing property. Otherwise the property value,
     * converted with toString when it is not a String, is read as a path and looked up through
     * LocaleStrings.findFile; for example, the value "a/b.xml" becomes Paths.get("a/b.xml").
     */
    protected static FileEntry3 recordFor(Group2 source) {
        if (source==null) {
            return null;
        }else {
            Object name = source.getProperty(STRINGS[27]);
            if (name != null) {
                String relative;
                if (name instanceof String) {
                    relative = (String) name;
                } else {
                    relative = name.toString();
                }
                Path path = Paths.get(relative);
                return LocaleStrings.getInstance().findFile(path);
            } else {
                return null;
            }
        }
    }

	/**
	 * Any exception thrown while building is logged with its message and stack trace and not
	 * rethrown, so the dialog may be left partly built. The order matters: pathField is created
	 * before the radio listener that captures it, and refreshFields runs last because it writes
	 * into every field.
	 */
	public final void buildUi(Frame parent) {
        String[] tmp = LocaleStrings.getStrings();
        try {
			addWindowFocusListener(new NoOpFocusListener(this));
	    	setBounds(100, 100, 548, 401);
	    	getContentPane().setLayout(new MigLayout("", STRINGS[40], STRINGS[93]));
	    	
	    	{
	    		JPanel panel = new JPanel();
				panel.setFocusTraversalKeysEnabled(false);
	    		panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
	    		getContentPane().add(panel, STRINGS[33]);
	    		panel.setLayout(new MigLayout("", STRINGS[71], STRINGS[68]));
	    		JLabel verbTitle = new JLabel(SwingMessage.lookup(STRINGS[37]));
	    		panel.add(verbTitle, STRINGS[32]);
	    		{
	    			JRadioButton pendingButton = new JRadioButton(SwingMessage.lookup(STRINGS[16]));
	    			JRadioButton approvedButton = new JRadioButton(SwingMessage.lookup(STRINGS[65]));
					// Created here rather than in its own panel because the radio listener below
					// captures it; it is added to the path panel further down.
					pathField = new JTextField();
					pathField.setEnabled(false);
					pathField.setEditable(false);
					// Both branches disable pathField, so the only real change is the pending
					// flag; if neither button is selected, nothing changes.
					ActionListener action = e -> {
                        if (pendingButton.isSelected()) {
                            pending = true;
                            pathField.setEnabled(false);
                        }
                        if (approvedButton.isSelected()) {
                            pending = false;
                            pathField.setEnabled(false);
                        }
                    };
                    modeGroup.add(pendingButton);
                    panel.add(pendingButton, STRINGS[43]);
                    pendingButton.addActionListener(action);

                    // Approved starts selected; the ButtonGroup keeps at most one of the two
                    // buttons selected.
                    approvedButton.setSelected(true);
                    modeGroup.add(approvedButton);
                    panel.add(approvedButton, STRINGS[57]);
                    approvedButton.addActionListener(action);
                    // Each case breaks only when LocaleStrings.getStrings() returned non-null;
                    // otherwise it falls through to the next case and finally to the default,
                    // which logs an error. DEFAULT enables approval only; MANDATORYVALIDATION
                    // forces pending; VALIDATION enables both unless requiresReview holds.
                    switch (validationMode) {
                        case DEFAULT:
                            if (!approvedButton.isSelected()) {
                                approvedButton.setSelected(true);
                            }
                            approvedButton.setEnabled(true);
                            pendingButton.setEnabled(false);
                            pending = false;
                            if (tmp != null) {
                                break;
                            }
                        case MANDATORYVALIDATION:
                            if (!pendingButton.isSelected()) {
                                pendingButton.setSelected(true);
                            }
                            approvedButton.setEnabled(false);
                            pending = true;
                            if (tmp != null) {
                                break;
                            }
                        case VALIDATION:
                            pendingButton.setEnabled(true);
                            approvedButton.setEnabled(true);
                            pending = false;

                            if (!requiresReview(source)) {
                                break;
                            }
                            approvedButton.setEnabled(false);
                            approvedButton.setSelected(false);
                            // doClick fires the action listener registered above, which sets
                            // pending to true, so this has to come after the listener is added.
                            pendingButton.doClick();
                            if (tmp != null) {
                                break;
                            }
                        default:
                            if (Log.logger != null) {
                                Log.logger.error(STRINGS[20]);
                            }
                            break;

                    }
                    // Read-only mode forces the pending state through the same listener, then
                    // hides both choices and replaces the heading text.
                    if (readOnly) {
                        pendingButton.doClick();

                        pendingButton.setVisible(false);
                        approvedButton.setVisible(false);
                        verbTitle.setText(STRINGS[74]);
                    }
                }
	    	}
	    	{
		    	JPanel panel = new JPanel();
	    		getContentPane().add(panel, STRINGS[28]);
	    		panel.setLayout(new MigLayout("", STRINGS[31], STRINGS[59]));
					{
		    			JLabel label = new JLabel("");
					    label.setIcon(IconLoader3.loadIcon(STRINGS[24], STRINGS[4], 18));
		    			panel.add(label, STRINGS[53]);
					}
				panel.add(pathField, STRINGS[72]);
	    	}
	    	{
	    		JPanel panel = new JPanel();
	    		getContentPane().add(panel, STRINGS[62]);
	    		panel.setLayout(new MigLayout("", STRINGS[34], STRINGS[85]));
		    	{
		    		JLabel label = new JLabel(SwingMessage.lookup(STRINGS[22]));
		    		panel.add(label, STRINGS[92]);
		    	}
		    	nameField = new JTextField();
		    	nameField.setFont(new Font(STRINGS[0], Font.BOLD, 12));
		    	panel.add(nameField, STRINGS[95]);
					nameField.setColumns(10);
				{
					panel.add(new JLabel(SwingMessage.lookup(STRINGS[75])), STRINGS[54]);
				}
				{
					panel.add(new JLabel(SwingMessage.lookup(STRINGS[96])), STRINGS[56]);
				}
	    		versionField = new JTextField();
				// The version is display-only, but the status field stays editable, and save sends
				// its text as the status.
				versionField.setEditable(false);
	    		versionField.setHorizontalAlignment(SwingConstants.CENTER);
                versionField.setFont(new Font(STRINGS[73], Font.BOLD, 11));
	    		panel.add(versionField, STRINGS[25]);
					versionField.setColumns(10);
					{
						statusField = new JTextField();
						statusField.setHorizontalAlignment(SwingConstants.CENTER);
                        statusField.setFont(new Font(STRINGS[73], Font.BOLD, 11));
						panel.add(statusField, STRINGS[88]);
						statusField.setColumns(10);
					}
	    	}
	    	{
	    		JPanel panel = new JPanel();
	    		getContentPane().add(panel, STRINGS[67]);
	    		
	    		{
	    			JPanel panel_1 = new JPanel();
					panel_1.setBorder(new TitledBorder(null, SwingMessage.lookup(STRINGS[90]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
					getContentPane().add(panel_1, STRINGS[102]);
	    			panel_1.setLayout(new MigLayout(SwingMessage.lookup(STRINGS[91]), STRINGS[81], STRINGS[81]));
					{
						notesArea = new JTextArea();
						notesArea.setFont(new Font(STRINGS[38], Font.PLAIN, 14));
                        
						// The change listener is attached only when a record was resolved; it
						// keeps the confirm button enabled only while the notes are non-empty.
						if (currentRecord!=null) {
							notesArea.setText("");
							ChangeListener changeListener = e -> updateConfirmEnabled();
                            UiStyles.addTextChangeListener(notesArea, changeListener);
						}
						panel_1.add(notesArea, STRINGS[72]);
					}
    			}
	    		{
		    		JPanel panel_1 = new JPanel();
		    		getContentPane().add(panel_1, STRINGS[35]);
		    		panel_1.setLayout(new MigLayout("", STRINGS[55], STRINGS[45]));
		    		{
		    			JCheckBox cmtUpliftChk = new JCheckBox(SwingMessage.lookup(STRINGS[41]));
						cmtUpliftChk.setEnabled(false);
		    			panel_1.add(cmtUpliftChk, STRINGS[92]);
		    		}
				}
	    		{
	    			JPanel panel_1 = new JPanel();
                    getContentPane().add(panel_1, STRINGS[46]);
                    panel_1.setLayout(new MigLayout(STRINGS[39], STRINGS[15], STRINGS[81]));
                    // In edit mode the button gets one label and icon; in read-only mode, or when
                    // getStrings() is null, it is replaced by a button with another label. With
                    // both conditions true in edit mode, the first button is created and then
                    // discarded.
                    if (!readOnly) {
                        saveButton = new JButton(SwingMessage.lookup(STRINGS[47]));
                        saveButton.setIcon(IconLoader3.loadIcon(STRINGS[66], STRINGS[77], 16));
                    }
                    if (readOnly || tmp == null) {
                        saveButton = new JButton(SwingMessage.lookup(STRINGS[2]));
                        saveButton.setIcon(IconLoader3.loadIcon(STRINGS[48], STRINGS[97], 16));
                    }
                    saveButton.setActionCommand(STRINGS[23]);
                    saveButton.setFont(new Font(STRINGS[73], Font.BOLD, 11));
		    		saveButton.setEnabled(true);
		    		// A non-empty name triggers save and stops there when getStrings() is
		    		// non-null; an empty name, or a null string array after saving, shows the
		    		// error dialog.
		    		saveButton.addActionListener(e -> {
                        String[] tmp1 = LocaleStrings.getStrings();
                        if (!nameField.getText().isEmpty()) {
                            save();
                            if (tmp1 != null) {
                                return;
                            }
                        }

                        String msg = STRINGS[103];
                        String cap = STRINGS[5];
                        JOptionPane.showMessageDialog(RecordDialog.this, msg, cap, JOptionPane.ERROR_MESSAGE);

                    });
		    		panel_1.add(saveButton, STRINGS[63]);

					{
						JButton btnCancel = new JButton(SwingMessage.lookup(STRINGS[19]));
						btnCancel.setIcon(IconLoader3.loadIcon(STRINGS[66], STRINGS[99], 16));
						btnCancel.setActionCommand(STRINGS[17]);
		    			btnCancel.addActionListener(l -> cancel());
		    			panel_1.add(btnCancel, STRINGS[72]);
					}
                    // Discard exists only in edit mode, and confirm only in read-only mode or when
                    // getStrings() is null, so either field may stay null; later code checks for
                    // that.
                    if (!readOnly) {
                        discardButton = new JButton(SwingMessage.lookup(STRINGS[29]));
                        discardButton.setIcon(IconLoader3.loadIcon(STRINGS[66], STRINGS[9], 24));
                        discardButton.setRolloverIcon(IconLoader3.loadIcon(STRINGS[66], STRINGS[3], 24));
                        discardButton.setActionCommand(STRINGS[80]);
                        discardButton.addActionListener(e -> confirmDiscard());
                        panel_1.add(discardButton, STRINGS[11]);
                    }
                    if (readOnly || tmp == null) {
                        confirmButton = new JButton(SwingMessage.lookup(STRINGS[21]));
                        // Starts enabled only if the notes area already holds text, which matches
                        // the rule updateConfirmEnabled keeps afterwards.
                        confirmButton.setEnabled(!"".equals(notesArea.getText()));
                        confirmButton.setIcon(IconLoader3.loadIcon(STRINGS[14], STRINGS[26], 24));
                        confirmButton.setRolloverIcon(IconLoader3.loadIcon(STRINGS[14], STRINGS[7], 24));
                        confirmButton.setActionCommand(STRINGS[12]);

                        // With a record, this copies the notes into it, runs the validation
                        // process, notifies listeners and hides the dialog; without a record, it
                        // only logs an error and the dialog stays open.
                        confirmButton.addActionListener(e -> {
                            String[] strings = LocaleStrings.getStrings();
                            if (currentRecord != null) {
                                currentRecord.setNotes(notesArea.getText());
                                store.validate(currentRecord);
                                LocaleStrings.getInstance().notifyListeners(currentRecord);

                                setVisible(false);
                                if (strings != null) {
                                    return;
                                }
                            }

                            if (Log.logger != null) {
                                Log.logger.error(STRINGS[69]);
                            }
                        });
                        panel_1.add(confirmButton, STRINGS[6]);
                    }
				}
				// Runs after the mode switch has settled the pending flag, so pending records
				// cannot be discarded from the start.
				if(discardButton !=null &&pending){
					discardButton.setEnabled(false);
				}
	    	}
	    	setLocationRelativeTo(parent);
			refreshFields();
		} catch (Exception e) {
			Log.logger.error(STRINGS[89] + e.getMessage());
			String stk = Log.getStackTrace(e);
			Log.logger.error(stk);
		}
	}

    /**
     * The null check is needed because confirmButton exists only in read-only mode or when
     * getStrings() returned null.
     */
    private void updateConfirmEnabled() {
        if (confirmButton != null) {
            boolean enabled = !"".equals(notesArea.getText());
            confirmButton.setEnabled(enabled);
        }
    }


    /**
     * Chooses the displayed values from the resolved record when there is one, and otherwise from
     * the source and the settings. Errors are logged, and the fields keep whatever was set before
     * the failure.
     */
    private void refreshFields() {
        String[] vals = LocaleStrings.getStrings();
        try {
            dirty = false;
            this.setTitle(SwingMessage.lookup(STRINGS[52]));
            if (discardButton != null) {
                discardButton.setVisible(false);
            }
            Path path = settings.getWorkingDirectory();
            String name = null;
            String version = null;
            String status = null;
            boolean fromSource = currentRecord == null;
            if (currentRecord != null) {
                status = currentRecord.getStatus();
                name=new File(currentRecord.getFilePath()).getName().replace(STRINGS[60], "");
                version = currentRecord.getVersion();
                // A discardable source shows the discard button, and the source values are used
                // instead only when getStrings() is null.
                if (discardButton != null && source.isDiscardable()) {
                    discardButton.setVisible(true);
                    fromSource = vals == null;
                }
            }
            if (fromSource) {

                version = source.getVersion();
                status = settings.getStatus();
                String currentVersion = settings.getCurrentStatus();
                // Example: with a status of "A" and a current status of "B", the label becomes
                // STRINGS[10] + "A" + STRINGS[18] + "B"; when both are equal, the second part is
                // left out.
                String titleLabel = STRINGS[10] + status;
                if (!status.equals(currentVersion)) {
                    titleLabel = titleLabel + STRINGS[18] + currentVersion + "";
                }
                name=source.getVersion()+titleLabel;


                // A non-empty FILE_NAME attribute overrides the built name with its base name, so
                // "report.xml" becomes "report". It also switches the title and the save label,
                // and in edit mode it takes the status from the source.
                String filename = source.getAttribute(RecordAttribute.FILE_NAME);
                if (!TextChecks.isEmpty(filename)) {
                    baseName = FilenameUtils.getBaseName(filename);
                    name = baseName;
                    if (!readOnly) {
                        status = source.getAttribute(RecordAttribute.STATUS);
                    }

                    if (discardButton != null) {
                        discardButton.setVisible(true);
                    }
                    this.setTitle(SwingMessage.lookup(STRINGS[8]));
                    saveButton.setText(SwingMessage.lookup(STRINGS[30]));
                }
            }

            versionField.setText(version);
            statusField.setText(status);
            nameField.setText(name);
            // Notes always start empty, even when the record already had notes.
            notesArea.setText("");
            pathField.setText(path.toString());
            pathField.setToolTipText(path.toString());
        } catch (Exception e) {
            Log.logger.error(STRINGS[13] + Log.getStackTrace(e));
        }
	}


	/**
	 * The record is looked up again under the typed name, so the record resolved from the source
	 * earlier is replaced, and a new one is created when none exists. updateRecord runs before
	 * validateInput, so the record's fields change even when validation then fails and the dialog
	 * stays open. After runImport, the dialog hides whether or not acceptResult accepted the
	 * outcome.
	 */
	public void save() {
        Path path = settings.getWorkingDirectory();
        String name = nameField.getText();
        Date date = new Date();
        FileEntry3 targetRecord = LocaleStrings.getInstance().findFile(path.resolve(AppSettings.contentType.toFileName(name, true)));
        currentRecord = targetRecord;

        if (currentRecord == null) {
            createRecord(path, name, date);
        }

        updateRecord(date);
        if (!validateInput()) {
            return;
        }

        String outcome = buildStatus();
        String status = statusField.getText();
        String doc = "";
        boolean pending=this.pending||readOnly;

        acceptResult(FileImporter2.runImport(this,source,settings,context, name, path, status, doc, notesArea.getText(), currentRecord, pending, outcome));
        setVisible(false);
    }

    public void createRecord(Path path, String name, Date date) {
        // The file is the working directory resolved with the name plus a fixed suffix; creation
        // and modification dates share the same Date object, and the current user is both author
        // and last editor.
        currentRecord = new FileEntry3(path.resolve(name + STRINGS[44]));
        if (readOnly) {
            currentRecord.setRecordState(RecordState2.PENDING);
        }
        currentRecord.setName(name);
        currentRecord.setCreationDate(date);
        currentRecord.setCreationRevision(source.getRevision());
        currentRecord.setModificationDate(date);
        currentRecord.setAuthor(PathResolver.getInstance().getCurrentUser());
        currentRecord.setLastEditor(PathResolver.getInstance().getCurrentUser());
        currentRecord.setProjectId(context.getEntryId());
        currentRecord.setApplicationVersion(ConfigStrings.getApplicationVersion());
    }

    /**
     * Needs a non-null currentRecord; save ensures this by calling createRecord first when the
     * lookup fails.
     */
    private void updateRecord(Date date) {
        currentRecord.setRevision(source.getRevision());
        currentRecord.setNotes(notesArea.getText());
        currentRecord.setSaveDate(date);
        currentRecord.setItemState(ItemState.UP_TO_DATE);
    }

    /**
     * Three outcomes: an empty baseName passes; with no validation process, the source is
     * discarded and the check passes when getStrings() is non-null; a pending save on a source
     * whose category equals the ValidationProcess name disables saving, shows an error and fails.
     */
    private boolean validateInput() {
        String[] tmp = LocaleStrings.getStrings();

        if (baseName.isEmpty()) {
            return true;
        }

        if (store == null) {
            source.discard();
            if (tmp != null) {
                return true;
            }
        }

        if (pending) {
            if (FileCategory.ValidationProcess.name().equals(source.getCategory())) {
                saveButton.setEnabled(false);
                String info = STRINGS[101];
                JOptionPane.showMessageDialog(RecordDialog.this, info, RecordDialog.STRINGS[1], JOptionPane.ERROR_MESSAGE);

                return false;
            }
        }

        return true;
    }

    /**
     * When both pending and readOnly are true, the read-only note overwrites the pending one; when
     * neither is true, the note is empty. Only the read-only branch notifies listeners, and it
     * reads currentRecord's identifier, so the record must exist.
     */
    private String buildStatus() {
        String note = "";
        if(pending)
        {
            note=STRINGS[83]+ ReviewResult.Pending;
        }
        if (readOnly) {
            note=STRINGS[98]+ ReviewResult.Validated+ STRINGS[36]+ STRINGS[64]+ currentRecord.getIdentifier();
            LocaleStrings.getInstance().notifyListeners(currentRecord);

        }
        return note;
    }

    /**
     * An outcome without the expected prefix shows an error and leaves result unchanged. Otherwise
     * the result is stored and the record is registered. Edit mode stops there, while read-only
     * mode also copies the record to the work directory and shows the error dialog only when
     * getStrings() is null.
     */
    private void acceptResult(String outcome) {
        String[] tmp = LocaleStrings.getStrings();

        if(!outcome.startsWith(STRINGS[49])) {
            JOptionPane.showMessageDialog(RecordDialog.this, 
                    SwingMessage.lookup(STRINGS[51]), SwingMessage.lookup(RecordDialog.STRINGS[82]), JOptionPane.ERROR_MESSAGE);
            return;
        }
		this.result = outcome;
		LocaleStrings.getInstance().addFile(currentRecord);



        if(!this.readOnly ) {
            return;
        }
		store.copyToWorkDir(currentRecord);
		if(tmp!=null){
			return;
		}
		JOptionPane.showMessageDialog(RecordDialog.this, 
                SwingMessage.lookup(STRINGS[51]), SwingMessage.lookup(RecordDialog.STRINGS[82]), JOptionPane.ERROR_MESSAGE);
	}

    final void cancel() {
        // It starts at 0, JOptionPane's OK_OPTION, so when nothing is dirty the dialog closes
        // without prompting.
        int decision=0;
        if (dirty) {
            decision= JOptionPane.showConfirmDialog(this,
                    SwingMessage.lookup(RecordDialog.STRINGS[79]),
                    SwingMessage.lookup(""),
                    JOptionPane.OK_CANCEL_OPTION);
        }
        if(decision==0){
            this.result=STRINGS[50];
            this.setVisible(false);
        }
    }

	private void confirmDiscard() {
        int response = JOptionPane.showConfirmDialog(this,
                SwingMessage.lookup(STRINGS[87]), SwingMessage.lookup(STRINGS[58]),
                JOptionPane.OK_CANCEL_OPTION);
        // Any answer other than OK, including closing the prompt, leaves the dialog open.
        if (response!=0){
            return;
        }
		Boolean success = source.discard();
        // Only a Boolean.TRUE result sets the discard result and closes the dialog; false or null
        // leaves it open.
        if (success == Boolean.TRUE){
            result=STRINGS[86];
            setVisible(false);
        }
	}

    /**
     * A null category never needs review. Otherwise the upper-cased category is checked for any of
     * six table entries as substrings, and the entries themselves are compared as stored, without
     * case folding.
     */
    private static boolean requiresReview(Group2 source) {
        if(source.getCategory()==null) {
            return false;
        }
        String category= source.getCategory().toUpperCase();

        if(!category.contains(STRINGS[61])&&!source.getCategory().toUpperCase().contains(STRINGS[70])
                &&!source.getCategory().toUpperCase().contains(STRINGS[94])
                &&!source.getCategory().toUpperCase().contains(STRINGS[76])
                &&!source.getCategory().toUpperCase().contains(STRINGS[84])
                &&!source.getCategory().toUpperCase().contains(STRINGS[100])) {
            return false;
        }else{
            return true;
        }
    }

    /**
     * Because the dialog is modal, setVisible(true) blocks until the dialog is hidden, so the
     * returned result is the one set by save, cancel or discard.
     */
    public String showAndGetResult() {
		setVisible(true);
		return result;
	}

    @Override
    public void setVisible(boolean b) {
        String[] tmp = LocaleStrings.getStrings();
        if (b) {
            // Registration happens before super.setVisible, which blocks for a modal dialog; when
            // getStrings() is null, the window is removed again right away.
            AppContext4.getInstance().addWindow(this);

            if (tmp == null) {
                AppContext4.getInstance().removeWindow(this);
            }

        } else {
            AppContext4.getInstance().removeWindow(this);
        }
        super.setVisible(b);
    }

    /**
     * Accepts every key event.
     */
    @Override
	public boolean matches(KeyEvent event) {
		return true;
	}

    /**
     * Filled once by the static initializer below; every label, icon name, layout constraint and
     * message index in this class refers into it.
     */
    private static final String[] STRINGS;


    // Decodes the dialog's string table; the second block uses another key.
    static {
        // Holds 104 entries; count advances by one for each decoded piece.
        String[] decoded = new String[104];
        int count = 0;
        String data = "";
        int length = data.length();
        // The first piece's length is given here; each later piece's length is read from the
        // character just before it.
        int partLength = 6;
        int index = -1;
        int key = 87;
        boolean lastBlock = false;
        while (true) {
            // The pre-increment moves past the length character, or from -1 to 0 for the first
            // piece.
            char[] chars = data.substring(++index, index + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask cycles with the position modulo 7 and is combined with the block key,
                // so equal characters at different positions decode differently.
                switch (pos % 7) {
                    case 0:
                        mask = 49;
                        break;
                    case 1:
                        mask = 98;
                        break;
                    case 2:
                        mask = 102;
                        break;
                    case 3:
                        mask = 86;
                        break;
                    case 4:
                        mask = 122;
                        break;
                    case 5:
                        mask = 71;
                        break;
                    default:
                        mask = 53;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            // Each piece is interned, so identical entries share one String instance.
            decoded[count++] = new String(chars).intern();
            // While data remains, the character at the new index gives the next piece's length,
            // and the loop continues from the character after it.
            if ((index += partLength) < length) {
                partLength = data.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // After the first block, the loop restarts on a second block with its own first length
            // and key; the lastBlock flag ends the loop after that block.
            data = "";
            length = data.length();
            partLength = 13;
            index = -1;
            key = 116;
            lastBlock = true;
        }
        STRINGS = decoded;
    }

}
