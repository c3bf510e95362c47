package unnamed;

import java.awt.GraphicsEnvironment;
import java.io.Console;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.function.Supplier;

import javax.swing.Icon;

/** Handles application functions for a terminal environment */
public class ConsoleApp extends AppContext3 {

    private static final boolean enabled = true;
    private boolean running;
    private BlockingQueue<String> inputQueue;
    private Thread[] workers;
    private static final String[] strings;
    static {
        /* Decodes the string table */
        String[] decoded = new String[33];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0011';
        int offset = -1;
        outer:
        while (true) {
            int key = 67;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int pos = 0;
                do {
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 89;
                            break;
                        case 1:
                            mask = 73;
                            break;
                        case 2:
                            mask = 11;
                            break;
                        case 3:
                            mask = 7;
                            break;
                        case 4:
                            mask = 72;
                            break;
                        case 5:
                            mask = 13;
                            break;
                        default:
                            mask = 127;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                    pos++;
                } while (pos < chars.length);
                String value = new String(chars).intern();
                decoded[count++] = value;
                offset += chunkLength;
                if (pass == 0) {
                    if (offset < dataLength) {
                        chunkLength = data.charAt(offset);
                    } else {
                        strings = decoded;
                        break outer;
                    }
                } else {
                    if (offset < dataLength) {
                        chunkLength = data.charAt(offset);
                        continue outer;
                    }
                    data = "";
                    dataLength = "".length();
                    chunkLength = '\u0004';
                    offset = -1;
                }
                key = 42;
                offset++;
                chunk = data.substring(offset, offset + chunkLength);
                pass = 0;
            }
        }
    }

    public ConsoleApp() {
        super();
    }

    /** Returns a factory callback that creates an instance of this application that
     * runs in the command line when the program detects arguments suggesting an
     * interactive console session
     *
     * @param args The command-line arguments to check
     * @return The callback that creates an instance of this app, if it is
     * configured to be active with the given arguments.  Otherwise, null.
     */
    public static Supplier<ConsoleApp> createForArgs(String[] args) {
        for (String arg : args) {
            if (strings[11].equalsIgnoreCase(arg)) {
                return ConsoleApp::new;
            } else {
                if (strings[2].equalsIgnoreCase(arg)) {
                    return ConsoleApp::new;
                }
            }
        }
        return null;
    }

    @Override
    public boolean initHeadless() {
        System.setProperty(strings[0], strings[32]);
        GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsEnvironment.isHeadless();
        if (System.console() != null) {
            printLine(strings[5]);
            return true;
        } else {
            printLine(strings[13]);
            return true;
        }
    }


    @Override
    protected DeploymentSite chooseFile(AppContext appContext, ExecutionContext context, DeploymentSite defState) {
        String path = "";
        try {
            List<StoredEntry> entries = context.getSortedItems();
            Path basePath = FileUtil.DEFAULT_PATH;
            if (!CollectionUtils.isEmpty(entries)) {
                StoredEntry firstEntry = entries.get(0);
                basePath = firstEntry.getPath();
            }
            if (!CollectionUtils.isEmpty(basePath)) {
                path = readLine(new Messages(strings[10], basePath).toString());
            } else {
                path = readLine(new Messages(strings[4]).toString());
            }
            if ("".equalsIgnoreCase(path)) {
                int number = 1;
                for (StoredEntry entry : entries) {
                    /* Print the numbered list of known paths */
                    printLine(new StringBuilder(String.valueOf(number++)).append(strings[16])
                            .append(entry.getPath()).toString());
                }
                String choice = readLine(new Messages(strings[18]).toString());
                if (RowFormatter.isNumeric(choice)) {
                    Number parsed = NumberParser.parse(choice, 1);
                    int pick = parsed.intValue() - 1;
                    if (pick >= 0 && pick < entries.size()) {
                        path = entries.get(pick).getPath().toString();
                    }
                } else {
                    path = choice;
                }
            }
            if (CollectionUtils.isBlank(path)) {
                path = basePath.toString();
            }
            return DeploymentSite.forPath(Paths.get(path), true);
        } catch (InvalidPathException ipe) {
            printLine(new StringBuilder(strings[25]).append(path).append(strings[15]).toString());
            return chooseFile(appContext, context, defState);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled();
    }


    @Override
    protected StatusListener createPanel(AppContext appContext, String s, DeploymentSite request) {
        return new StatusHandler(this);
    }

    @Override
    public void showMessage(final Messages message, final Messages title,
                   MessageType level, Icon icon) {
        if (title != null) {
            printLine(title.toString());
        }
        promptYesNo(message.toString());
    }

    @Override
    public boolean confirm(Messages message, Messages title,
                           MessageType level) {
        if (title != null) {
            printLine(title.toString());
        }
        try {
            String choice = Objects.toString(readLine(new Messages(strings[30], message)
                    .toString()), "").toLowerCase();
            switch (choice.hashCode()) {
                case 119527:
                    return choice.equals(strings[23]);
                case 110403:
                    return choice.equals(strings[17]);
                case 111:
                    return choice.equals("");
                case 121:
                    return choice.equals("");
                default:
                    return false;
            }
        } catch (IOException e) {
            printLine(Log.format(e));
            return false;
        }
    }

    @Override
    public void onEvent(ActionType2 event, Object obj) {
        super.onEvent(event, obj);
        if (event == ActionType2.APP_READY) {
            printLine(strings[19]);
            startWorkers();
        }
    }

    @Override
    public boolean isEnabledByDefault() {
        return false;
    }


    @Override
    public void stopWorkers() {
        super.stopWorkers();
        this.running = false;
        for (Thread worker : workers) {
            worker.interrupt();
        }
    }

    private void processInput() {
        while (true) {
            if (!this.running) {
                break;
            } else {
                String line = inputQueue.poll();
                if (line != null) {
                    handleCommand(line.trim());
                }
                Thread.yield();
            }
        }
    }

    private void readInput() {
        while (true) {
            if (!this.running) {
                break;
            } else {
                try {
                    String line = readLine(strings[6]);
                    if (line == null) {
                        break;
                    }
                    inputQueue.add(line);
                } catch (IOException e) {
                    Log.logger.error(Log.format(e));
                }
                Thread.yield();
            }
        }
    }

    private void handleCommand(String cmd) {
        if (strings[24].equalsIgnoreCase(cmd)) {
            printLine(new StringBuilder(strings[1])
                    .append(SystemInfo2.getVersionString()).toString());
        } else {
            if (strings[29].equalsIgnoreCase(cmd)) {
                Project current = AppContext5.current().getProject();
                printLine(new StringBuilder(strings[8]).append(current.getName()).toString());
                printLine(new StringBuilder(strings[3]).append(current.getPath().toString()).toString());
                if (current.isSaved()) {
                    printLine(strings[27]);
                }
            } else if (strings[31].equalsIgnoreCase(cmd)) {
                if (isEnabled()) {
                    promptYesNo(strings[20]);
                } else {
                    DeprecatedMessage errorMessage = new DeprecatedMessage(strings[12]);
                    displayMessage(Messages.NONE, errorMessage, MessageType.ERROR, null);
                    System.exit(1);
                }
            } else if (strings[22].equalsIgnoreCase(cmd)) {
                printLine(strings[21]);
            } else {
                printLine(new StringBuilder(strings[28]).append(cmd).toString());
            }
        }
    }

    private boolean promptYesNo(final String text) {
        Console console = System.console();
        if (console != null) {
            printLine(text);
            try {
                int key = console.reader().read();
                if (key != -1) {
                    return true;
                } else {
                    return false;
                }
            } catch (IOException e) {
                Log.logger.error(Log.format(e));
                return false;
            }
        } else {
            return FileComparer.waitForKeyTo(System.in, text, System.out);
        }
    }

    private String readLine(final String prompt) throws IOException {
        printLine(prompt);
        Console console = System.console();
        if (console != null) {
            printLine(prompt);
            StringBuilder buffer = new StringBuilder();
            while (true) {
                int read = console.reader().read();
                if (read != -1) {
                    char c = (char) read;
                    if (c == '\n') {
                        String line = buffer.toString();
                        return line.trim();
                    }
                    buffer.append(c);
                } else {
                    return buffer.length() == 0 ? null : buffer.toString().trim();
                }
                Thread.yield();
            }
        }
        return FileComparer.readLine(System.in);
    }

    private void printLine(final String line) {
        if (System.console() != null) {
            System.console().printf(strings[14], line);
        } else {
            System.out.println(line);
        }
    }

    private void printText(final String text) {
        if (System.console() != null) {
            System.console().printf(strings[26], text);
        } else {
            System.out.print(text);
        }
    }

    private void startWorkers() {
        inputQueue = new ArrayBlockingQueue<String>(100);
        workers = new Thread[2];
        workers[0] = new Thread(this::readInput);
        workers[1] = new Thread(this::processInput);
        workers[0].setName(strings[9]);
        workers[1].setName(strings[7]);
        this.running = true;
        for (Thread worker : workers) {
            worker.start();
        }
    }

}
