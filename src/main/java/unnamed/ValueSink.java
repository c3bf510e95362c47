/*
 * Wraps a Consumer together with a fallback Message. accept passes each value straight to the
 * consumer, and getFallback returns the message. The package-private constructor rejects a null
 * consumer and replaces a null fallback with a RawMessage built from the static strings table, so
 * both final fields are always non-null.
 */
package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import java.util.Objects;
import java.util.function.Consumer;

/**
 * Simple Sink
 *
 * @param <T> value type
 */
public class ValueSink<T>
{
    @NotNull2
    final Consumer<T> consumer;

    @NotNull2
    final Message fallback;


    /**
     * @param consumer receives the values
     * @param fallback a message, or null for the default one
     */
    ValueSink(@NotNull2 Consumer<T> consumer, @Nullable Message fallback)
    {
        // Objects.requireNonNull throws NullPointerException with strings[0] as its message when
        // consumer is null.
        this.consumer = Objects.requireNonNull(consumer, strings[0]);
        // A null fallback becomes a RawMessage built from strings[1].
        this.fallback = fallback == null
                ? new RawMessage(strings[1])
                : fallback;
    }


    /**
     * Consumes a value
     *
     * @param value value to be stored
     */
    public void accept(T value)
    {
        // The value is passed on without any check, so null reaches the consumer as it is.
        this.consumer.accept(value);
    }


    /**
     * @return fallback
     */
    public Message getFallback()
    {
        return this.fallback;
    }

    /*
     * Static init block decoding the encoded strings
     */


    private static final String[] strings;

    /**
     * Fills the two table entries with the same segment-and-mask loop before any constructor can
     * read them, because class initialization runs it first.
     */
    static
    {
        String[] dest0 = new String[2];
        int      count = 0;

        {
            String   str1 = "";
            int      len1 = str1.length();
            int      idx1 = -1;
            char     key1 = 36;
            do
            {
                idx1++;
                char[] value = str1.substring(idx1, idx1 + key1).toCharArray();
                for (int i = 0, len = value.length; i < len; i++)
                {
                    int mask;
                    switch (i % 7)
                    {
                        case 0: mask = 4; break;
                        case 1: mask = 30; break;
                        case 2: mask = 125; break;
                        case 3: mask = 23; break;
                        case 4: mask = 3; break;
                        case 5: mask = 28; break;
                        default: mask = 57; break;
                    }

                    value[i] ^= 49 ^ mask;
                }

                dest0[count++] = new String(value).intern();
                idx1 += key1;
                if (idx1 < len1) key1 = str1.charAt(idx1);
            }
            while (idx1 < len1);

        }

        strings = dest0;
    }
}
