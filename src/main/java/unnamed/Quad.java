/*
 * Holds four untyped values: the constructor fixes the first two, which have no setters, while the
 * third and fourth start null and can be set later.
 */
package unnamed;

/**
 * Container for payload across listeners via event bus
 */
public class Quad {

    private Object first = null;
    private Object second = null;
    /**
     * Getters return null for these until the matching setter runs.
     */
    private Object third = null;
    private Object fourth = null;

    /**
     * Arguments are stored unchecked, so nulls are kept as given.
     */
    public Quad(final Object first, final Object second) {
        this.first = first;
        this.second = second;
    }

    public Object getFirst() {
        return first;
    }

    public Object getSecond() {
        return second;
    }

    public Object getThird() {
        return third;
    }

    public Object getFourth() {
        return fourth;
    }

    public void setThird(final Object third) {
        this.third = third;
    }

    public void setFourth(final Object fourth) {
        this.fourth = fourth;
    }

}
