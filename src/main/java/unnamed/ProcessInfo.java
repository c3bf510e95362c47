/*
 * Static helpers about the running process and host: the current process id from the runtime
 * management bean, whether a named process shows up in the output of an operating-system listing
 * command, and a worker count taken from the CPU count. Messages, property names and command words
 * come from a string table that the static initializer fills before any method runs, and the
 * private constructor throws, so the class is used only through its static methods.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;

public class ProcessInfo {
    private static final String[] strings;

    // The string table is packed into two blocks of length-prefixed chunks.
    static {
        // Chunks are cut one after another: the first length is preset, and after each chunk the
        // character at the new offset gives the next chunk's length, skipped by the offset++ at
        // the top of the loop; when the first block runs out, the second block is loaded with its
        // own first length and key, and the loop ends after that block.
        String[] decoded = new String[18];
        int count = 0;
        String data = "";
        int length = data.length();
        int chunk = '#';
        int offset = -1;
        int key = 66;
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
            chunk = 3;
            offset = -1;
            key = 79;
            secondBlock = true;
        }
        strings = decoded;
    }

    /**
     * Each character is XORed with the block key combined with a mask cycling over seven values by
     * position modulo 7, and the result is interned.
     */
    private static String decrypt(String part, int key) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 51;
                    break;
                case 1:
                    mask = 63;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 19;
                    break;
                case 4:
                    mask = 126;
                    break;
                case 5:
                    mask = 68;
                    break;
                default:
                    mask = 105;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private ProcessInfo() {
        throw new IllegalStateException(strings[13]);
    }

    public static long processId() {
        final String pool = ManagementFactory.getRuntimeMXBean().getName();
        try {
            // A null or empty name falls through to return 0, and any parsing failure is logged
            // and also yields 0, so 0 means the id is unknown.
            if (pool != null && pool.length() > 0) {
                return Long.parseLong(pool.split("")[0]);
            }
        } catch (Exception exception) {
            Log.logger.error(strings[5] + pool);
            return 0L;
        }
        return 0;
    }

    public static boolean isRunning(String query) {
        final ObservableNode[] pool = Loader3.getPool();
        final String OS = System.getProperty(strings[8]).toLowerCase();
        String[] commandLine = {strings[12], strings[15], strings[4]};
        // The command is picked by substrings of the lowercased OS property; a command runs only
        // when Loader3.getPool() is non-null, and every other path logs the query and returns
        // false.
        if (OS.indexOf(strings[1]) >= 0) {
            commandLine = new String[]{strings[2], strings[17], strings[7] + query + ""};
            if (pool != null) {
                return runAndSearch(query, commandLine);
            }
        }
        if (OS.indexOf(strings[16]) >= 0 || OS.indexOf(strings[14]) >= 0) {
            commandLine = new String[]{strings[6], strings[9], strings[11]};
            if (pool != null) {
                return runAndSearch(query, commandLine);
            }
        }
        Log.logger.error(strings[10], query);
        return false;
    }

    private static boolean runAndSearch(String query, String[] commandLine) {
        Log.logger.debug(strings[3], String.join(" ", commandLine));
        Process process = null;
        try {
            process = new ProcessBuilder(commandLine).start();
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
        try {
            final BufferedReader processOutputReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String readLine;
            while ((readLine = processOutputReader.readLine()) != null) {
                // A match needs the query with a single space on each side, so a query at the very
                // start or end of a line, or inside a longer word, is not found.
                if (readLine.contains(" " + query + " ")) {
                    return true;
                }
            }
        } catch (Exception exception) {
            Log.logger.warn(strings[0] + String.join(" ", commandLine));
            Log.logger.warn(Log.stackTrace(exception));
        }
        return false;
    }

    public static int availableWorkers() {
        // Two processors are left free, with a floor of one: 8 processors give 6 workers, while 2
        // or fewer give 1.
        return Math.max(Runtime.getRuntime().availableProcessors() - 2, 1);
    }
}
