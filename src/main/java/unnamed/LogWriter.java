/*
 * Appends one record per call to a log file in the configured log directory, creating the
 * directory if needed. Both public methods lead into writeReport. writeReport builds the file name
 * from the session title, the settings reference and an id, then calls appendRecord. appendRecord
 * writes either a descriptive line or a line of four formatted counters. An I/O failure returns
 * false, and writeReport logs it as an error.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

public class LogWriter
{
    public static boolean writeRecord(AppSettings settings, String id, long[] records)
    {
        // No timestamp is passed on this path.
        return writeReport(settings, records, null, id);
    }

    public static boolean writeRecordFor(AppSettings settings, DeploymentSite user_id, long[] records)
    {
        // A null site or an empty entry id writes nothing and returns false.
        if (user_id != null && !user_id.getEntryId().equals("")) {
            Date created_at = user_id.getTimestampValue();
            String finality = user_id.getLabel();
            // Calling equals on the table string keeps a null label from throwing; a null label
            // then goes on as the id.
            if (strings[0].equals(finality))
            {
                Object users_placements = FileUtil.resolve(user_id.getEntryId());
                finality = users_placements.toString();
            }
            return writeReport(settings, records, created_at, finality);
        }
        return false;
    }

    private static boolean writeReport(AppSettings settings, long[] records, Date created_at, String user_id) {
        ExecutionContext session = settings.getSessionStore();
        String logs_dir = settings.getLogDirectory();
        File log_directory = new File(logs_dir);
        // The parts are joined with no separator: title "T", reference "R" and id "7" give "TR7",
        // and the file name then adds a table suffix.
        String origin = session.getTitle() + "" + settings.getReference() + "" + user_id;
        String reference = settings.getReference();
        String log_filename = origin + strings[2];
        File file = new File(logs_dir, log_filename);
        Log.logger.debug(String.format(strings[3], file.getAbsolutePath()));
        // The directory check runs first; if it fails, nothing is written and the error below is
        // logged.
        if (ensureDirectory(log_directory)
            && appendRecord(settings, created_at, user_id, records, file, session, reference)) return true;
        Log.logger.error(String.format(strings[1], file.getAbsolutePath()));
        return false;
    }

    private static boolean ensureDirectory(File logs_dir) {
        if (!logs_dir.exists())
        {
            return logs_dir.mkdirs();
        }
        return true;
    }

    private static boolean appendRecord(AppSettings settings, Date created_at, String user_id, long[] records, File file, ExecutionContext session, String reference) {
        String[] argv = Bootstrap.getArguments();
        String audioClip = DateTimes.formatFullDate();
        String event;
        String delimiter = "";
        String data = null;
        // Without counters the line holds the date, author, reference, the current item's kind (or
        // the UNDEFINED text) and the id.
        if (records == null) {
            event = (settings.getCurrent() != null) ? settings.getCurrent().getKind() : ItemState.UNDEFINED.getText();
            data = audioClip + delimiter + session.getAuthor() + delimiter + reference + delimiter + event + delimiter + user_id;
        }
        if (records != null || argv == null) {
            // Counter records must hold at least four entries; only the first four are written.
            String message = String.format(strings[4], (Object)records[0], (Object)records[1], (Object)records[2], (Object)records[3]);
            data = delimiter + audioClip + delimiter + message;
        }

        // FileWriter opened with true appends, and try-with-resources flushes and closes the
        // writer before the method returns.
        try (PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file.getAbsolutePath(), true)))) {
            String newline = "";
            // Only the descriptive form starts with a line break, so counter text continues the
            // file's last line.
            if (records == null)
                pw.println(newline);
            pw.print(data);
            return true;
        } catch (IOException ex) {
            // The exception is dropped here; the caller reports the failure.
            return false;
        }
    }

    static {
        // Decodes the string table: two encoded blocks of length-prefixed, XOR-masked chunks
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\t';
        int position = -1;
        int key = 78;
        boolean lastBlock = false;
        while (true) {
            position++;
            // position++ steps past the length character ahead of each chunk; the first block's
            // length is preset in chunkLength.
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 106;
                        break;
                    case 1:
                        mask = 96;
                        break;
                    case 2:
                        mask = 6;
                        break;
                    case 3:
                        mask = 90;
                        break;
                    case 4:
                        mask = 4;
                        break;
                    case 5:
                        mask = 72;
                        break;
                    default:
                        mask = 75;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            // The second block starts again at position -1 with its own first length and key; once
            // it ends, the loop stops.
            chunkLength = '\u001b';
            position = -1;
            key = 26;
            lastBlock = true;
        }
        strings = decoded;
    }

    /**
     * Only static methods are offered, so no instances are created.
     */
    private LogWriter() {
    }

    private static final String[] strings;
}
