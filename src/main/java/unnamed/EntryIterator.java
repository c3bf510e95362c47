/*
 * Iterates a list as AbstractSelection values by forwarding to its list iterator. remove keeps
 * Iterator's default, which throws UnsupportedOperationException.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

@SuppressWarnings("all")
class EntryIterator implements Iterator<AbstractSelection>
{
    EntryIterator(List l)
    {
        delegate = l.listIterator();
    }

    public boolean hasNext()
    {
        return delegate.hasNext();
    }

    public AbstractSelection next()
    {
        return delegate.next();
    }

    Iterator<AbstractSelection> delegate;
}
