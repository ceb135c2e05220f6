/*
 * Binary min-heap of Comparable items in a fixed-size array. Index 0 is unused, so item i has
 * children at 2i and 2i+1 and the smallest item sits at index 1. Besides adding items and removing
 * the head, it can remove a given item or reposition one whose ordering key changed in place. Both
 * of those find the item by reference with a linear scan. add throws once capacity is reached.
 */
package core.fill;

import core.ArrayIterator;

import java.util.Arrays;
import java.util.Iterator;

public class UpdatablePriorityQueue<T extends Comparable> implements Iterable<T> {
    private Comparable[] heap;
    private int size;

    public UpdatablePriorityQueue(int maxSize){
        // Slot 0 stays empty, so maxSize items need maxSize + 1 cells.
        heap = new Comparable[maxSize + 1];
        size = 0;
    }

    public int size(){
        return size;
    }

    @SuppressWarnings("unchecked")
    public Iterator<T> iterator(){
        // Iterates a copy of the items from index 1 up to size, so no stale entries are seen.
        return new ArrayIterator<T>((T[]) Arrays.copyOfRange(heap, 1, size + 1), 0);
    }

    public void add(T item){
        assert item != null;
        if (size == heap.length - 1){
            throw new IllegalStateException("Queue is already full");
        }
        size++;
        heap[size] = item;
        fixUp(size);
    }

    public T peek(){
        if (size == 0){
            return null;
        } else {
            return (T) heap[1];
        }
    }

    public T remove(){
        if (size == 0){
            return null;
        } else {
            // Moves the last item to the root and sifts it down to restore order.
            T toReturn = (T) heap[1];
            heap[1] = heap[size];
            size--;
            fixDown(1);
            return toReturn;
        }
    }

    public void remove(T item){
        int i = 1;
        while (i < size && heap[i] != item){
            i++;
        }
        // The last item fills the gap; it may belong above or below that spot, so it is sifted
        // both ways.
        heap[i] = heap[size];
        size--;
        fixDown(i);
        if (i <= size){
            fixUp(i);
        }
    }

    @SuppressWarnings("unchecked")
    public void update(T item){
        int i = 1;
        while (i <= size && heap[i] != item){
            i++;
        }
        assert i <= size;
        // The item rises if it now orders before its parent and sinks if it orders after either
        // child; otherwise it stays. With a parent of domain size 4, shrinking the item's domain
        // from 6 to 2 moves it up.
        if (i > 1 && item.compareTo(heap[i/2]) < 0){
            fixUp(i);
        } else {
            int lhs = i * 2;
            if ((lhs <= size && item.compareTo(heap[lhs]) > 0)
                    || (lhs + 1 <= size && item.compareTo(heap[lhs + 1]) > 0)){
                fixDown(i);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void fixDown(int i) {
        while (i <= size){
            int lhs = i * 2;
            int rhs = lhs + 1;
            if (lhs > size){
                return;
            } else {
                assert heap[i] != null;
                assert heap[lhs] != null;
                assert rhs > size || heap[rhs] != null;
                    Comparable temp;
                    temp = heap[i];
                // Swaps with the smaller child while that child orders before the item; when the
                // children are equal, the left one is chosen.
                if (heap[lhs].compareTo(temp) < 0){
                    if (rhs > size || heap[lhs].compareTo(heap[rhs]) <= 0){
                        swap(i, lhs);
                        i = lhs;
                    } else {
                        swap(i, rhs);
                        i = rhs;
                    }
                } else if (rhs > size || heap[rhs].compareTo(temp) >= 0){
                    return;
                } else {
                    swap(i, rhs);
                    i = rhs;
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void fixUp(int i) {
        while (i > 1){
            int parent = i/2;
            if (heap[i].compareTo(heap[parent]) < 0){
                swap(i, parent);
                i = parent;
            } else {
                return;
            }
        }
    }

    private void swap(int first, int second) {
        Comparable temp = heap[first];
        heap[first] = heap[second];
        heap[second] = temp;
    }

    private boolean isSolid(){
        for (int i = 1; i < size; i++){
            if (heap[i] == null){
                return false;
            }
        }
        return true;
    }

    /**
     * Matches by reference, not by equals.
     */
    public boolean contains(T item){
        for (int i = 1; i <= size; i++){
            if (heap[i] == item){
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString(){
        return Arrays.toString(heap) + " size " + size;
    }
}
