/*
 * Adds a Swing resource bundle on top of the lookups in Messages. loadBundle reads a bundle for
 * the current locale and registers lookupOrNull in the shared lookup list, which
 * Messages.translate tries before its own bundle. applyLocale switches the JVM default locale,
 * Swing's default component locale, the Messages bundle and swingBundle together. get and lookup
 * read swingBundle directly, and get fills arguments in with MessageFormat. swingBundle is shared
 * static state and stays null until one of the two loaders succeeds.
 */
package unnamed;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JComponent;

public class Localizer extends Messages {


    private static final String bundleBase;
    private static ResourceBundle swingBundle;


    public static void loadBundle() {
        try {
            swingBundle = ResourceBundle.getBundle(bundleBase, locale);

            // Each call appends another entry to the list, so calling loadBundle twice registers
            // lookupOrNull twice.
            addLookup(Localizer::lookupOrNull);



        } catch (final MissingResourceException e) {
            // A missing bundle is only logged: swingBundle keeps its previous value and no lookup
            // is registered.
            Log.Log.error(swingStrings[2] + e.getMessage());
        }
    }


    public static void applyLocale(final Locale new_locale) {

        Locale.setDefault(new_locale);
        JComponent.setDefaultLocale(new_locale);




        // setLocale also reloads the Messages bundle for the new locale.
        setLocale(new_locale);

        // Unlike loadBundle, this neither catches a missing bundle nor registers a lookup.
        swingBundle = ResourceBundle.getBundle(swingStrings[0], new_locale);
    }


    /**
     * Returns null both when no bundle is loaded and when the key is absent, which lets translate
     * go on to the next lookup.
     */
    private static String lookupOrNull(final String key) {
        try {
            if (swingBundle != null) {
                return swingBundle.getString(key);
            }
        } catch (final MissingResourceException ignored) {}

        return null;
    }


    /** The text of the key with the arguments filled in. */
    public static String get(final String key, final Object[] args) {
        String text = lookup(key);
        // With no bundle loaded the key comes back unchanged, e.g. "save"; a key missing from a
        // loaded bundle comes back from lookup as "!save!" and is then formatted.
        return text == null ? key : java.text.MessageFormat.format(text, args);
    }

    public static String lookup(final String key) {

        try {
            return swingBundle != null ? swingBundle.getString(key) : null;
        } catch (final MissingResourceException e) {
            return new StringBuilder(String.valueOf('!')).append(Util.defaultIfNull(key, "")).append('!').toString();
        }
    }

    private static final String[] swingStrings;

    static {
        String[] decoded = new String[3];
        int count = 0;
        final String encoded = "";
        final int encodedLength = "".length();
        // Same segment scheme as the table in DeprecatedMessage, but with its own seven masks.
        char partLength = '\u0018';
        int index = -1;
        // decode the string table
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 40;
                        break;
                    case 1:
                        mask = 101;
                        break;
                    case 2:
                        mask = 17;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 56;
                        break;
                    case 5:
                        mask = 75;
                        break;
                    default:
                        mask = 97;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (26 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += partLength) >= encodedLength) {
                break;
            }
            partLength = encoded.charAt(index);
        }


        swingStrings = decoded;
        // Set here because bundleBase depends on the decoded table.
        bundleBase = swingStrings[1];
    }
}
