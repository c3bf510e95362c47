/*
 * Progress whose total is a stored count, kept at one or more by the constructor and setTotal; it
 * has no next step, so getNextState yields null.
 */
package unnamed;

public class CountedProgress extends AbstractProgress {
    /**
     * Returned by getTotal; jumpTo may reset it to any value above the current index.
     */
    protected int count;

    /**
     * Message of the IllegalArgumentException thrown for a count below one.
     */
    private static final String errorMessage;

    // decodes the packed error message
    static {
        char[] data = "".toCharArray();
        int key = 69;
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 82;
                    break;
                case 1:
                    mask = 87;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 19;
                    break;
                case 4:
                    mask = 117;
                    break;
                case 5:
                    mask = 100;
                    break;
                default:
                    mask = 34;
                    break;
            }
            data[index] = (char) (data[index] ^ (key ^ mask));
            index++;
        } while (index < data.length);

        String errorMessageConstant = new String(data).intern();
        errorMessage = errorMessageConstant;
    }

    public CountedProgress(int count) {
        // Refusing zero keeps getPercent from dividing by zero.
        if (count < 1) {
            throw new IllegalArgumentException(errorMessage);
        } else {
            this.count = count;
        }
    }

    @Override
    public int getTotal() {
        return this.count;
    }

    // raises the total; refused unless it lies above the current index
    @Override
    public boolean jumpTo(int i) {
        try {
            // Example: at index 2 with count 10, jumpTo(5) sets the count to 5 and returns true,
            // while jumpTo(2) returns false and leaves the count unchanged.
            if (i <= this.getIndex()) {
                return false;
            }
        } catch (IllegalArgumentException e) {
            throw unwrap(e);
        }
        this.count = i;
        return true;
    }

    /** Sets the number of steps; a total below one is refused. */
    public void setTotal(int total) {
        // There is no check against the index: setting 2 while at index 3 makes isComplete true
        // and getPercent report 150.
        if (total < 1) {
            throw new IllegalArgumentException(errorMessage);
        }
        this.count = total;
    }

    @Override
    public ProgressStep getNextStep() {
        return null;
    }

    private static IllegalArgumentException unwrap(IllegalArgumentException exception) {
        return exception;
    }

}
