package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;

public class Messages {


    private static final String bundleName;
    private static Map<String, String> translations;
    private static ResourceBundle bundle;
    private static final Collection<Function<String, String>> lookups;


    public static final Messages NONE;

    /** The text of a control that shows none of its own: the same as {@link #NONE}. */
    public static final Messages DEFAULT;


    protected static Locale locale;

    private static boolean translationEnabled;

    private Object[] arguments = null;

    protected String key;


    public String getKey() {
        return key;
    }

    public void setKey(final String key) {
        this.key = key;
    }

    public Object[] getArguments() {
        return arguments;
    }

    public Messages(final String key, final Object... arguments) {

        this.key = key;
        this.arguments = arguments;
        if (needsLookup()) {
            Log.Log.error(strings[1]);
            this.arguments = new Object[1];
            this.arguments[0] = strings[9];
        }

    }

    public Messages() {
        key = "";
        arguments = new Object[0];
    }


    public boolean isLiteral() {
        if (key == null && !Util.isEmpty(arguments) && arguments[0] instanceof String) {
            return true;
        }

        return hasTranslation(key);

    }




    public static Locale getLocale() {
        return locale;
    }


    public static void setLocale(final Locale new_locale) {

        locale = new_locale;
        bundle = ResourceBundle.getBundle(strings[4], locale);
    }


    @Override
    public String toString() {

        if (key == null) {
            return (String) arguments[0];
        }
        return format(key, arguments);
    }


    public Messages append(final String suffix) {

        return new Messages(key + suffix, arguments);
    }


    protected static void addLookup(final Function<String, String> lookup) {
        lookups.add(lookup);
    }


    public static boolean hasTranslation(final String key) {

        if (key == null) {
            return false;
        }

        String namm = StringUtils.stripAccents(key).replaceAll(" ", "");
        if (bundle.containsKey(namm)) {
            return true;
        }

        for (Iterator<Function<String, String>> iter = lookups.iterator(); iter.hasNext(); ) {

            Function<String, String> lookup = iter.next();

            String value = lookup.apply(namm);
            if (value != null) {
                return true;
            }
        }

        return false;
    }


    protected static String translate(final String key) {

        if (key == null) {
            Log.Log.error(strings[0]);
            return strings[7];
        }

        final String name = StringUtils.stripAccents(key).replaceAll(" ", "");

        try {

            for (Iterator<Function<String, String>> iter = lookups.iterator(); iter.hasNext(); ) {

                Function<String, String> lookup = iter.next();

                String value = lookup.apply(name);
                if (value != null) {
                    return value;
                }
            }

            return bundle.getString(name);
        } catch (MissingResourceException e) {

            String caller = new Throwable().getStackTrace()[1].toString();
            if (caller.indexOf("") > -1) {
                caller = caller.substring(caller.indexOf(""), caller.length());
            }
            if (Log.Log != null) {
                Log.Log.log(
                        Log.MISSING_KEY_LEVEL,
                        strings[12]
                        + caller + strings[13] + key + "");
            } else {
                System.err.println(
                                   strings[10]
                                   + caller + strings[3] + key + "");
            }
        } catch (final Exception ex) {
            System.err.println(strings[2] + key + "");
        }

        translations.put(key, new StringBuilder(String.valueOf('!')).append(key).append('!').toString());
        return new StringBuilder(String.valueOf('!')).append(key).append('!').toString();
    }


    public static String format(String key, final Object... arguments) {


        key = translate(key);

        if (Util.isEmpty(arguments)) {
            return key;
        }

        MessageFormat mf = new MessageFormat(key.replace("", strings[11]));

        StringBuilder sb = new StringBuilder(mf.format(arguments));
        final int num = mf.getFormats().length;


        // arguments without a placeholder are appended at the end
        for (int i = num; i < arguments.length; i++) {
            sb.append(new StringBuilder(" ").append(arguments[i]).toString());
        }

        return sb.toString();
    }


    public boolean needsLookup() {
        return Util.isEmpty(key) && !hasStringArgument();
    }


    public boolean hasStringArgument() {
        return !Util.isEmpty(arguments) && arguments[0] instanceof String;
    }


    @NotNull2
    public Messages withSuffix() {
        return append(strings[8]);
    }


    @Nullable
    public static Messages suffixOrNull(@Nullable final Messages base) {
        if (Util.isNull(base)) {
            return null;
        }
        return base.withSuffix();
    }


    public static void setTranslationEnabled(final boolean enable) {
        translationEnabled = enable;
    }


    public static boolean isTranslationEnabled() {
        return translationEnabled;
    }


    public static boolean isTranslationDisabled() {
        return !isTranslationEnabled();
    }

    private static final String[] strings;

    public static final String NULL_KEY;

    static {
        String[] decoded = new String[14];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        setTranslationEnabled(true);
        char partLength = '\u0015';
        int index = -1;
        int seed = 49;
        boolean secondPart = false;
        // decode the string table, stored in two parts with different seeds
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 53;
                        break;
                    case 1:
                        mask = 94;
                        break;
                    case 2:
                        mask = 117;
                        break;
                    case 3:
                        mask = 88;
                        break;
                    case 4:
                        mask = 44;
                        break;
                    case 5:
                        mask = 23;
                        break;
                    default:
                        mask = 34;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += partLength) < encodedLength) {
                partLength = encoded.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            partLength = '\u0004';
            index = -1;
            seed = 52;
            secondPart = true;
        }

        strings = decoded;
        NULL_KEY = strings[6];
        bundleName = strings[5];
        locale = Locale.getDefault();
        translations = new HashMap<>();
        bundle = ResourceBundle.getBundle(bundleName, locale);
        lookups = new ArrayList<>(Util.listOf(translations::get));
        NONE = StringKey.EMPTY;
        DEFAULT = NONE;
    }
}
