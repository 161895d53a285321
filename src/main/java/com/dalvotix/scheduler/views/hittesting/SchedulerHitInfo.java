/*
 * Records where a touch landed: its x and y, which kind of scheduler element was hit, and a
 * first-in-first-out queue of indices that identify that element.
 */
package com.dalvotix.scheduler.views.hittesting;

import androidx.annotation.Keep;

import java.util.ArrayDeque;
import java.util.Queue;

@Keep
public class SchedulerHitInfo {
    public final int x;
    public final int y;
    public final SchedulerHitTest hitTest;
    /**
     * Indices are kept in the order they were passed, so readers can poll them outer to inner.
     */
    public final Queue<Long> indices;

    public SchedulerHitInfo(int x, int y, SchedulerHitTest hitTest) {
        this.x = x;
        this.y = y;
        indices = new ArrayDeque<>();
        this.hitTest = hitTest;
    }

    public SchedulerHitInfo(int x, int y, SchedulerHitTest hitTest, long... indices) {
        this(x, y, hitTest);
        for (int i = 0 ; i < indices.length; i++)
            this.indices.add(indices[i]);
    }

    /**
     * Widens each int index to long so that int callers fill the same queue.
     */
    public SchedulerHitInfo(int x, int y, SchedulerHitTest hitTest, int... indices) {
        this(x, y, hitTest);
        for (int i = 0 ; i < indices.length; i++)
            this.indices.add((long) indices[i]);
    }
}
