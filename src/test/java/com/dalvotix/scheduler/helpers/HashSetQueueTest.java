/*
 * Checks that HashSetQueue refuses an element already queued, hands elements back in insertion
 * order and returns null once empty.
 */
package com.dalvotix.scheduler.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HashSetQueueTest {
    @Test
    public void duplicatesAreRefusedUntilPolled() {
        HashSetQueue<String> queue = new HashSetQueue<>();
        assertTrue(queue.add("a"));
        assertTrue(queue.add("b"));
        assertFalse(queue.add("a"));
        assertEquals(2, queue.size());

        assertEquals("a", queue.poll());
        // Once "a" has been polled it may be added again, and it now queues behind "b".
        assertTrue(queue.add("a"));
        assertEquals("b", queue.poll());
        assertEquals("a", queue.poll());
        assertEquals(null, queue.poll());
    }
}
