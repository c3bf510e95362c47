package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Scanner;

public class ProcessOutputReader {
    public static String readCommandOutput() throws IOException {
        String output = null;
        try {
            Process process = Runtime.getRuntime().exec(new String[] { strings[0], strings[2], strings[1], strings[3] });
            OutputStream os = process.getOutputStream();
            os.close();
            Scanner scanner = new Scanner(process.getInputStream());
            scanner.next(); // skip first token
            output = scanner.next();
            scanner.close();
        } catch (Exception ex) {
            Log.logger.error(ex);
        }
        return output;
    }

    static {
        // Decodes the string table: two encoded blocks of length-prefixed, XOR-masked chunks
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        int key = 36;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 34;
                        break;
                    case 1:
                        mask = 24;
                        break;
                    case 2:
                        mask = 23;
                        break;
                    case 3:
                        mask = 9;
                        break;
                    case 4:
                        mask = 62;
                        break;
                    case 5:
                        mask = 81;
                        break;
                    default:
                        mask = 41;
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
            chunkLength = '\t';
            position = -1;
            key = 59;
            lastBlock = true;
        }
        strings = decoded;
    }

    private static final String[] strings;
}
