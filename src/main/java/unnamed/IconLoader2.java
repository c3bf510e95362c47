package unnamed;

import java.awt.Image;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconLoader2 {
    public static final List<Icon> icons;
    public static final Map<String, Icon> namedIcons;
    private static final String[] strings;

    private static List<Icon> loadIconList() {
        final List<Icon> result = new ArrayList<>();
        try {
            final Scanner iconPaths = new Scanner(openResource(strings[3]));
            while (iconPaths.hasNext()) {
                final InputStream iconStream = openResource(strings[4] + iconPaths.next());
                result.add(new ImageIcon(ImageIO.read(iconStream)));
                iconStream.close();
            }
            iconPaths.close();
        } catch (final IOException e) {
            Log.logger.error(e);
        }
        return Collections.unmodifiableList(result);
    }

    private static Map<String, Icon> loadIconMap() {
        final Map<String, Icon> result = new HashMap<>();
        try {
            final Properties table = new Properties();
            final InputStream configStream = openResource(strings[1]);
            table.load(configStream);
            configStream.close();
            for (final Map.Entry<Object, Object> e : table.entrySet()) {
                final InputStream iconStream = openResource(strings[2] + e.getValue());
                result.put(e.getKey().toString(), new ImageIcon(ImageIO.read(iconStream)));
                iconStream.close();
            }
        } catch (final IOException e) {
            Log.logger.error(e);
        }
        return Collections.unmodifiableMap(result);
    }

    public static InputStream openResource(final String path) throws IOException {
        final InputStream stream = IconLoader2.class.getResourceAsStream(path);
        if (stream == null)
            throw new FileNotFoundException(strings[0] + path);
        return stream;
    }

    public static Image toImage(final Icon icon) {
        if (icon instanceof ImageIcon) {
            return ((ImageIcon) icon).getImage();
        }
        return null;
    }

    static {
        // decodes the packed string table, then loads the icons
        final String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u000b';
        int position = -1;
        int key = 110;
        boolean secondPart = false;
        while (true) {
            position++;
            final char[] chunk = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 66;
                        break;
                    case 1:
                        mask = 73;
                        break;
                    case 2:
                        mask = 106;
                        break;
                    case 3:
                        mask = 73;
                        break;
                    case 4:
                        mask = 23;
                        break;
                    case 5:
                        mask = 26;
                        break;
                    default:
                        mask = 63;
                        break;
                }
                chunk[index] = (char) (chunk[index] ^ (key ^ mask));
                index++;
            } while (index < chunk.length);
            decoded[count++] = new String(chunk).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u001c';
            position = -1;
            key = 69;
        }
        strings = decoded;
        icons = loadIconList();
        namedIcons = loadIconMap();
    }
}
