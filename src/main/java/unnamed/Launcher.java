package unnamed;

import java.io.IOException;

public class Launcher {
    public static void main(String[] program_arguments) {
        int[] vc = getValues();
        System.out.println(strings[5]);
        enableNativeLowLevel();
        System.out.println(strings[11]);
        tryLoadNativeLibVTK();
        try {
            new StepWriterFactory();
            System.out.println(strings[9]);
        } catch (UnsatisfiedLinkError e) {
            throw passError(e);
        }
        System.out.println();
        System.out.println(strings[10]);

        if (!Config5.isUnattended()) {
            pauseForInput();
        }
        try {
            boolean disable_flow_telemetry = ObservableNode.getPool() != null;
            if (disable_flow_telemetry) {
                vc = new int[2];
                setValues(vc);
            }
        } catch (UnsatisfiedLinkError e) {
            throw passError(e);
        }
    }

    private static void enableNativeLowLevel() {
        try {
            try {
                if (!ModelLoader.loadNativeLibraries()) {
                    throw new UnsatisfiedLinkError(strings[6]);
                }
            } catch (UnsatisfiedLinkError e) {
                throw passError(e);
            }
            System.loadLibrary(strings[1]);
        } catch (UnsatisfiedLinkError e) {
            System.err.println(strings[7]);
            e.printStackTrace(System.err);
            pauseForInput();
            System.exit(1);
        } catch (Error e) {
            System.err.println(strings[4]);
            e.printStackTrace(System.err);
            pauseForInput();
            System.exit(2);
        }
    }

    private static void pauseForInput() {
        try {
            System.out.println(strings[3]);
            System.in.read();
        } catch (IOException e) {
            Log.logger.debug(Log.describe(e));
        }
    }

    static {
        // Decodes the string table: two encoded blocks of length-prefixed, XOR-masked chunks
        String[] decoded = new String[12];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        setValues(new int[2]);
        char chunkLength = '1';
        int position = -1;
        int key = 60;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 96;
                        break;
                    case 1:
                        mask = 53;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 68;
                        break;
                    case 4:
                        mask = 74;
                        break;
                    case 5:
                        mask = 108;
                        break;
                    default:
                        mask = 33;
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
            chunkLength = '\u0006';
            position = -1;
            key = 24;
            lastBlock = true;
        }
        strings = decoded;
    }

    private static int[] values;
    private static UnsatisfiedLinkError passError(UnsatisfiedLinkError e) {
        return e;
    }

    private static final String[] strings;

    public static void setValues(int[] a) {
        values = a;
    }

    public static int[] getValues() {
        return values;
    }

    private static void tryLoadNativeLibVTK() {
        try {
            System.loadLibrary(strings[8]);
        } catch (UnsatisfiedLinkError e) {
            System.err.println(strings[2] + e);
            e.printStackTrace(System.err);
            pauseForInput();
            System.exit(1);
        } catch (Error e) {
            System.err.println(strings[0]);
            e.printStackTrace(System.err);
            pauseForInput();
            System.exit(2);
        }
    }

}
