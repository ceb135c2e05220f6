package core.fill;

import static org.junit.Assert.*;

import org.junit.Test;

public class UpdatablePriorityQueueOrderTest {
    @Test
    public void removesInAscendingOrder() {
        int[] adds = {5, 9, 0, 0, 7, 3, 0};
        UpdatablePriorityQueue<Integer> q = new UpdatablePriorityQueue<Integer>(adds.length);
        for (int v : adds)
            q.add(v);
        int last = q.remove();
        for (int i = 1; i < adds.length; i++) {
            int next = q.remove();
            assertTrue(last + " popped before " + next, last <= next);
            last = next;
        }
    }
}
