/*
 * Inclusive int range whose emptiness, equality, hash and text depend only on first and last,
 * never on step. All empty ranges compare equal and hash to -1.
 */
package ranges;

public final class IntRange extends IntProgression {
    public static final IntRange EMPTY = new IntRange(1, 0, 1);

    public IntRange(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
    }

    @Override
    public boolean isEmpty() {
        return first > last;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof IntRange) {
            // The bounds check is skipped only when both ranges are empty, so two empty ranges
            // with different bounds still match.
            if (!isEmpty() || !((IntRange) other).isEmpty()) {
                IntRange range = (IntRange) other;
                if (first != range.first || last != range.last) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (isEmpty()) {
            return -1;
        }
        // Example: 2..5 hashes to 2*31+5 = 67.
        return (first * 31) + last;
    }

    @Override
    public String toString() {
        return first + ".." + last;
    }
}
