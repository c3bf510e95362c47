package unnamed;

import annotations.NotNull2;

/**
 * A translatable text key with its arguments, as the dialogs, menus and tools hand it on.
 * The lookup and formatting are those of {@link Messages}.
 */
public class Message extends Messages {

    public static final Message NONE = new Message();

    public Message(final String key, final Object... arguments) {
        super(key, arguments);
    }

    public Message() {
        super();
    }

    @Override
    public Message append(final String suffix) {
        return new Message(key + suffix, getArguments());
    }

    @NotNull2
    @Override
    public Message withSuffix() {
        return (Message) super.withSuffix();
    }
}
