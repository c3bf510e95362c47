package unnamed;

/**
 * Merge sort over an array of objects, ordered by {@link #compare(int, int)}.
 */
public abstract class MergeSorter {

    /**
     * Sort an array of objects.
     *
     * @param resultingArray objects to be sorted
     */
    public void sort(Object[] resultingArray) {
        // If no array exists, or if only one element found, no sort needed
        if ((resultingArray == null) || (resultingArray.length <= 1)) {
            return;
        }

        items = resultingArray;
        buffer = new Object[resultingArray.length];
        sortRange(0, resultingArray.length - 1);
        items = null;
        buffer = null;
    }

    /**
     * Compare the value at index {@code a} with the value at index {@code b}.
     *
     * @param a Index of first element in list to be sorted
     * @param b Index of second element in list to be sorted
     * @return a negative value when element a sorts before element b
     */
    public abstract int compare(int a, int b);

    /**
     * Sorts the items between two indices.
     *
     * @param start first index of the range
     * @param end last index of the range, inclusive
     */
    protected void sortRange(int start, int end) {
        int mid;
        if (start != end) {
            mid = (start + end) / 2;
            sortRange(start, mid);
            sortRange(mid + 1, end);
            merge(start, mid, end);
        }
    }

    /**
     * Merges the two sorted ranges start..mid and mid+1..end.
     *
     * @param start first index of the left range
     * @param mid last index of the left range
     * @param end last index of the right range
     */
    protected void merge(final int start, final int mid, final int end) {
        int left = start;
        int right = mid + 1;
        int currIndex = start;

        while (left <= mid && right <= end) {
            if (compare(right, left) < 0) {
                buffer[currIndex++] = items[right++];
            } else {
                buffer[currIndex++] = items[left++];
            }
        }

        if (left <= mid) {
            while (left <= mid) {
                buffer[currIndex++] = items[left++];
            }
        }

        while (right <= end) {
            buffer[currIndex++] = items[right++];
        }

        for (currIndex = start; currIndex <= end; currIndex++) {
            items[currIndex] = buffer[currIndex];
        }
    }
    protected Object[] items;//items being sorted
    protected Object[] buffer;// scratch space for merging
}
