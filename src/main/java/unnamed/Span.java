package unnamed;

/**
 * A range of bytes in a file or stream, from its start (inclusive) to its end (exclusive).
 */
public class Span {

    private long start;
    private long end;

    public Span() {
        this(0L, 0L);
    }

    public Span(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public Span(Span other) {
        this(other.start, other.end);
    }

    public long getStart() {
        return start;
    }

    public long getOffset() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public long getLength() {
        return end - start;
    }

    public long getByteCount() {
        return getLength();
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setRange(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public void setFrom(Span other) {
        setRange(other.start, other.end);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Span)) {
            return false;
        }
        Span other = (Span) obj;
        return start == other.start && end == other.end;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(start) * 31 + Long.hashCode(end);
    }

    @Override
    public String toString() {
        return "[" + start + ", " + end + ")";
    }
}
