/*
 * ListIterator that walks a list of AbstractSelection entries but yields each entry's getStore()
 * result, so callers see Identifiable values. Movement, index queries and remove pass straight to
 * the list's own iterator. set and add always throw UnsupportedOperationException, with messages
 * built in the static initializer. Through this view the list can therefore shrink but never gain
 * or replace elements.
 */
package unnamed;

import java.util.List;
import java.util.ListIterator;

@SuppressWarnings("all")
class WrappingListIterator implements ListIterator<Identifiable>
{
    WrappingListIterator(List l)
    {
        this.delegate = l.listIterator();
    }

    public boolean hasNext()
    {
        return delegate.hasNext();
    }

    public Identifiable next()
    {
        // next and previous both map through getStore, so a null entry in the list throws
        // NullPointerException here.
        AbstractSelection entry = delegate.next();
        return entry.getStore();
    }

    public boolean hasPrevious()
    {
        return delegate.hasPrevious();
    }

    public Identifiable previous()
    {
        AbstractSelection entry = delegate.previous();
        return entry.getStore();
    }

    public int nextIndex()
    {
        return delegate.nextIndex();
    }

    public int previousIndex()
    {
        return delegate.previousIndex();
    }

    public void remove()
    {
        // Removes the entry last returned by next or previous from the underlying list. Following
        // the ListIterator contract, the delegate rejects a remove with no prior move by throwing
        // IllegalStateException.
        delegate.remove();
    }

    public void set(Identifiable obj)
    {
        // set uses messages[1] and add uses messages[0].
        throw new UnsupportedOperationException(messages[1]);
    }

    public void add(Identifiable obj)
    {
        throw new UnsupportedOperationException(messages[0]);
    }

    ListIterator<AbstractSelection> delegate;
    private static final String messages[];

    // decodes the messages, each segment prefixed by its length
    static 
    {
        String decoded[] = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first segment is 33 characters long. Each later segment's length is the character
        // right after the previous segment, and position++ steps over it.
        int segmentLength = 33;
        int position = -1;
        while(true)
        {
            position++;
            char chars[] = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            // a segment of at most one character is decoded once before the length is checked
            boolean pending = chars.length <= 1;
            while(pending || index < chars.length)
            {
                int key;
                switch(index % 7)
                {
                case 0:
                    key = 101;
                    break;

                case 1:
                    key = 9;
                    break;

                case 2:
                    key = 16;
                    break;

                case 3:
                    key = 125;
                    break;

                case 4:
                    key = 92;
                    break;

                case 5:
                    key = 47;
                    break;

                default:
                    key = 52;
                    break;
                }
                chars[index] = (char)(chars[index] ^ (30 ^ key));
                index++;
                pending = false;
            }
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            // There is a single table, so the loop ends at the first segment whose end reaches the
            // packed string's length.
            if(position >= packedLength)
                break;
            segmentLength = packed.charAt(position);
        }
        messages = decoded;
    }
}
