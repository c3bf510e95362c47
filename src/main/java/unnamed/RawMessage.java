package unnamed;

/**
 * A text shown as it is, without a translation lookup.
 */
public class RawMessage extends Message {

    public static final RawMessage EMPTY = new RawMessage("");

    public RawMessage(final String text) {
        super(null, text);
    }
}
