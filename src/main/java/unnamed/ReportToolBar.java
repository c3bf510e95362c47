/*
 * Builds a Swing toolbar of icon buttons bound to one non-null project configuration, taking icon
 * names, tooltips and command names from a static string table that is filled once when the class
 * loads. The constructor stores the project and then calls buildToolbar, which runs the add
 * methods in a fixed order. Each add method loads icons, creates a button through ButtonFactory,
 * attaches a listener that acts on the project and adds the button. Some buttons depend on feature
 * flags, privilege or a non-null catalog root, and the scan and folder buttons are added but may
 * be disabled.
 */
package unnamed;

import annotations.NotNull2;

import java.util.List;
import java.util.Objects;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

public class ReportToolBar extends BasePanel3 {

    private static final long serialVersionUID = 1L;
    private JButton        primaryButton;
    private JButton        secondaryButton;
    private JButton        optionalButton;
    private JButton        spareButton;
    private JButton        toolbarButton;
    private JButton        detailsButton;
    private JButton        folderButton;
    private JButton        scanButton;
    @NotNull2
    private Config2         project;
    /**
     * Holds twenty entries that the add methods read by fixed index; it is assigned only at the
     * end of the static block.
     */
    private static final String[] strings;

    // Decodes the two encoded blobs into the string table, chunk by chunk
    static {
        // The fixed size of twenty caps the number of chunks; a twenty-first chunk would throw
        // ArrayIndexOutOfBoundsException.
        String[] decoded = new String[20];
        int count = 0;
        String blob = "";
        int blobLength = ""
                .length();
        // Gives the length of the first chunk only; every later length is read from the character
        // that follows the previous chunk.
        char chunkLength = '$';
        int position = -1;
        int key = 87;
        boolean lastBlob = false;
        while (true) {
            // Starting from -1, this moves to 0 for the first chunk, and afterwards it steps past
            // the length character.
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The masks repeat with a period of seven, so index 7 uses 89 again, just as index
                // 0 does.
                switch (index % 7) {
                    case 0:
                        mask = 89;
                        break;
                    case 1:
                        mask = 113;
                        break;
                    case 2:
                        mask = 26;
                        break;
                    case 3:
                        mask = 7;
                        break;
                    case 4:
                        mask = 46;
                        break;
                    case 5:
                        mask = 65;
                        break;
                    default:
                        mask = 70;
                        break;
                }
                // Each character is XORed with key ^ mask; for example, key 87 and mask 89 give 87
                // ^ 89 = 14 for index 0.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // If characters remain, the one at the new position is the next chunk's length, and
            // the increment at the top of the loop skips it.
            if ((position += chunkLength) < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            // The second pass ends the loop; otherwise the state is reset for the second blob,
            // with key 58 and a first chunk of 30 characters.
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = ""
                    .length();
            chunkLength = '\u001e';
            position = -1;
            key = 58;
            lastBlob = true;
        }
        strings = decoded;
    }

    /**
     * Instantiates a new report tool bar.
     * @param context  the context
     * @param position the position
     * @param project  the project
     */
    public ReportToolBar(PanelContext context, int position, final Config2 project) {
        super(context, position);
        // A null project throws NullPointerException here, before any button is built, so the add
        // methods can rely on a project.
        this.project = Objects.requireNonNull(project);
        buildToolbar();
    }

    /**
     * The call order fixes the order of add calls, so the folder button comes before the scan
     * button even though their methods appear in the other order.
     */
    @Override
    public final boolean buildToolbar() {
        addPrimaryButton();
        addSecondaryButton();
        addOptionalButton();
        addConditionalButton();
        addSeparatedButton();
        addDetailsButton();
        addFolderButton();
        addScanButton();
        return true;
    }

    /**
     * Add primary button.
     */
    private void addPrimaryButton() {
        final List<String> importIcons = ButtonFactory.loadIcons(ReportToolBar.strings[17]);
        primaryButton = ButtonFactory.createButton(Message.NONE,
                importIcons, getButtonLabel(), null, null,
                new Message(ReportToolBar.strings[7]),
                getIconSize());
        // A new message is built on each click and handed, together with the project, to the
        // shared application context.
        primaryButton.addActionListener(e -> {
            final Message msg = new Message(ReportToolBar.strings[3]);
            AppContext5.getInstance().handle(project, msg);
        });
        add(primaryButton);
    }

    /**
     * Add secondary button.
     */
    private void addSecondaryButton() {
        final List<String> toolbarIcons = ButtonFactory.loadIcons(ReportToolBar.strings[14]);
        secondaryButton = ButtonFactory.createButton(Message.NONE,
                toolbarIcons,
                getButtonLabel(), null, null,
                new Message(ReportToolBar.strings[6]),
                getIconSize());
        secondaryButton.addActionListener(e -> AppContext5.getInstance().open(project));
        add(secondaryButton);
    }

    /**
     * Add optional button.
     */
    private void addOptionalButton() {
        // Without this flag, the method adds no button and leaves optionalButton unset.
        if (!FeatureFlags.MSCREATOR.isEnabled()) {
            return;
        }
        final List<String> exportIcons = ButtonFactory.loadIcons(ReportToolBar.strings[1]);
        optionalButton = ButtonFactory.createButton(Message.NONE,
                exportIcons,
                "",
                null, null,
                new Message(ReportToolBar.strings[13]),
                getIconSize());
        // The cast runs on each click, so a project that is not a TableSource fails at that point
        // rather than when the toolbar is built.
        optionalButton.addActionListener(e -> ExportableTable.importFrom((TableSource) project));
        add(optionalButton);
    }

    /**
     * Add conditional button.
     */
    private void addConditionalButton() {
        final AppContext4 ctx = AppContext4.getInstance();
        // Because && binds tighter than ||, the button is skipped when there is no context, or
        // when the user is not privileged and the flag is off.
        if (ctx == null || !ctx.isPrivileged() && !FeatureFlags.MSCREATOR.isEnabled()) {
            return;
        }
        final List<String> exportIcons = ButtonFactory.loadIcons(ReportToolBar.strings[0]);
        optionalButton = ButtonFactory.createButton(Message.NONE,
                exportIcons,
                "",
                null, null,
                new Message(ReportToolBar.strings[12]),
                getIconSize());
        optionalButton.addActionListener(e -> project.runCsvAction());
        add(optionalButton);
    }

    /**
     * Add separated button.
     */
    private void addSeparatedButton() {
        // The separator is added before the button, so it sits to the button's left.
        add(new JToolBar.Separator());
        final List<String> importActionIcons = ButtonFactory.loadIcons(ReportToolBar.strings[9]);
        toolbarButton = ButtonFactory.createButton(Message.NONE,
                importActionIcons,
                getButtonLabel(), null, null,
                new Message(ReportToolBar.strings[10]),
                getIconSize());
        // Each click asks the project for a new dialog and passes it to the host to open.
        toolbarButton.addActionListener(e -> {
            final ProjectDialog dialog = project.createDialog();
            getHost().open(dialog);
        });
        add(toolbarButton);
    }

    /**
     * Add details button.
     */
    private void addDetailsButton() {
        // With no catalog root there is nothing to export, so no details button or listener is
        // created.
        final ExportableTable csvConfluenceTable = project.getCatalog().getRoot();
        if (csvConfluenceTable == null) {
            return;
        }
        final Message csvDetails = new Message(ReportToolBar.strings[19]);
        final List<String> csvDetailsIcons = ButtonFactory.loadIcons(ReportToolBar.strings[18]);
        detailsButton = ButtonFactory.createButton(Message.NONE,
                csvDetailsIcons,
                getButtonLabel(), null, null, csvDetails,
                getIconSize());
        // The listener captures the table found at build time, so a later change to the catalog
        // root is not seen.
        detailsButton.addActionListener(e -> exportCsv(csvConfluenceTable, csvDetails));
        add(detailsButton);
    }

    /**
     * Add scan button.
     */
    private void addScanButton() {
        final Message scanMsg = new Message(ReportToolBar.strings[2]);
        final List<String> scanIcons = ButtonFactory.loadIcons(ReportToolBar.strings[4]);
        scanButton = ButtonFactory.createButton(Message.NONE,
                scanIcons,
                "", null, null, scanMsg,
                getIconSize());
        // The path is worked out once at build time from the project's output path plus one table
        // entry; the listener passes this fixed string as the folder output option.
        final String cheatSheetFolderPath = (project != null)
                ? project.getOutputPath(false)
                .resolve(ReportToolBar.strings[15]).toAbsolutePath().toString() : "";
        scanButton.addActionListener(e -> 
        CommandRunner.run(ReportToolBar.strings[11],
                new String[]{ExportOption.FOLDER_OUTPUT_PATH.getValue(),
                        cheatSheetFolderPath}));
        // The button is always added but is clickable only when dev mode is off and the scan flag
        // is on.
        scanButton.setEnabled(!DevMode.isActive() && FeatureFlags.MSCREATOR_SCAN.isEnabled());
        add(scanButton);
    }

    /**
     * Add folder button.
     */
    private void addFolderButton() {
        add(new JToolBar.Separator());
        final Message folderMsg = new Message(ReportToolBar.strings[8]);
        final List<String> folderIcons = ButtonFactory.loadIcons(ReportToolBar.strings[5]);
        folderButton = ButtonFactory.createButton(Message.NONE, folderIcons, "",
                null, null, folderMsg,
                getIconSize());
        // Unlike the scan button, this uses getOutputPath(true) as it is, without resolving a
        // further entry.
        final String cheatSheetFolderPath = (project != null) ? project.getOutputPath(true).toAbsolutePath().toString() : "";
        folderButton.addActionListener(e -> CommandRunner.run(ReportToolBar.strings[16], new String[]{ExportOption.FOLDER_OUTPUT_PATH.getValue(), cheatSheetFolderPath}));
        folderButton.setEnabled(!DevMode.isActive() && FeatureFlags.MSCREATOR_SCAN.isEnabled());
        add(folderButton);
    }

    /**
     * Export CSV.
     * @param csvConfluenceTable the CSV Confluence table
     * @param csvDetails   the CSV details message
     */
    public static void exportCsv(final ExportableTable csvConfluenceTable, final Message csvDetails) {
        // Saves the table in CSV format through ExportHelper, passing the message along; it is
        // static, so it needs no toolbar instance.
        ExportHelper.saveWithLog(ExportFormat.CSV, csvConfluenceTable, csvDetails);
    }
}
