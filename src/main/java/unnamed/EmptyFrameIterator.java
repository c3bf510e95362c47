/*
 * Iterates over no value matrices; a frame's chunks method returns it when the frame's file cannot
 * be read.
 */
package unnamed;

import java.util.Iterator;

class EmptyFrameIterator implements Iterator<ValueMatrix> {
    final BaseSprite owner;

    EmptyFrameIterator(BaseSprite owner) {
        this.owner = owner;
    }

    @Override
    public ValueMatrix next() {
        // Returns null instead of throwing NoSuchElementException, since hasNext always reports
        // false.
        return null;
    }

    @Override
    public boolean hasNext() {
        return false;
    }
}
