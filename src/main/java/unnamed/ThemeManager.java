/*
 * Manages the Swing look and feel for the application, offering eight JTattoo themes plus Nimbus
 * by name, label or index. Text keys and class names come from a string table unpacked once,
 * during class initialisation, by decodeStrings and decodeChunk. setLookAndFeelByName and
 * setLookAndFeelByIndex both funnel into setLookAndFeel. That method configures the JTattoo theme
 * properties, installs the look and feel, stores the choice and refreshes every open frame. The
 * public currentTheme field records the active theme's name and backs getThemeOverride.
 */
package unnamed;

import com.jtattoo.plaf.aero.AeroLookAndFeel;
import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;
import com.jtattoo.plaf.fast.FastLookAndFeel;
import com.jtattoo.plaf.graphite.GraphiteLookAndFeel;
import com.jtattoo.plaf.hifi.HiFiLookAndFeel;
import com.jtattoo.plaf.mcwin.McWinLookAndFeel;
import com.jtattoo.plaf.noire.NoireLookAndFeel;
import com.jtattoo.plaf.texture.TextureLookAndFeel;

import java.awt.Color;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;

public class ThemeManager {
    /**
     * Filled during static initialisation; it must stay declared above every field that indexes
     * it, or those initialisers would see null.
     */
    private static final String[] lookupStrings = decodeStrings();

    /**
     * Read from entry 19 of the table, so it depends on lookupStrings already being filled.
     */
    private static final String defaultTheme = lookupStrings[19];

    /**
     * Parallel to themeLabels: position i in both arrays refers to the same theme, so a match in
     * either array yields the same index for setLookAndFeelByIndex.
     */
    public static final String[] themeNames = new String[]{
            LookAndFeelType.AERO.getName(),
            LookAndFeelType.FAST.getName(),
            LookAndFeelType.MCWIN.getName(),
            LookAndFeelType.ALUMINIUM.getName(),
            LookAndFeelType.GRAPHITE.getName(),
            LookAndFeelType.HIFI.getName(),
            LookAndFeelType.NOIRE.getName(),
            LookAndFeelType.TEXTURE.getName(),
            LookAndFeelType.NIMBUS.getName()
    };

    public static final String[] themeLabels = new String[]{
            LookAndFeelType.AERO.getLabel(),
            LookAndFeelType.FAST.getLabel(),
            LookAndFeelType.MCWIN.getLabel(),
            LookAndFeelType.ALUMINIUM.getLabel(),
            LookAndFeelType.GRAPHITE.getLabel(),
            LookAndFeelType.HIFI.getLabel(),
            LookAndFeelType.NOIRE.getLabel(),
            LookAndFeelType.TEXTURE.getLabel(),
            LookAndFeelType.NIMBUS.getLabel()
    };

    /**
     * Starts at the Aluminium name and is replaced only after setLookAndFeel passes its switch
     * without an exception.
     */
    public static String currentTheme = LookAndFeelType.ALUMINIUM.getName();
    private static String themeOverride = "";

    // Unpacks the string table: two blocks of length-prefixed chunks, each block with its own XOR key
    private static String[] decodeStrings() {
        // Fixed at 36 entries across both blocks; the first block starts with a chunk length of 37
        // ('%') and the second with 10 ('\n').
        String[] result = new String[36];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '%';
        int offset = -1;
        int key = 67;
        boolean secondBlock = false;
        while (true) {
            offset++;
            // Offset is pre-incremented past the length character, so each chunk starts one past
            // the previous length prefix.
            result[count++] = decodeChunk(data.substring(offset, offset + chunkLength), key);
            // After a chunk, the character at the new offset gives the next chunk's length;
            // reaching the end switches to the second block or finishes.
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (secondBlock) {
                return result;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\n';
            offset = -1;
            key = 122;
            secondBlock = true;
        }
    }

    /**
     * XORs each character with the block key combined with a mask that cycles every 7 positions.
     * For example, with key 67 at index 8, 8 % 7 = 1 picks mask 51, and 67 ^ 51 = 112 is XORed
     * into that character.
     */
    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 94;
                    break;
                case 1:
                    mask = 51;
                    break;
                case 2:
                    mask = 125;
                    break;
                case 3:
                    mask = 95;
                    break;
                case 4:
                    mask = 48;
                    break;
                case 5:
                    mask = 50;
                    break;
                default:
                    mask = 75;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    private static Properties createProperties()  {
        return new Properties();
    }

    /**
     * An empty override falls back to currentTheme, so callers always get a theme name.
     */
    public static String getThemeOverride() {
        if ("".equals(themeOverride))
            return getCurrentTheme();
        return themeOverride;
    }

    private static String getCurrentTheme() {

        return currentTheme;
    }

    /**
     * Exact, case-sensitive matching against internal names comes first, then against display
     * labels; a name that matches neither is ignored silently.
     */
    public static void setLookAndFeelByName(String name) {
        int index = 0;
        for (String themeName : ThemeManager.themeNames) {
            if (themeName.equals(name)) {
                // A name match logs both success and failure, while the label path below logs only
                // success.
                if (!ThemeManager.setLookAndFeelByIndex(index)) {
                    // The null check on the logger allows this to run before logging is set up.
                    if (Log.Log != null)
                        Log.Log.error(SwingMessage.lookup(lookupStrings[6]) + name);
                } else {
                    if (Log.Log != null)
                        Log.Log.info(SwingMessage.lookup(lookupStrings[5]) + name);
                }
                return;
            }
            index++;
        }
        index = 0;
        for (String themeLabel : ThemeManager.themeLabels) {
            if (themeLabel.equals(name)) {
                if (ThemeManager.setLookAndFeelByIndex(index)) {
                    if (Log.Log != null)
                        Log.Log.info(SwingMessage.lookup(lookupStrings[33]) + name);
                }
                return;
            }
            index++;
        }
    }

    public static boolean setLookAndFeelByIndex(int index) {
        LookAndFeelType theme = LookAndFeelType.fromIndex(index);
        return setLookAndFeel(theme);
    }

    /**
     * Returns false if the theme has no case or any step throws. Steps done before an exception,
     * such as a set look and feel, stay in effect.
     */
    public static boolean setLookAndFeel(LookAndFeelType theme) {
        boolean success = true;

        try {
            // The same property set goes to every JTattoo theme; Nimbus in the switch below does
            // not receive it.
            Properties properties = createProperties();
            properties.put(lookupStrings[22], lookupStrings[10]);
            properties.put(lookupStrings[3], "");
            properties.put(lookupStrings[31], lookupStrings[12]);
            properties.put(lookupStrings[21], lookupStrings[29]);
            properties.put(lookupStrings[27], lookupStrings[29]);

            properties.put(lookupStrings[13], lookupStrings[30]);
            properties.put(lookupStrings[2], lookupStrings[26]);
            properties.put(lookupStrings[11], lookupStrings[29]);

            properties.put(lookupStrings[15], lookupStrings[32]);
            properties.put(lookupStrings[20], lookupStrings[17]);
            properties.put(lookupStrings[35], lookupStrings[32]);

            switch (theme) {
                case AERO:
                    // setTheme is called before UIManager.setLookAndFeel, so the properties are in
                    // place when the look and feel is installed.
                    AeroLookAndFeel.setTheme(properties);
                    UIManager.setLookAndFeel(lookupStrings[4]);
                    break;

                case FAST:
                    FastLookAndFeel.setTheme(properties);
                    UIManager.setLookAndFeel(lookupStrings[0]);
                    break;

                case MCWIN:
                    McWinLookAndFeel.setTheme(properties);
                    UIManager.setLookAndFeel(lookupStrings[9]);
                    break;

                case ALUMINIUM:
                    AluminiumLookAndFeel.setTheme(properties);
                    UIManager.setLookAndFeel(lookupStrings[1]);
                    break;

                case GRAPHITE:
                    GraphiteLookAndFeel.setTheme(properties);
                    UIManager.setLookAndFeel(lookupStrings[23]);
                    break;

                case HIFI:
                    HiFiLookAndFeel.setTheme(properties);
                    UIManager.setLookAndFeel(lookupStrings[28]);
                    break;

                case NOIRE:
                    NoireLookAndFeel.setTheme(properties);
                    UIManager.setLookAndFeel(lookupStrings[25]);
                    break;

                case TEXTURE:
                    TextureLookAndFeel.setTheme(properties);
                    UIManager.setLookAndFeel(lookupStrings[16]);
                    break;

                case NIMBUS:
                    UIManager.setLookAndFeel(lookupStrings[14]);
                    break;

                default:
                    success = false;
            }
            // Runs even when the switch hit default, so the setting is stored for an unmatched
            // theme too.
            AppSettings.getInstance().setTheme(theme.toString());
            // Assumes getIndex lies within 0..8, the bounds of themeNames; a larger index throws
            // and is caught below, returning false.
            currentTheme = themeNames[theme.getIndex()];
            AppContext2.forEachContext(context -> {
                if (context.getFrame() != null) {
                    if (context instanceof AppContext2) {
                        // Existing components keep their old UI delegates until their tree is
                        // rebuilt, so each context's frame is refreshed to show the new look.
                        SwingUtilities.updateComponentTreeUI(((AppContext2)context).getFrame());
                    }
                }
            });
            // These defaults are set after the look and feel is installed, so the install cannot
            // overwrite them.
            UIDefaults uiDefaults = UIManager.getDefaults();
            uiDefaults.put(lookupStrings[34], lookupStrings[18]);
            // Pale yellow (255, 247, 200), wrapped as a ColorUIResource so it is treated as a
            // look-and-feel value rather than an application colour.
            UIManager.put(lookupStrings[8], new ColorUIResource(255, 247, 200));
            Border raisedBorder = BorderFactory.createLineBorder(new Color(76, 79, 83));
            UIManager.put(lookupStrings[24], raisedBorder);
            // Tooltips stay visible for 15000 ms, which is 15 seconds.
            ToolTipManager.sharedInstance().setDismissDelay(15000);
        } catch (Exception e) {
            // Unlike setLookAndFeelByName, this does not check that Log.Log is non-null.
            Log.Log.error(e.getMessage());
            Log.Log.debug(Log.getStackTrace(e));
            success = false;
        }
        return success;
    }
}
