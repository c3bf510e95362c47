/*
 * Holds six public int counters, all set to zero in the constructor and tied to a Project2 passed
 * in; callers read and write the fields directly.
 */
package unnamed;

/**
 * Set of counters.
 */
public class CounterSet {

    public int countA;
    public int countB;
    public int countC;
    public int countD;
    public int countE;
    public int countF;

    final Project2 outer;

    public CounterSet(final Project2 outer) {
        super();
        this.outer = outer;
        this.countA = 0;
        this.countB = 0;
        this.countC = 0;
        this.countD = 0;
        this.countE = 0;
        this.countF = 0;
    }
}
