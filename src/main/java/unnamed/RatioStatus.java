package unnamed;

public class RatioStatus extends ResultBase {
    private double value;

    public void setValue(double value) {
        this.value = value;
    }

    @Override
    public String describe() {
        StringBuilder builder = new StringBuilder();
        boolean notDebugMode = AbstractSimulationConfig.isNotDebugMode();
        builder.append(new Message(RatioStatus.strings[13]).toString());
        switch (detectOrdinalMap()[this.mode.ordinal()]) {
            case 1:
                builder.append(new Message(RatioStatus.strings[9]).toString());
                if (notDebugMode) {
                    break;
                }
                builder.append(new Message(RatioStatus.strings[5]).toString());
                break;
            case 3:
                builder.append(new Message(RatioStatus.strings[5]).toString());
                break;

        }
        String message = null;
        switch (doneOrdinalMap()[this.state.ordinal()]) {

            case 1:
                builder.append(new Message(RatioStatus.strings[10]).toString());
                if (this.value != 0.0) {
                    builder.append(RatioStatus.strings[3]);
                    builder.append(RatioStatus.strings[11]);
                    builder.append(String.format(RatioStatus.strings[7], new Object[]{
                            Double.valueOf(this.value)
                    }));
                    builder.append(RatioStatus.strings[6]);
                }
                if (this.score > 0.0) {
                    builder.append(RatioStatus.strings[1]);
                    builder.append((int) this.score);
                    builder.append(RatioStatus.strings[15]);
                }
                message = builder.toString();
                break;

            case 2:
                builder.append(new Message(RatioStatus.strings[12]).toString());
                builder.append(RatioStatus.strings[2]);
                builder.append(RatioStatus.strings[0]);
                builder.append(String.format(RatioStatus.strings[8], new Object[]{
                        Double.valueOf(this.value)
                }));

                builder.append(RatioStatus.strings[14]);
                message = builder.toString();
                break;
            case 3:
                builder.append(new Message(RatioStatus.strings[4]).toString());
                message = builder.toString();
                break;
        }
        return message;
    }

    public static void reportFailure() {
        RatioStatus result = new RatioStatus();
        result.setMode(DetectStage.DETECT);
        result.setState(JobState.DONE_FAIL);
        TaskScheduler.dispatch(new EventArgs(result));
    }

    public static void reportSuccess(double value) {
        RatioStatus results = new RatioStatus();
        results.setMode(DetectStage.DETECT);
        results.setState(JobState.DONE_SUCCESS);
        results.setValue(value);
        TaskScheduler.dispatch(new EventArgs(results));
    }

    @Override
    public int kindCode() {
        return 3;
    }

    static int[] detectOrdinalMap() {
        try {
            if (RatioStatus.detectMap != null) {
                return RatioStatus.detectMap;
            }
        } catch (NoSuchFieldError error) {
            throw error;
        }
        int[] map = new int[DetectStage.values().length];
        try {
            map[DetectStage.DETECT.ordinal()] = 1;
        } catch (NoSuchFieldError ignored){}
        try {
            map[DetectStage.PROPAG.ordinal()] = 2;
        } catch (NoSuchFieldError ignored){}
        try {
            map[DetectStage.TEXTURING.ordinal()] = 3;
        } catch (NoSuchFieldError ignored){}
        RatioStatus.detectMap = map;
        return map;
    }

    static int[] doneOrdinalMap() {
        try {
            if (RatioStatus.doneMap != null) {
                return RatioStatus.doneMap;
            }
        } catch (NoSuchFieldError error) {
            throw error;
        }
        int[] map = new int[JobState.values().length];
        try {
            map[JobState.ABORT.ordinal()] = 5;
        } catch (NoSuchFieldError ignored){}
        try {
            map[JobState.DONE_FAIL.ordinal()] = 3;
        } catch (NoSuchFieldError ignored){}
        try {
            map[JobState.DONE_SUCCESS.ordinal()] = 2;
        } catch (NoSuchFieldError ignored){}
        try {
            map[JobState.ONGOING.ordinal()] = 1;
        } catch (NoSuchFieldError ignored){}
        try {
            map[JobState.PENDING.ordinal()] = 4;
        } catch (NoSuchFieldError ignored){}
        RatioStatus.doneMap = map;
        return map;
    }

    private static volatile int[] detectMap;
    private static volatile int[] doneMap;
    private static final String[] strings;

    static {
        String[] array = new String[16];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\t';
        int position = -1;
        int seed = 107;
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
                        mask = 104;
                        break;
                    case 1:
                        mask = 52;
                        break;
                    case 2:
                        mask = 123;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    case 4:
                        mask = 33;
                        break;
                    case 5:
                        mask = 51;
                        break;
                    default:
                        mask = 49;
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
            chunkLength = '\u0003';
            position = -1;
            seed = 121;
            lastPart = true;
        }
        strings = array;
    }
}
