/*
 * Bounds checks for one element index and for a half-open range; both throw
 * IndexOutOfBoundsException with the offending values in the message.
 */
package app.collections;

public final class IndexChecks {
    private IndexChecks() {
    }

    /** Returns index when 0 <= index < size, else throws IndexOutOfBoundsException. */
    public static int checkIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index (" + index + ") must be in [0, " + size + ")");
        }
        return index;
    }

    /** Throws IndexOutOfBoundsException unless 0 <= start <= end <= size. */
    public static void checkRange(int start, int end, int size) {
        // end may equal size because the range excludes it: (2, 5, 5) passes, (3, 2, 5) throws.
        if (start < 0 || end < start || end > size) {
            throw new IndexOutOfBoundsException("range [" + start + ", " + end + ") must be in [0, " + size + "]");
        }
    }
}
