/*
 * Presents a window of another ImmutableList without copying. Indices are shifted by offset and
 * bounded by length, and the backing array is shared with the source.
 */
package app.collections;

public final class ImmutableSubList extends ImmutableList {
    
    public final ImmutableList source;
    public final transient int offset;
    public final transient int length;

    public ImmutableSubList(ImmutableList originalSource, int offset, int length) {
        this.source = originalSource;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final Object get(int index) {
        // The index is checked against this view's length, then shifted: with offset 2, get(1)
        // reads source.get(3).
        IndexChecks.checkIndex(index, this.length);
        return this.source.get(index + this.offset);
    }

    @Override
    public final int endIndex() {
        // Both bounds are positions in the shared backing array, found by adding this view's
        // offset to the source's start.
        return this.source.startIndex() + this.offset + this.length;
    }

    @Override
    public final int startIndex() {
        return this.source.startIndex() + this.offset;
    }

    @Override
    public final Object[] backingArray() {
        return this.source.backingArray();
    }

    @Override
    public final ImmutableList subList(int startIndex, int endIndex) {
        IndexChecks.checkRange(startIndex, endIndex, this.length);
        // The range is translated to the source, so the result comes from the source rather than
        // wrapping this view. With offset 2, subList(1, 3) asks for source.subList(3, 5).
        return this.source.subList(startIndex + this.offset, endIndex + this.offset);
    }

    @Override
    public final int size() {
        return this.length;
    }
}
