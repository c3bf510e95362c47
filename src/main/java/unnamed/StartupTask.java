package unnamed;

import geometry.Point2;

import javax.swing.JOptionPane;

class StartupTask extends ProgressWorker {

    private PropertyMap dialogData;
    private final Point2 request;
    private final Config2 context;

    StartupTask(ProgressPanel progress, Point2 point, Config2 config) {
        super(progress);
        this.request = point;
        this.context = config;
    }

    /**
   * Perform the task.
   *
   * @return always null
   */
    @Override
    public Integer doInBackground() {
        super.doInBackground();
        setProgressValue(0);
        final ProgressPanel p = getListener();
        ProgressPanel.startTask(p, TextFormat.format(strings[3], new Object[0]));
        if (p != null) {
            p.setIndeterminate(true);
        }
        dialogData = PropertyMapBuilder.build(request, context);
        boolean flag = false;
        String msg = "";
        if (dialogData != null) {
            flag = dialogData.getPropertyOrDefault(strings[2], false);
            msg = dialogData.lookup(strings[0], "");
        }
        if (flag == false) {
            JOptionPane.showMessageDialog(
                AppContext4.getInstance().getFrame(), msg, msg, JOptionPane.INFORMATION_MESSAGE);
        }
        Log.Log.debug(strings[1]);
        setProgressValue(Math.min(100, 100));
        ProgressPanel.hideTask(p);
        return null;
    }

    @Override
    public void onFinished() {
    }

    public PropertyMap getDialogData() {
        return dialogData;
    }
    static private final String strings[];
    static
    {
        String[] decoded = new String[4];
        int index = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0003';
        int offset = -1;
        outer:
        while (true) {
            int seed = 37;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int phase = -1;
            while (true) {
                int currentPhase = phase;
                char[] chars = chunk.toCharArray();
                int chunkSize = chars.length;
                int pos = 0;
                int remaining = chunkSize;
                int key = seed;
                int state;
                if (chunkSize <= 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state != 0) {
                        if (remaining <= pos) {
                            String value = new String(chars).intern();
                            switch (currentPhase) {
                                case 0:
                                    decoded[index++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[index++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = '\u000b';
                                    offset = -1;
                                    break;
                            }
                            seed = 104;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            phase = 0;
                            break;
                        }
                        state = 0;
                        continue;
                    }
                    int mask = key;
                    char[] buffer = chars;
                    int bufferPos = pos;
                    while (true) {
                        char ch = buffer[bufferPos];
                        int salt;
                        switch (pos % 7) {
                            case 0:
                                salt = 45;
                                break;
                            case 1:
                                salt = 5;
                                break;
                            case 2:
                                salt = 49;
                                break;
                            case 3:
                                salt = 48;
                                break;
                            case 4:
                                salt = 98;
                                break;
                            case 5:
                                salt = 71;
                                break;
                            default:
                                salt = 32;
                                break;
                        }
                        buffer[bufferPos] = (char) (ch ^ (mask ^ salt));
                        pos++;
                        if (key != 0) {
                            state = 1;
                            break;
                        }
                        mask = key;
                        buffer = chars;
                        bufferPos = key;
                    }
                }
            }
        }
    }
}
