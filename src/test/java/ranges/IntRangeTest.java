/*
 * Checks IntRange and IntProgression. They step from the start toward the end, and stop at the
 * last value the step actually reaches. An empty range is equal to IntRange.EMPTY and hashes to
 * -1. A non-empty range compares and prints by its first and last values only.
 */
package ranges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class IntRangeTest {
    private static List<Object> values(IntProgression progression) {
        List<Object> values = new ArrayList<>();
        progression.forEach(values::add);
        return values;
    }

    @Test
    public void iteratesInWholeStepsUpToTheLastReachableValue() {
        // From 1 in steps of 2, an end of 7 is reached, but an end of 6 is not, so iteration stops
        // at 5 and toString shows "1..5". From 5 in steps of -3 the values are 5 and 2, because
        // the next, -1, passes 1.
        assertEquals(List.of(1, 3, 5, 7), values(new IntRange(1, 7, 2)));
        assertEquals(List.of(1, 3, 5), values(new IntRange(1, 6, 2)));
        assertEquals(List.of(5, 2), values(new IntProgression(5, 1, -3)));
        assertEquals("1..5", new IntRange(1, 6, 2).toString());
    }

    @Test
    public void emptyRangesIterateNothingAndAreAllEqual() {
        // A start above the end with a positive step gives no values. next() then throws
        // NoSuchElementException instead of returning anything.
        IntRange empty = new IntRange(5, 1, 1);
        assertTrue(empty.isEmpty());
        Iterator<?> iterator = empty.iterator();
        assertFalse(iterator.hasNext());
        assertThrows(NoSuchElementException.class, iterator::next);
        assertEquals(IntRange.EMPTY, empty);
        assertEquals(-1, empty.hashCode());
        assertEquals(-1, IntRange.EMPTY.hashCode());
        // Iterators are read-only, so remove() always throws.
        assertThrows(UnsupportedOperationException.class, new IntRange(1, 3, 1).iterator()::remove);
    }

    @Test
    public void nonEmptyRangesCompareBoundsHashAndPrint() {
        IntRange range = new IntRange(1, 3, 1);
        // With 1 and 3 as bounds, 31 * 1 + 3 gives 34.
        assertEquals(34, range.hashCode());
        assertEquals("1..3", range.toString());
        // 1 in steps of 2 up to 3 also ends at 3, so the step takes no part in equality.
        assertEquals(range, new IntRange(1, 3, 2));
        assertNotEquals(range, new IntRange(1, 4, 1));
        assertNotEquals(range, IntRange.EMPTY);
    }
}
