/*
 * Stores ints in a growable array whose first size slots are live and whose later slots are spare.
 * Every addition passes through ensureCapacity before writing, and insert and removeAt shift the
 * tail with System.arraycopy.
 */
package com.dalvotix.scheduler.helpers;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Replacement for ArrayList&lt;Integer&gt; without Integer boxing/unboxing.
 */
public class IntArrayList implements Iterable<Integer> {
    /**
     * Slots at or past size may hold stale values and must not be read.
     */
    int items[];
    int size;

    public IntArrayList() {
        this(4);
    }

    public IntArrayList(int capacity) {
        items = new int[capacity];
    }

    /**
     * The argument is copied, so later changes to it do not reach this list.
     */
    public IntArrayList(@NonNull int[] array) {
        items = new int[array.length];
        System.arraycopy(array, 0, items, 0, array.length);
        size = items.length;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public void add(int item) {
        insert(size, item);
    }

    public void addAll(@NonNull int[] array) {
        ensureCapacity(size + array.length);
        System.arraycopy(array, 0, items, size, array.length);
        size += array.length;
    }

    public void addAll(@NonNull Collection<? extends Integer> c) {
        // Reserves room once for the whole collection; a null element throws NullPointerException
        // when it is unboxed.
        ensureCapacity(size + c.size());
        for (int i : c)
            add(i);
    }

    public void insert(int index, int item) {
        if (index < 0 || index > size)
            throw new IndexOutOfBoundsException();
        // Afterwards the array is strictly longer than size, so items[size] can be written.
        ensureCapacity(size + 1);
        if (index == size) {
            items[size] = item;
            size++;
        } else {
            int itemsCountToMove = size - index;
            // Shifts the tail one slot right; e.g. inserting 9 at index 1 into [4, 5, 6] gives [4,
            // 9, 5, 6].
            System.arraycopy(items, index, items, index + 1, itemsCountToMove);
            items[index] = item;
            size++;
        }
    }

    /**
     * Takes a value, not a position, and drops only its first occurrence; a value that is not
     * present is ignored.
     */
    public void remove(int item) {
        int index = indexOf(item);
        if (index != -1)
            removeAt(index);
    }

    public void removeAt(int index) {
        if (index < 0 || index >= size)
            throw new IndexOutOfBoundsException();
        int itemsCountToMove = size - index - 1;
        if (itemsCountToMove > 0)
            System.arraycopy(items, index + 1, items, index, itemsCountToMove);
        size--;
    }

    public void clear() {
        size = 0;
        // A fresh array of the same capacity zeroes the old values instead of leaving them stale.
        items = new int[items.length];
    }

    public int size() {
        return size;
    }

    public int indexOf(int item) {
        if (size == 0)
            return -1;
        if (items[0] == item)
            return 0;
        // The first and last slots are checked outside this loop, so the lowest matching index
        // wins; e.g. looking for 5 in [5, 7, 5] gives 0.
        for (int i = 1; i < size - 1; i++)
            if (items[i] == item)
                return i;
        if (items[size - 1] == item)
            return size - 1;
        return -1;
    }

    public int get(int index) {
        if (index < 0 || index >= size)
            throw new IndexOutOfBoundsException();
        return items[index];
    }

    public void ensureCapacity(int capacity) {
        // Also grows when the length equals the requested capacity, e.g. length 4 and capacity 4
        // give max(8, 5) = 8.
        if (items.length <= capacity) {
            // Doubling may not be enough for large additions or an empty backing array
            int newCapacity = Math.max(items.length * 2, capacity + 1);
            int[] newItems = new int[newCapacity];
            System.arraycopy(items, 0, newItems, 0, items.length);
            items = newItems;
        }
    }

    public void sort() {
        Arrays.sort(items, 0, size);
    }

    public int[] toArray() {
        int[] array = new int[size];
        System.arraycopy(items, 0, array, 0, size);
        return array;
    }

    @NonNull
    @Override
    public Iterator<Integer> iterator() {
        return new Itr(this);
    }

    /**
     * Iterates over the used range only, boxing each item as it is returned.
     */
    private static final class Itr implements Iterator<Integer> {
        private final IntArrayList list;
        private int index;

        Itr(IntArrayList list) {
            this.list = list;
        }

        @Override
        public boolean hasNext() {
            // Reads size live, so items added during iteration are also returned; nothing detects
            // concurrent changes.
            return index < list.size;
        }

        @Override
        public Integer next() {
            if (index >= list.size)
                throw new NoSuchElementException();
            return list.items[index++];
        }
    }
}
