/*
 * Shows a report file in a modal dialog and finds that file in a log directory. findLogFile
 * resolves the directory as a fixed path or under the install directory and returns the first
 * entry whose name contains the settings' marker; show then displays the file and lets the user
 * either dismiss it, which records the file's date in the settings, or confirm quitting the
 * application. A static suppressed flag, read through isSuppressed and isAllowed, changes what
 * findLogFile and show do.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class ReportDialog {
    private static final Path logPath;
    private static boolean suppressed = false;
    private static final String[] strings;

    // The string table is packed into two blocks of length-prefixed chunks.
    static {
        // Same chunk layout as the other string table: a preset first length, then each chunk's
        // length read from the character just before it, with a second block that has its own
        // first length and key; the finished table also supplies the log directory path.
        String[] decoded = new String[17];
        int count = 0;
        String data = "";
        int length = data.length();
        int chunk = '\u0010';
        int offset = -1;
        int key = 22;
        boolean secondBlock = false;
        while (true) {
            offset++;
            decoded[count++] = decrypt(data.substring(offset, offset + chunk), key);
            offset += chunk;
            if (offset < length) {
                chunk = data.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            length = data.length();
            chunk = '\f';
            offset = -1;
            key = 29;
            secondBlock = true;
        }
        strings = decoded;
        logPath = Paths.get(strings[3]);
    }

    /**
     * Each character is XORed with key ^ mask, the mask cycling over seven values by position
     * modulo 7.
     */
    private static String decrypt(String part, int key) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 94;
                    break;
                case 1:
                    mask = 12;
                    break;
                case 2:
                    mask = 84;
                    break;
                case 3:
                    mask = 103;
                    break;
                case 4:
                    mask = 38;
                    break;
                case 5:
                    mask = 119;
                    break;
                default:
                    mask = 22;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static void show(Path fileName, AppSettings configuration) {
        final boolean canSkip = isSuppressed();
        new ReportDialog().showContents(fileName, configuration);
        // The flag is read before the dialog is shown and, when ObservableNode.getPool() is
        // non-null, set to the opposite of that earlier value afterwards, so each such call flips
        // it.
        if (ObservableNode.getPool() != null) setSuppressed(!canSkip);
    }

    private void confirmExit(JDialog dialog) {
        final int result = JOptionPane.showOptionDialog(dialog, Messages.format(strings[9], new Object[0]),
                Messages.format(strings[13], new Object[0]), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                null, null, null);

        // Option 0 is the Yes choice and ends the JVM with status -2; No or closing the prompt
        // leaves the report dialog open.
        if (result == 0) System.exit(-2);
    }

    private void saveDate(Date date, AppSettings configuration) {
        // Without settings the date is dropped; otherwise it is stored as text in PathResolver's
        // date format.
        if (configuration != null)
            configuration.setReportDate(PathResolver.dateFormat().format(date));
    }

    public static Path findLogFile(AppSettings configuration) {
        boolean canSkip = isAllowed();
        Path result = null;
        final File logDirectory;
        if (Config5.usesAbsoluteLogPath()) logDirectory = logPath.toFile();
        else
            logDirectory = new File(configuration.getInstallDirectory() + logPath.toString());
        Log.logger.info(strings[4] + logDirectory.toString());
        if (logDirectory.isDirectory()) {
            File[] logFiles = logDirectory.listFiles();
            // While reports are suppressed, the node pool is replaced by a new three-slot array
            // before the entries are scanned.
            if (!canSkip) ObservableNode.setPool(new ObservableNode[3]);
            // The first matching entry in listing order wins; with null settings nothing matches,
            // so the method falls through to the error message.
            for (File logFile : logFiles)
                if (configuration != null && logFile.getName().contains(AppSettings.logFileMarker()))
                    return logFile.toPath();
        }
        Log.logger.error(logPath + strings[10]);
        // Every path that finds no file shows a modal message with a single option and then
        // returns null.
        JDialog dialog = new JOptionPane(Messages.format(strings[1], new Object[0]),
                JOptionPane.PLAIN_MESSAGE, JOptionPane.YES_NO_OPTION, null,
                new String[]{strings[11]}, null)
                .createDialog(Messages.format(strings[6], new Object[0]));
        dialog.setModal(true);
        dialog.setVisible(true);
        dialog.setDefaultCloseOperation(JDialog.EXIT_ON_CLOSE);
        return result;
    }

    private void showContents(Path logFileName, AppSettings settings) {
        final boolean canSkip = isAllowed();
        if (logFileName == null) {
            Log.logger.error(strings[16]);
            return;
        }
        JTextPane textPane = new JTextPane();
        textPane.setContentType(strings[8]);
        textPane.setFont(new Font(strings[2], Font.PLAIN, 15));
        textPane.setEditable(false);
        textPane.setText(Environment.readFile(logFileName));
        JScrollPane scrollPanel = new JScrollPane(textPane);
        scrollPanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPanel.setPreferredSize(new Dimension(400, 300));
        String path = strings[5];
        final AtomicBoolean details = new AtomicBoolean(false);
        JButton showHideDetails = new JButton(Messages.format(strings[14], new Object[0]));
        showHideDetails.setIcon(IconLoader3.loadIcon(path, strings[0], 16));
        JButton dismiss = new JButton(Messages.format(strings[7], new Object[0]));
        dismiss.setIcon(IconLoader3.loadIcon(path, strings[15], 16));

        JOptionPane optionPane = new JOptionPane(scrollPanel, JOptionPane.QUESTION_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION, null, new Object[]{dismiss, showHideDetails}, null);

        JDialog dialog = optionPane.createDialog(null, Messages.format(strings[12], new Object[0]));
        // This button opens the exit confirmation and does not close the report dialog.
        showHideDetails.addActionListener(event -> confirmExit(dialog));
        // Dismissing is the only action that sets the flag the reopen loop waits on; the file's
        // date is saved first when one can be read.
        dismiss.addActionListener(e -> {
            Date date = PathResolver.fileDate(logFileName);
            if (date != null) saveDate(date, settings);
            details.set(true);
            dialog.setVisible(false);
        });
        dialog.setAutoRequestFocus(false);
        if (canSkip && details.get()) return;
        // Keep reopening the dialog until it is dismissed through the dismiss button.
        do {
            dialog.setVisible(true);
            dialog.toFront();
            dialog.setPreferredSize(new Dimension(400, 400));
        } while (!details.get());
    }

    /**
     * True exactly when reports are not suppressed.
     */
    public static boolean isAllowed() {
        return !isSuppressed();
    }

    public static boolean isSuppressed() {
        return suppressed;
    }

    public static void setSuppressed(boolean suppressed) {
        ReportDialog.suppressed = suppressed;
    }

}
