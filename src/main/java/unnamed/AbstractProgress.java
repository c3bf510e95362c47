/*
 * Tracks a step index against a total supplied by subclasses and reports changes to an optional
 * listener as a percent plus a message. Every index change goes through moveTo, which refuses
 * indices above getTotal; advance, report, reset and moveToEnd build on it, while fireProgress
 * notifies without moving. Subclasses also supply jumpTo and getNextStep, and getNextStep lets
 * progress chain to a following stage through getNextState.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.util.function.BiConsumer;

public abstract class AbstractProgress {

    protected int index;

    /**
     * Called with the percent after each accepted move, or with null from fireProgress, together
     * with the status message.
     */
    @Nullable
    protected BiConsumer<Float, Message> progressListener = null;

    /**
     * Format used by toString, filled with index, total and percent in that order.
     */
    private static final String statusFormat;

    // decodes the packed format string
    static {
        char[] chars = "".toCharArray();
        int key = 127;
        int position = 0;
        do {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 21;
                    break;
                case 1:
                    mask = 12;
                    break;
                case 2:
                    mask = 1;
                    break;
                case 3:
                    mask = 111;
                    break;
                case 4:
                    mask = 49;
                    break;
                case 5:
                    mask = 76;
                    break;
                default:
                    mask = 1;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
            position++;
        } while (position < chars.length);

        String constructed = new String(chars).intern();
        statusFormat = constructed;
    }

    @Nullable
    private ProgressRange range;

    /** The share of the job's percent scale this progress runs in, or null. */
    @Nullable
    public ProgressRange getRange() {
        return this.range;
    }

    public void setRange(@Nullable ProgressRange range) {
        this.range = range;
    }

    /** Ends the step that runs with the message. */
    public boolean report(@Nullable Message status) {
        return this.advance(status);
    }

    public void reset() {
        // The listener is told 0 percent with an empty message; the result is dropped because 0
        // passes the bound for any non-negative total.
        this.moveTo(0, RawMessage.EMPTY);
    }

    public boolean advance(@Nullable Message status) {
        // At the end this returns false and leaves the index: with total 4 and index 4, moveTo(5)
        // is refused.
        return this.moveTo(this.getIndex() + 1, status);
    }

    public int getIndex() {
        return this.index;
    }

    public float getPercent() {
        // Float casts avoid integer division: index 3 of total 4 gives 75.0, while a total of 0
        // would give NaN or infinity.
        return 100.0F * (float) this.getIndex() / (float) this.getTotal();
    }

    public abstract int getTotal();

    @Override
    public String toString() {
        return String.format(statusFormat, this.getIndex(), this.getTotal(), this.getPercent());
    }

    public void setProgressListener(@Nullable BiConsumer<Float, Message> listener) {
        this.progressListener = listener;
    }

    @Nullable
    public BiConsumer<Float, Message> getProgressListener() {
        return this.progressListener;
    }

    public AbstractProgress() {
        this.index = 0;
    }

    public boolean fireProgress(@Nullable Message status) {
        if (this.getProgressListener() == null) {
            return false;
        } else {
            // Null goes in the percent slot, so listeners must accept a null Float.
            this.getProgressListener().accept(null, status);
            return true;
        }
    }

    public boolean moveTo(int i, @Nullable Message status) {
        // Only the upper bound is checked; a negative index is stored as given.
        if (i > this.getTotal()) {
            return false;
        } else {
            this.index = i;
            // Notified after the assignment so getPercent reflects the new index.
            if (this.getProgressListener() != null) {
                this.getProgressListener().accept(this.getPercent(), status);
            }

            return true;
        }
    }

    public abstract boolean jumpTo(int index);

    public boolean isComplete() {
        // Uses >= so an index left above a lowered total still counts as complete.
        return this.getIndex() >= this.getTotal();
    }

    @Nullable
    public abstract ProgressStep getNextStep();

    @Nullable
    public AbstractProgress getNextState() {
        ProgressStep step = this.getNextStep();
        // Null when there is no next step.
        return step == null ? null : step.getProgress();
    }

    public void moveToEnd(@Nullable Message status) {
        // Moving to exactly the total always passes the bound, so the result is ignored.
        this.moveTo(this.getTotal(), status);
    }

    @NotNull
    public AbstractProgress self() {
        return this;
    }
}
