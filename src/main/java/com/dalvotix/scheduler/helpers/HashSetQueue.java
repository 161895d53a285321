package com.dalvotix.scheduler.helpers;

import java.util.ArrayDeque;
import java.util.HashSet;

/**
 * A collection designed for holding elements prior to processing. Allows no duplicates.
 */
public class HashSetQueue<E> {
    /**
     * Together the queue and the set hold the same items: the queue keeps the order, and the set
     * keeps contains() from scanning the queue.
     */
    private ArrayDeque<E> queue = new ArrayDeque<>();
    private HashSet<E> duplicateCheckSet = new HashSet<>();

    /**
     * Adds an item to the collection. Duplicates aren't allowed.
     * @return True if the item was added, otherwise false (it was a duplicate)
     */
    public boolean add(E item) {
        if (duplicateCheckSet.contains(item))
            return false;

        duplicateCheckSet.add(item);
        queue.add(item);
        return true;
    }

    /**
     * Returns the first item in the queue.
     */
    public E poll() {
        E item = queue.poll();
        // Once polled, an item can be added again. Polling an empty queue returns null.
        duplicateCheckSet.remove(item);
        return item;
    }

    /**
     * The count of items in the queue.
     */
    public int size() {
        return queue.size();
    }
}
