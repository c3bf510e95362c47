package unnamed;

public class CountStatus extends ResultBase {
    private int count;
    private double scale;

    public void setCount(int count) {
        this.count = count;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    private String title;

    /** The name of what was counted, such as the run that grew. */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String describe() {
        StringBuilder builder = new StringBuilder();
        boolean debugMode = AbstractSimulationConfig.isDebugMode();
        builder.append(new Message(CountStatus.strings[8]).toString());
        switch (detectOrdinalMap()[this.mode.ordinal()]) {
            case 1:
                builder.append(new Message(CountStatus.strings[9]).toString());
                if (!debugMode) {
                    break;
                }
                // falls through
            case 2:
                builder.append(new Message(CountStatus.strings[10]).toString());
                if (!debugMode) {
                    break;
                }
                // falls through
            case 3:
                builder.append(new Message(CountStatus.strings[14]).toString());
        }

        String message = null;
        switch (doneOrdinalMap()[this.state.ordinal()]) {
            case 3:
                builder.append(new Message(CountStatus.strings[11]).toString());
                message = builder.toString();
                break;

            case 2:
                builder.append(new Message(CountStatus.strings[6]).toString());
                builder.append(CountStatus.strings[2]);
                builder.append(CountStatus.strings[5]);
                builder.append(String.format(CountStatus.strings[7], new Object[]{
                        Double.valueOf(this.scale)
                }));

                builder.append(CountStatus.strings[0]);
                builder.append(this.count);
                builder.append(CountStatus.strings[12]);
                message = builder.toString();
                break;

            case 1:
                builder.append(new Message(CountStatus.strings[4]).toString());
                if ((this.scale != 0.0) && (this.count != 0)) {
                    builder.append(CountStatus.strings[17]);
                    builder.append(CountStatus.strings[1]);
                    builder.append(String.format(CountStatus.strings[15], new Object[]{
                            Double.valueOf(this.scale)
                    }));

                    builder.append(CountStatus.strings[16]);
                    builder.append(this.count);
                    builder.append(CountStatus.strings[3]);
                }
                if (this.score > 0.0) {
                    builder.append(CountStatus.strings[13]);
                    builder.append((int) this.score);
                    builder.append(CountStatus.strings[18]);
                }
                message = builder.toString();
                break;
        }

        return message;
    }

    @Override
    public int kindCode() {
        return 1;
    }

    static int[] detectOrdinalMap() {
        try {
            if (CountStatus.detectMap != null) {
                return CountStatus.detectMap;
            }
        } catch (NoSuchFieldError error) {
            throw error;
        }
        int[] map = new int[DetectStage.values().length];
        try {
            map[DetectStage.DETECT.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[DetectStage.PROPAG.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[DetectStage.TEXTURING.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        CountStatus.detectMap = map;
        return map;
    }

    static int[] doneOrdinalMap() {
        try {
            if (CountStatus.doneMap != null) {
                return CountStatus.doneMap;
            }
        } catch (NoSuchFieldError error) {
            throw error;
        }
        int[] map = new int[JobState.values().length];
        try {
            map[JobState.ABORT.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[JobState.DONE_FAIL.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[JobState.DONE_SUCCESS.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[JobState.ONGOING.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[JobState.PENDING.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        CountStatus.doneMap = map;
        return map;
    }

    private static volatile int[] detectMap;

    private static volatile int[] doneMap;

    private static final String[] strings;

    static {
        String[] array = new String[19];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0007';
        int position = -1;
        int seed = 28;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // each character is XORed with the seed and a position-dependent mask
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 10;
                        break;
                    case 1:
                        mask = 83;
                        break;
                    case 2:
                        mask = 36;
                        break;
                    case 3:
                        mask = 86;
                        break;
                    case 4:
                        mask = 118;
                        break;
                    case 5:
                        mask = 92;
                        break;
                    default:
                        mask = 57;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            array[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                // the next chunk length is stored in front of the chunk
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0002';
            position = -1;
            seed = 106;
            lastPart = true;
        }

        strings = array;
    }
}
