/*
 * Handles gestures in the default mode: taps, double taps and long presses are hit-tested at the
 * touch point and reported to the view, while a null hit result raises nothing.
 */
package com.dalvotix.scheduler.gestures;

import android.view.MotionEvent;

import com.dalvotix.scheduler.views.hittesting.SchedulerHitInfo;

public class SchedulerGestureStateNormal extends SchedulerGestureState {
    public SchedulerGestureStateNormal(SchedulerGestureHandler gestureHandler) {
        super(gestureHandler);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Returning false leaves single taps to onSingleTapConfirmed, which the detector calls
        // only after it has ruled out a double tap.
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Adding 0.5 before the cast rounds non-negative coordinates to the nearest pixel, e.g.
        // 10.6 becomes 11 and 10.4 becomes 10.
        SchedulerHitInfo hitInfo = gestureHandler.getSchedulerView().calcHitInfo((int)(e.getX() + 0.5f), (int)(e.getY() + 0.5f));
        if (hitInfo != null)
            gestureHandler.getSchedulerView().raiseTap(hitInfo);
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        SchedulerHitInfo hitInfo = gestureHandler.getSchedulerView().calcHitInfo((int)(e.getX() + 0.5f), (int)(e.getY() + 0.5f));
        if (hitInfo != null)
            gestureHandler.getSchedulerView().raiseDoubleTap(hitInfo);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        SchedulerHitInfo hitInfo = gestureHandler.getSchedulerView().calcHitInfo((int)(e.getX() + 0.5f), (int)(e.getY() + 0.5f));
        if (hitInfo != null)
            gestureHandler.getSchedulerView().raiseLongPress(hitInfo);
    }
}
