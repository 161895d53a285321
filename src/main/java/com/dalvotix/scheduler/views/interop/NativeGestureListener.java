/*
 * Receives tap, double-tap and long-press gestures, each with the hit information for the touched
 * point.
 */
package com.dalvotix.scheduler.views.interop;

import com.dalvotix.scheduler.views.hittesting.SchedulerHitInfo;

public interface NativeGestureListener {
    void tap(SchedulerHitInfo hitInfo);

    void doubleTap(SchedulerHitInfo hitInfo);

    void longPress(SchedulerHitInfo hitInfo);
}
