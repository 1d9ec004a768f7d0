/*
 * Gives read-only lists whose elements sit in a slice of an array: subclasses report the array and
 * the slice bounds, and subList checks the requested range against size() before wrapping this
 * list in an ImmutableSubList with an offset and a length.
 */
package app.collections;

import java.util.AbstractList;

/**
 * A read-only list over a range [startIndex, endIndex) of a backing array. Changes throw
 * UnsupportedOperationException; subList returns a view that copies nothing.
 */
public abstract class ImmutableList extends AbstractList {

    public abstract int startIndex();

    public abstract int endIndex();

    public abstract Object[] backingArray();

    @Override
    public ImmutableList subList(int startIndex, int endIndex) {
        // A start equal to end passes, giving an empty view; subList(1, 4) passes on a list of
        // five and wraps a length of 4 - 1 = 3.
        IndexChecks.checkRange(startIndex, endIndex, size());
        return new ImmutableSubList(this, startIndex, endIndex - startIndex);
    }

    /** A list over a copy of elements. */
    public static ImmutableList of(Object... elements) {
        // Cloning means a caller who passes its own array cannot later change the list through it.
        return new ArrayBacked(elements.clone());
    }

    public static final class ArrayBacked extends ImmutableList {
        public final Object[] array;

        ArrayBacked(Object[] array) {
            this.array = array;
        }

        @Override
        public Object get(int index) {
            return array[IndexChecks.checkIndex(index, array.length)];
        }

        @Override
        public int size() {
            return array.length;
        }

        @Override
        public int startIndex() {
            return 0;
        }

        @Override
        public int endIndex() {
            return array.length;
        }

        @Override
        public Object[] backingArray() {
            return array;
        }
    }
}
