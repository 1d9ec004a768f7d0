/*
 * Checks that a sub-list of ImmutableList is a read-only view over the same backing array. The
 * view reports its start and end as positions in the source, and any index or range outside the
 * view throws IndexOutOfBoundsException.
 */
package app.collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.util.List;

public class ImmutableSubListTest {
    private final ImmutableList source = ImmutableList.of("a", "b", "c", "d", "e", "f", "g");

    @Test
    public void subListOfSubListReadsTheSource() {
        // outer covers source positions 2 to 7, "c" to "g". Its own positions 1 to 4 are source
        // positions 3 to 6, so inner holds "d", "e", "f" and reports 3 and 6 rather than
        // view-relative bounds.
        ImmutableList outer = source.subList(2, 7);
        ImmutableList inner = outer.subList(1, 4);
        assertEquals(List.of("d", "e", "f"), inner);
        assertEquals(3, inner.startIndex());
        assertEquals(6, inner.endIndex());
        assertArrayEquals(source.backingArray(), inner.backingArray());
        assertThrows(UnsupportedOperationException.class, () -> inner.add("x"));
    }

    @Test
    public void indexesOutsideTheViewThrow() {
        ImmutableList view = source.subList(2, 4);
        // The view holds two items at positions 0 and 1. So get(2) and subList(1, 3) run past it,
        // subList(2, 1) is reversed, and subList(0, 8) exceeds the seven source items.
        assertThrows(IndexOutOfBoundsException.class, () -> view.get(2));
        assertThrows(IndexOutOfBoundsException.class, () -> view.get(-1));
        assertThrows(IndexOutOfBoundsException.class, () -> view.subList(1, 3));
        assertThrows(IndexOutOfBoundsException.class, () -> view.subList(2, 1));
        assertThrows(IndexOutOfBoundsException.class, () -> source.subList(0, 8));
    }
}
