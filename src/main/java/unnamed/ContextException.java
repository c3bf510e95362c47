/*
 * Unchecked exception that carries a Debug context along with its message and an optional cause.
 * getMessage prepends a prefix computed once by the static initializer, so the text given to the
 * constructor is stored without it.
 */
package unnamed;

import annotations.Nullable;

@SuppressWarnings("all")
public class ContextException extends RuntimeException
{
    public ContextException(String message, Debug context)
    {
        // Delegates with a null cause, so getCause returns null for exceptions built this way.
        this(message, context, null);
    }

    public ContextException(String message, Debug context, @Nullable Throwable cause)
    {
        super(message, cause);
        this.context = context;
    }

    public Debug getContext()
    {
        return context;
    }

    public String getMessage()
    {
        // The prefix is added on each call, and a null message yields the prefix followed by
        // "null" through string concatenation.
        final String PREFIX = prefix;
        return PREFIX + super.getMessage();
    }

    private final Debug context;
    private static final String prefix;

    // decodes the message prefix
    static 
    {
        char chars[] = "".toCharArray();
        int index = 0;
        // a string of at most one character is decoded once before the length is checked
        boolean pending = chars.length <= 1;
        while(pending || index < chars.length)
        {
            int key;
            switch(index % 7)
            {
            case 0:
                key = 59;
                break;

            case 1:
                key = 9;
                break;

            case 2:
                key = 117;
                break;

            case 3:
                key = 42;
                break;

            case 4:
                key = 49;
                break;

            case 5:
                key = 84;
                break;

            default:
                key = 48;
                break;
            }
            chars[index] = (char)(chars[index] ^ (40 ^ key));
            index++;
            pending = false;
        }
        // Interning lets every instance share the one prefix string.
        prefix = new String(chars).intern();
    }
}
