/*
 * Checks CollectionUtils.binarySearch on arrays and lists, with and without a key selector: each
 * present key gives its index, and any absent key, or any key in an empty collection, gives -1.
 */
package com.dalvotix.scheduler.helpers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CollectionUtilsTest {
    /**
     * The keys are sorted and distinct, so each one has exactly one index to find.
     */
    private static final Integer[] KEYS = {2, 4, 6, 8, 10, 12, 14};

    @Test
    public void binarySearchFindsEndsAndMiddleAndMissesAbsentKeys() {
        List<Integer> list = Arrays.asList(KEYS);
        for (int i = 0; i < KEYS.length; i++) {
            assertEquals(i, CollectionUtils.binarySearch(KEYS, KEYS[i]));
            assertEquals(i, CollectionUtils.binarySearch(list, KEYS[i]));
            assertEquals(i, CollectionUtils.binarySearch(KEYS, KEYS[i], key -> key));
            assertEquals(i, CollectionUtils.binarySearch(list, KEYS[i], key -> key));
        }
        // 1 lies before the first key, 7 between 6 and 8, and 15 past the last.
        for (int missing : new int[]{1, 7, 15}) {
            assertEquals(-1, CollectionUtils.binarySearch(KEYS, missing));
            assertEquals(-1, CollectionUtils.binarySearch(list, missing, key -> key));
        }
    }

    @Test
    public void binarySearchInEmptyCollectionsFindsNothing() {
        assertEquals(-1, CollectionUtils.binarySearch(new Integer[0], 3));
        assertEquals(-1, CollectionUtils.binarySearch(Collections.<Integer>emptyList(), 3, key -> key));
    }
}
