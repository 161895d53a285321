/*
 * Checks IntArrayList's insertion, removal, search and iteration on small int arrays.
 */
package com.dalvotix.scheduler.helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IntArrayListTest {
    @Test
    public void insertInTheMiddleShiftsTheTail() {
        IntArrayList list = new IntArrayList(new int[]{1, 2, 4});
        // Index 2 puts 3 before 4, giving {1, 2, 3, 4}; index 0 then puts 0 in front.
        list.insert(2, 3);
        list.insert(0, 0);
        assertArrayEquals(new int[]{0, 1, 2, 3, 4}, list.toArray());
    }

    @Test
    public void removeAtAndRemoveCloseTheGap() {
        IntArrayList list = new IntArrayList(new int[]{5, 6, 7, 8});
        list.removeAt(1);
        // removeAt takes an index and remove takes a value: removeAt(1) drops 6, remove(8) drops
        // 8, and remove(42), being absent, changes nothing.
        list.remove(8);
        list.remove(42);
        assertArrayEquals(new int[]{5, 7}, list.toArray());
    }

    @Test
    public void indexOfFindsFirstLastMiddleAndMisses() {
        IntArrayList list = new IntArrayList(new int[]{3, 9, 4, 7});
        assertEquals(0, list.indexOf(3));
        assertEquals(2, list.indexOf(4));
        assertEquals(3, list.indexOf(7));
        assertEquals(-1, list.indexOf(5));
        assertEquals(-1, new IntArrayList().indexOf(5));
    }

    @Test
    public void iterationCoversOnlyTheUsedRange() {
        // Iteration skips the spare capacity of 16 and the slot freed by removeAt(2), and visits
        // only the two values in use.
        IntArrayList list = new IntArrayList(16);
        list.addAll(new int[]{4, 5, 6});
        list.removeAt(2);
        List<Integer> seen = new ArrayList<>();
        for (int item : list)
            seen.add(item);
        assertEquals(Arrays.asList(4, 5), seen);
    }
}
