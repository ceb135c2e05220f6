/*
 * Checks that UpdatablePriorityQueue, sized to its number of items, gives them back smallest
 * first. It also checks the order holds after an item is removed by value, and that iteration
 * covers only items still queued.
 */
package core.fill;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class UpdatablePriorityQueueOrderTest {
    @Test
    public void removesInAscendingOrder() {
        // The three zeros check that equal items do not break the order.
        int[] adds = {5, 9, 0, 0, 7, 3, 0};
        UpdatablePriorityQueue<Integer> q = new UpdatablePriorityQueue<Integer>(adds.length);
        for (int v : adds)
            q.add(v);
        // The first removal seeds last, and every later removal must be no smaller than the one
        // before.
        int last = q.remove();
        for (int i = 1; i < adds.length; i++) {
            int next = q.remove();
            assertTrue(last + " popped before " + next, last <= next);
            last = next;
        }
    }

    @Test
    public void removingAnItemKeepsTheRestInOrder() {
        UpdatablePriorityQueue<Integer> q = new UpdatablePriorityQueue<Integer>(7);
        for (int v : new int[] {1, 5, 2, 7, 8, 9, 3})
            q.add(v);
        // Removes 7 from the middle of the queue; the six left must still come out sorted.
        q.remove(Integer.valueOf(7));
        for (int v : new int[] {1, 2, 3, 5, 8, 9})
            assertEquals(v, (int) q.remove());
    }

    @Test
    public void iteratesOnlyTheQueuedItems() {
        UpdatablePriorityQueue<Integer> q = new UpdatablePriorityQueue<Integer>(3);
        q.add(1);
        q.add(2);
        // The removed 1 must not show up in iteration.
        q.remove();
        List<Integer> items = new ArrayList<Integer>();
        for (Integer i : q)
            items.add(i);
        assertEquals(Arrays.asList(2), items);
    }
}
