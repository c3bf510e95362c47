/*
 * Holds a long value that notifies its observers whenever setValue is called, plus two running
 * sums that grow silently through accumulate.
 */
package unnamed;

import java.util.Observable;
import java.util.Observer;

public class CounterObservable extends Observable {

    public CounterObservable(Observer n) {
        if (n != null)
            addObserver(n);
    }

    private long value = 0;

    public long getValue() {
        return value;
    }

    public void setValue(long v) {
        value = v;
        notifyChanged();
    }

    private int count = 0;

    public int getCount() {
        return count;
    }

    private long sumFirst = 0L;

    public long getSumFirst() {
        return sumFirst;
    }

    private long sumSecond = 0L;

    public long getSumSecond() {
        return sumSecond;
    }

    public void notifyChanged() {
        // setChanged must come first, because Observable.notifyObservers does nothing unless the
        // changed flag is set, and it clears the flag afterwards.
        setChanged();
        notifyObservers();
    }

    /**
     * Adds to both sums without notifying observers; a caller that wants observers updated must
     * call notifyChanged.
     */
    public void accumulate(long d0, long d1) {
        sumFirst += d0;
        sumSecond += d1;
    }
}
