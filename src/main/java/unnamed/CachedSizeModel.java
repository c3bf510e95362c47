/*
 * A derived component whose size follows its parent: four fifths of it, computed lazily and
 * cached. Its minimum size is 1 and its margin is 0.
 */
package unnamed;

import ui.Component2;

final class CachedSizeModel extends Component2 {
    private boolean busy;
    private int cachedSize;

    public CachedSizeModel() {
        setDerived(true);
    }

    @Override
    protected boolean isActive() {
        // Reports itself inactive only while getSize is asking the parent for its size.
        return !busy;
    }

    // Four fifths of the parent's size, computed once it is known
    @Override
    public int getSize() {
        // Recomputes while the cache is not positive. For example, a parent size of 103 gives 412
        // / 5 = 82, but a parent size of 1 gives 0, so the parent is asked again on the next call.
        if (cachedSize <= 0 && parent != null) {
            try {
                busy = true;
                cachedSize = parent.getSize() * 4 / 5;
            } finally {
                // In finally, so busy is cleared even when the parent's getSize throws.
                busy = false;
            }
        }
        return cachedSize;
    }

    @Override
    public int getMinimum() {
        return 1;
    }

    @Override
    protected int getMargin() {
        return 0;
    }
}
