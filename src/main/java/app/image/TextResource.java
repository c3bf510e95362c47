/*
 * A cache entry that holds a String of text. create picks the concrete kind from the request: an
 * in-memory source loaded at once, or a ReferencedSource left unloaded. readText turns a byte
 * source into text, and getText and setText read and write the entry's value. getSpec returns
 * whatever the subclass's toResource gives.
 */
package app.image;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.logging.log4j.util.Strings;

import annotations.NotNull;
import unnamed.Log;

public abstract class TextResource extends CacheEntry<String> {

    protected TextResource(AbstractCache cache) {
        super(String.class, cache);
    }

    /**
     * Create a TextResource for the given TextRequest.
     */
    static TextResource create(AbstractCache cache, @NotNull TextRequest spec) {
        // A null spec fails at once with NullPointerException.
        Objects.requireNonNull(spec, nullMessage);
        TextResource rst;

        // In-memory text is loaded right here under a condition built from the spec, so it comes
        // back ready to use.
        if (spec.isInMemory()) {
            InMemoryTextSource inMemory = new InMemoryTextSource(spec, cache);
            inMemory.load(Condition.forRequest(spec));
            rst = inMemory;
        } else {
            rst = new ReferencedSource(spec, cache);
        }
        return rst;
    }

    String readText(ByteSource bt) {
        // InputStreamReader without a charset uses the platform default. Lines are joined with the
        // platform line separator and a trailing newline is lost: "a\nb\n" gives "a", separator,
        // "b".
        try (BufferedReader r = new BufferedReader(new InputStreamReader(bt.open()))) {
        return r.lines().collect(Collectors.joining(Strings.LINE_SEPARATOR));
        } catch (IOException e) {
            Log.LOGGER.error(Log.stackTrace(e));
            // On a read failure the error is logged and null is returned, so callers must allow
            // for null text.
            return null;
        }
    }

    public abstract int getRequestedSize();

    @Override
    public TextRequest getSpec() {
        return toResource();
    }

    @Override
    public abstract TextRequest toResource();

    public String getText() {
        return getValue();
    }

    protected void setText(String text) {
        setValue(text);
    }

    /**
     * Message used by the null check in create.
     */
    private static final String nullMessage;
    // Decodes the null-check message.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 26;
                    break;
                case 4:
                    key = 15;
                    break;
                case 5:
                    key = 16;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (9 ^ key));
            index++;
        } while (index < chars.length);
        nullMessage = new String(chars).intern();
    }

}
