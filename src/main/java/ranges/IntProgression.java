/*
 * An arithmetic sequence of ints, iterated by IntProgressionIterator; the constructor moves the
 * end to a reachable value, and isEmpty compares first and last by the sign of step.
 */
package ranges;

/**
 * Ints from first to last by step. last is the last value reachable from first in whole steps,
 * so (1, 6, 2) holds 1, 3, 5.
 */
public class IntProgression implements Iterable {
    public final int first;
    public final int last;
    public final int step;

    public IntProgression(int start, int endInclusive, int step) {
        this.first = start;
        this.last = lastElement(start, endInclusive, step);
        this.step = step;
    }

    private static int lastElement(int start, int end, int step) {
        if (step > 0) {
            // For (1, 6, 2): mod(6,2)=0 and mod(1,2)=1, mod(-1,2)=1, so last = 6 - 1 = 5; when
            // start >= end, end is returned unchanged, so (5, 3, 1) is empty.
            return start >= end ? end : end - mod(mod(end, step) - mod(start, step), step);
        }
        // Mirrors the positive case: for (10, 2, -3), mod(10,3)=1 and mod(2,3)=2, mod(-1,3)=2, so
        // last = 2 + 2 = 4.
        return start <= end ? end : end + mod(mod(start, -step) - mod(end, -step), -step);
    }

    private static int mod(int a, int b) {
        int remainder = a % b;
        return remainder >= 0 ? remainder : remainder + b;
    }

    public boolean isEmpty() {
        return step > 0 ? first > last : first < last;
    }

    @Override
    public IntProgressionIterator iterator() {
        return new IntProgressionIterator(first, last, step);
    }
}
