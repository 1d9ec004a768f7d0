/*
 * Hands out the ints of an arithmetic sequence from first to last, boxed, one per next() call.
 * Whether the sequence is empty is decided once in the constructor. After that, next() stops only
 * when the value equals finalElement, so last must be reachable from first in whole steps; for
 * example, (1, 5, 2) yields 1, 3, 5.
 */
package ranges;

import java.util.Iterator;
import java.util.NoSuchElementException;

import markers.ReadOnlyMarker;

public final class IntProgressionIterator implements Iterator, ReadOnlyMarker {
    public final int step;
    public boolean hasMore;
    public int next;
    public final int finalElement;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.finalElement = last;
        this.hasMore = step > 0 ? first <= last : first >= last;
        // For an empty sequence, next starts at last, so the first next() call sees finalElement
        // with hasMore false and throws.
        this.next = hasMore ? first : last;
    }

    @Override
    public boolean hasNext() {
        return hasMore;
    }

    @Override
    public Object next() {
        int value = this.next;
        if (value == this.finalElement) {
            if (!this.hasMore) {
                throw new NoSuchElementException();
            }
            this.hasMore = false;
        } else {
            this.next = this.step + value;
        }
        return value;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
