/*
 * Wraps an existing array as a fixed read-only collection: size is the array length, and iteration
 * walks the array in order through an Arrays.asList view.
 */
package collectionutils;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Iterator;

/**
 * A read-only collection over an array, without copying it. isVarargs tells that the array was
 * made for the call alone.
 */
public final class ArrayCollection extends AbstractCollection {
    public final Object[] values;
    public final boolean isVarargs;

    public ArrayCollection(Object[] values, boolean isVarargs) {
        this.values = values;
        this.isVarargs = isVarargs;
    }

    @Override
    public Iterator iterator() {
        // The asList view has a fixed size, so remove through this iterator throws
        // UnsupportedOperationException.
        return Arrays.asList(values).iterator();
    }

    @Override
    public int size() {
        return values.length;
    }
}
