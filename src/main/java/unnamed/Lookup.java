package unnamed;

/** Reads the option strings of the fit commands. */
public final class Lookup {

    private Lookup() {
    }

    /**
     * The options of the text, separated by ';', ',' or white space: "key=value" gives the value,
     * a bare "key" gives null (the option switched on). Null for null text.
     */
    public static PropertyMap parse(String text) {
        if (text == null) {
            return null;
        }
        PropertyMap options = new PropertyMap();
        for (String option : text.split("[;,\\s]+")) {
            if (option.isEmpty()) {
                continue;
            }
            int eq = option.indexOf('=');
            options.put(eq < 0 ? option : option.substring(0, eq), eq < 0 ? null : option.substring(eq + 1));
        }
        return options;
    }
}
