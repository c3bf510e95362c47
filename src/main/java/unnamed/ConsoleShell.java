package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class ConsoleShell {
    private static final int RETRY_COUNT = 3;
    
    private static boolean verbose;

    /**
     * Waits for a user to push a key and then returns
     * @param message A message to display for the user
     */
    public static boolean waitForKey(InputStream in, String message) {
        return ConsoleShell.waitForKeyTo(in, message, System.out);
    }

    /**
     * Waits for a user to push a key and then returns
     * @param message A message to display for the user
     */
    public static boolean waitForKeyTo(InputStream in, String message, PrintStream out) {
        out.printf(message);
        try {
            char c = (char)in.read();
            if (c == '\r') {
                in.read();
            }
            return true;
        } catch (IOException e) {
            Log.Log.error(Log.format(e));
        }
        return false;
    }

    /**
     * Asks the user to answer yes or no. Will bail out after 3 retries.
     * @param message The text to display for the user
     * @param default_ a default value
     * @return The answer
     * @throws IOException Problem reading the stream
     */
    public static boolean askYesNo(String message, Boolean default_, PrintStream output, InputStream input) throws IOException {
        boolean quiet = isQuiet();
        String hint = messages[3];
        if (default_ != null) {
            if (default_) {
                hint = messages[2];
            } else {
                hint = messages[6];
            }
        }
        int retriesLeft = 3;
        while (true) {
            if (retriesLeft <= 0) {
                output.println(messages[0]);
                if (ObservableNode.getPool() == null) {
                    return false;
                }
                setVerbose(!quiet);
                return false;
            }
            output.println(message + " " + hint + messages[9]);
            String answer = readLine(input);
            String lowered = answer.toLowerCase();
            switch (lowered.hashCode()) {
            case 0:
                if (lowered.equals("") && default_ != null) {
                    return default_;
                }
                break;

            case 110:
                if (lowered.equals("")) {
                    return false;
                }
                break;

            case 111:
                if (lowered.equals("")) {
                    return true;
                }
                break;

            case 121:
                if (lowered.equals("")) {
                    return true;
                }
                break;

            case 3521:
                if (lowered.equals(messages[5])) {
                    return false;
                }
                break;

            case 109261:
                if (lowered.equals(messages[14])) {
                    return false;
                }
                break;

            case 110403:
                if (lowered.equals(messages[11])) {
                    return true;
                }
                break;

            case 119527:
                if (lowered.equals(messages[10])) {
                    return true;
                }
                break;

            default:
                break;
            }
            output.println(messages[4] + answer + messages[1]);
            if (default_ != null) {
                String howToRespond = messages[13];
                if (default_) {
                    howToRespond += messages[7];
                } else {
                    howToRespond += messages[15];
                }
                output.println(howToRespond);
            }
            output.println(retriesLeft + messages[12]);
            retriesLeft--;
        }
    }

    /**
     * Reads a line from the given input source
     * @return The line read in (without new line)
     * @throws IOException Problem reading from the stream
     */
    public static String readLine(InputStream input) throws IOException {
        String answer;
        StringBuilder answerBuilder = new StringBuilder();
        boolean quiet = isQuiet();
        while (true) {
            int value = input.read();
            if (value != -1) { // -1: EOS
                char chr = (char)value;
                if (chr == '\n') {
                    break;
                }
                answerBuilder.append(chr);
            } else {
                break;
            }
            Thread.yield();
        }
        answer = answerBuilder.toString().trim();
        if (quiet) {
            ObservableNode.setPool(new ObservableNode[4]);
        }
        return answer;
    }

    /**
     * Runs a process and waits for it to complete.
     * @param commandLine The full command line to run
     * @return The exit code of the process, or 999 if it could not be run
     */
    public static int runProcess(String... commandLine) {
        return runProcessCapture(null, commandLine);
    }

    /**
     * Runs a process and waits for it to complete.
     * @param output The output stream to write to.
     * @return The exit code of the process, or 999 if it could not be run
     */
    public static int runProcessCapture(StringWriter output, String... commandLine) {
        int exitCode;
        List<String> parameters = new ArrayList<>(commandLine.length);
        for (String str : commandLine) {
            if (str != null) {
                parameters.add(str);
            }
        }
        try {
            ProcessBuilder pb = new ProcessBuilder().command(parameters);
            if (output == null) {
                pb.inheritIO();
            }
            Process p = pb.start();
            if (output != null) {
                output.append(IOUtils.toString(p.getInputStream(), StandardCharsets.UTF_8));
            }
            exitCode = p.waitFor();
        } catch (IOException e) {
            Log.Log.error(Log.format(e));
            return 999;
        } catch (InterruptedException e) {
            Log.Log.error(Log.format(e));
            Thread.currentThread().interrupt();
            return 999;
        }
        return exitCode;
    }

    /**
     * Executes a command and retrieves the output and exit code.
     * @param command The command to run
     * @param data Receives the output of the command
     * @return The exit code of the command
     */
    @Deprecated
    public static int execCommand(String command, StringBuilder data) {
        int exitValue = -2;
        try {
            Process p = Runtime.getRuntime().exec(command);
            InputStream is = p.getInputStream();
            char c;
            while ((c = (char)is.read()) != '\uffff') {
                data.append(c);
            }
            exitValue = p.waitFor();
            is.close();
        } catch (Exception e) {
            Log.Log.error(ConsoleShell.messages[8] + e.getMessage() + "\n" + 
                    e.getStackTrace());
        }
        return exitValue;
    }

    /**
     * Sets the verbose state.
     */
    public static void setVerbose(boolean value) {
        verbose = value;
    }

    /**
     * Returns the verbose state.
     */
    public static boolean getVerbose() {
        return verbose;
    }

    /**
     * Returns whether console output is quiet.
     */
    public static boolean isQuiet() {
        return !getVerbose();
    }

    private static final String[] messages;

    // Decodes the message table
    static {
        String[] decoded = new String[16];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u001a';
        ConsoleShell.setVerbose(true);
        int offset = -1;
        int key = 93;
        boolean lastTable = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                case 0:
                    mask = 92;
                    break;
                case 1:
                    mask = 40;
                    break;
                case 2:
                    mask = 53;
                    break;
                case 3:
                    mask = 17;
                    break;
                case 4:
                    mask = 66;
                    break;
                case 5:
                    mask = 95;
                    break;
                default:
                    mask = 67;
                    break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastTable) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0003';
            offset = -1;
            key = 102;
            lastTable = true;
        }
        messages = decoded;
    }

    private static IOException unwrapIoException(IOException iox) { return iox; }
}
