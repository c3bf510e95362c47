/*
 * An Observable holding the progress and display state of a load: a bit set of flags, byte counts,
 * a byte limit, a ratio and whether bounding boxes are shown. Only setBoundingBoxVisible and
 * notifyChange notify observers. The other setters change fields silently, so callers must call
 * notifyChange when observers should see those changes.
 */
package unnamed;

import java.util.Observable;
import java.util.Observer;

public class ProgressState extends Observable {

    /**
     * The limit used until setLimit is called: 5,000,000.
     */
    private static final long DEFAULT_LIMIT = 5_000_000l;

    private int status = 0;

    public ProgressState(Observer observer) {
        if (observer != null) {
            addObserver(observer);
        }
    }

    /**
     * Starts with only DEFAULT_FLAG set.
     */
    private int state = EdgeLoop.DEFAULT_FLAG;

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public int getStatus() {
        return status;
    }

    private long byteCount = 0;

    public long getByteCount() {
        return byteCount;
    }

    public void setByteCount(long c) {
        this.byteCount = c;
    }

    private int errorCount = 0;

    public int getErrorCount() {
        return errorCount;
    }

    private long bytesDone = 0;

    public long getBytesDone() {
        return bytesDone;
    }

    private long bytesTotal = 0;

    public long getBytesTotal() {
        return bytesTotal;
    }

    private long limit = DEFAULT_LIMIT;

    public long getLimit() {
        return limit;
    }

    public void setLimit(long limit) {
        this.limit = limit;
    }

    public void notifyChange() {
        setChanged();
        notifyObservers();
    }

    /**
     * Both totals accumulate: calls with (100, 400) then (50, 200) leave bytesDone at 150 and
     * bytesTotal at 600.
     */
    public void addBytes(long bytes, long lenght) {
        bytesDone += bytes;
        bytesTotal += lenght;
    }

    private double ratio;

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public double getRatio() {
        return ratio;
    }

    public boolean hasExtraFlag() {
        return (getState() & EdgeLoop.EXTRA_FLAG) != 0;
    }

    public boolean hasDefaultFlag() {
        return (getState() & EdgeLoop.DEFAULT_FLAG) != 0;
    }

    /**
     * Sets or clears only EXTRA_FLAG, leaving the other bits of state as they are.
     */
    public void setExtraFlag(boolean flag) {
        if (flag) {
            state |= EdgeLoop.EXTRA_FLAG;
        } else {
            state &= ~EdgeLoop.EXTRA_FLAG;
        }
    }

    /** @return whether the view draws the bounding boxes of the nodes it loads */
    public boolean isBoundingBoxVisible() {
        return boundingBoxVisible;
    }

    public void setBoundingBoxVisible(boolean visible) {
        // Observers hear only of real changes; setting the same value again sends nothing.
        if (this.boundingBoxVisible != visible) {
            this.boundingBoxVisible = visible;
            notifyChange();
        }
    }

    private boolean boundingBoxVisible;

    public void setDefaultFlag(boolean flag) {
        if (flag) {
            state |= EdgeLoop.DEFAULT_FLAG;
        } else {
            state &= ~EdgeLoop.DEFAULT_FLAG;
        }
    }
}
